/*
 * Runs the collage editing screen. It places one collage layout fragment chosen by a shared key,
 * draws a blurred background, and lets the user add image and text stickers before saving the
 * whole frame as a JPEG. onCreate binds the views, adds the fragment, fills the collage and
 * background lists, and blurs the first background. After that, each toolbar tap in onClick
 * toggles one bottom panel through boolean flags and visibility changes. Stickers from the sticker
 * list and from the inner TextDailog both become full-frame StickerView children of mainFrame,
 * tracked in the static stickerViews list with one selected at a time. Saving captures mainFrame,
 * crops it to its non-transparent pixels, writes the file and opens ShareActivity, while onResume
 * loads an interstitial ad and posts a delayed show that onPause cancels.
 */
package telvitia.pip.camera.collagemaker.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_1;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_10;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_2;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_3;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_4;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_5;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_6;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_7;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_8;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_1_9;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_1;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_10;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_2;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_3;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_4;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_5;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_6;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_7;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_8;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_2_9;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_1;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_10;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_2;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_3;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_4;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_5;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_6;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_7;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_8;
import telvitia.pip.camera.collagemaker.Fragment.PIPCollage_3_9;
import telvitia.pip.camera.collagemaker.PIP_multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.PIP_multiselect.view.HorizontalListView;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.TextDemo.StickerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.BackgroundAdapter;
import unnamed.BackgroundItem;
import unnamed.AppHelper;
import unnamed.CollageLayoutAdapter;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import unnamed.FontAdapter;
import unnamed.FontLoader;
import android.support.v7.app.AppCompatDelegate;
import unnamed.ShaderFactory;
import unnamed.StickerAdapter;
import unnamed.StickerEditListener;
import unnamed.TextureAdapter;

/**
 * The activity registers itself as the click listener for the toolbar buttons in bindViews, so
 * every button tap lands in the single onClick switch keyed by view id.
 */
public class CollageEditingActivity2 extends AppCompatActivity implements View.OnClickListener {

    public static String imagePath;
    private FrameLayout frameLayout;

    /**
     * Inverted flag: true means the collage list is hidden. It starts false, so the first press of
     * the collage button takes the hiding branch and sets it true; the next press then shows the
     * list.
     */
    public boolean collageVisible = false;
    /**
     * Unblurred background source, kept so the seek bar can reblur it at any radius. A background
     * list pick or a gallery pick replaces it, and being static it stays reachable without an
     * instance.
     */
    public static Bitmap currentBitmap;
    /**
     * True while the collage frame is unrotated; the flip button alternates rotationY between 180
     * and 360 and inverts this flag each time.
     */
    private boolean flipped = true;
    /**
     * Shows only the blurred copy produced by blurBitmap, never currentBitmap itself.
     */
    public static ImageView backgroundImageView;
    private ImageView blurButton, collageButton, backgroundButton;
    private SeekBar blurSeekBar;
    private HorizontalListView collageListView, backgroundListView;
    private LinearLayout backgroundLayout;
    private ImageView flipButton, saveButton, backButton;
    /**
     * Inverted like collageVisible: true means the background panel is hidden. Most buttons set it
     * back to true after hiding the panel, so the next background press opens it.
     */
    public boolean backgroundMenuOpen = false;
    /**
     * Inverted: true means the blur seek bar is hidden. It starts false, so the first blur press
     * takes the hiding branch and sets it true; the text and sticker buttons also set it true.
     */
    public boolean effectMenuOpen = false;
    /**
     * Last seek bar progress as a float, handed to blurBitmap, which clamps it into 0.1 to 25.
     */
    private float blurRadius = 2f;
    /**
     * Gate for the sticker button: when true, a sticker press toggles the sticker list and clears
     * it; when false, the press only hides other panels and sets it true again. Every other panel
     * button sets it true.
     */
    public boolean toolMenuOpen = false;
    /**
     * Stickers are added to this frame, and saveCollage captures this view as the saved image.
     */
    private FrameLayout mainFrame;
    /**
     * Static; its background resource is cleared whenever a background list item is picked.
     */
    public static LinearLayout mainLayout;
    private ImageView galleryButton;
    public static Uri pickedImageUri;
    public static ArrayList selectedImages = new ArrayList();
    private int collageCount;
    /**
     * Drawable ids for the collage list, rebuilt with ten entries by the loader that matches
     * collageCount; position i maps to layout number i + 1 in the collage key.
     */
    private ArrayList<Integer> collageIconIds;

    /**
     * Eighteen background entries; the tapped list position picks the drawable decoded into
     * currentBitmap.
     */
    private ArrayList<BackgroundItem> backgroundItems;
    /**
     * Asset paths of the form textture/<name>, filled by loadTextureAssets and read by position in
     * the texture list click handler.
     */
    private ArrayList<String> textureAssetPaths;

    /**
     * Request code that onActivityResult matches to reset the text button icon; public static so
     * it can be read without an instance.
     */
    public static int textRequestCode = 100;
    private ImageView textButton, stickerButton;
    HorizontalListView stickerListView, textureListView;
    ArrayList<Integer> stickerIconIds;
    /**
     * Twenty-three typefaces in FontLoader order; the spinner's selection handler relies on the
     * same order.
     */
    ArrayList<Typeface> fontList;

    private SeekBar opacitySeekBar, sizeSeekBar;
    TextView previewTextView, closeTextView, doneTextView;
    private EditText textInput;
    private Spinner fontSpinner;
    private FontAdapter fontAdapter;
    private TextureAdapter textureAdapter;
    ImageView colorPickerButton, textPreviewImage, textBackColorButton;

    /**
     * Built fresh on each effect tap from the preview's measured size, so each shader is sized to
     * the text view at that moment.
     */
    private ShaderFactory textShaderHelper;
    private Shader textShader;
    private int previewWidth;
    private int previewHeight;
    RadioGroup effectRadioGroup;
    /**
     * Mirrors sizeSeekBar progress and starts at 30 to match the bar's initial position;
     * setTextSize reads it as scaled pixels.
     */
    int textSize = 30;
    ImageView applyEffectButton, editTextButton;
    public String originalText;

    LinearLayout editLayerLayout, setDataLayout;
    FrameLayout textFrameLayout;
    public String typedText;
    /**
     * Cropped capture of the text frame taken by the dialog's close button and handed to
     * addTextSticker; null when the capture has no visible pixel.
     */
    public Bitmap textBitmap;
    /**
     * Starting color of both color picker dialogs. It is private and nothing in this class
     * reassigns it, so each dialog opens at white.
     */
    private int textColor = Color.WHITE;
    /**
     * Picks one of three shaders on each effect tap.
     */
    private Random random = new Random();
    /**
     * The order matters: bindViews must run before anything that touches a view, and
     * loadCollageFragment must set collageCount before setupCollageByCount reads it. The
     * background then starts as bg1, blurred at radius 20.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing2);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        bindViews();
        // show does not block, so the instruction dialog appears over the screen while the rest of
        // onCreate continues.
        showInstructionDialog();
        loadCollageFragment(); setupCollageByCount(); setupBackgroundList();
        currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
        backgroundImageView.setImageBitmap(blurBitmap(currentBitmap, 20f));
        // setProgress runs before the listener is attached, so it moves the bar to 20 without
        // triggering a second blur.
        blurSeekBar.setProgress(20);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each progress change reblurs the full-size currentBitmap from scratch, so
                // dragging runs one RenderScript pass per step; progress 0 becomes radius 0.1
                // inside blurBitmap.
                blurRadius = progress;
                backgroundImageView.setImageBitmap(blurBitmap(currentBitmap, blurRadius));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
    }

    /**
     * Builds a one-button AlertDialog; tapping OK only dismisses it, so nothing else waits on the
     * user's answer.
     */
    private void showInstructionDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(CollageEditingActivity2.this).create();
        dialog.setMessage("Select Each Photo to Edit");
        dialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog1, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of input and writes only to that copy, leaving input
     * unchanged. A RenderScript context is created and destroyed on every call, so each seek bar
     * step pays that setup. Element.U8_4 means four 8-bit channels per pixel, which matches the
     * ARGB_8888 allocations.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blurBitmap(Bitmap input, float radius) {
        Bitmap out = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(this);
        Allocation inAlloc = Allocation.createFromBitmap(renderScript, input);
        Allocation outAlloc = Allocation.createFromBitmap(renderScript, out);
        ScriptIntrinsicBlur scriptBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // Clamps the radius into 0.1 to 25, the range ScriptIntrinsicBlur accepts. A seek bar
        // progress of 0 becomes 0.1 instead of being passed through as zero.
        if (radius <= 0)
            radius = 0.1f;
        else if (radius > 25)
            radius = 25;
        scriptBlur.setRadius(radius);
        scriptBlur.setInput(inAlloc);
        scriptBlur.forEach(outAlloc);
        // Copies the blurred allocation back into out; without this, out keeps the fully
        // transparent pixels that createBitmap starts with.
        outAlloc.copyTo(out);
        renderScript.destroy();
        return out;
    }

    /**
     * A tap on a background clears mainLayout's background resource, marks the row selected,
     * decodes that drawable into currentBitmap and shows it blurred at a fixed radius 20, whatever
     * the seek bar currently shows.
     */
    private void setupBackgroundList() {
        initBackgroundItems(); backgroundAdapter = new BackgroundAdapter(this, backgroundItems);
        backgroundListView.setAdapter(backgroundAdapter);
        backgroundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mainLayout.setBackgroundResource(0); backgroundAdapter.setSelectedPosition(position); backgroundAdapter.notifyDataSetChanged();
                int backId = backgroundItems.get(position).getImageResId();
                currentBitmap = BitmapFactory.decodeResource(getResources(), backId);
                backgroundImageView.setImageBitmap(blurBitmap(currentBitmap, 20f));
            }
        });
    }
    /**
     * Each item passes the same drawable id twice; the only value this class reads back is
     * getImageResId.
     */
    private void initBackgroundItems() {
        backgroundItems = new ArrayList<>();

        backgroundItems.add(new BackgroundItem(R.drawable.bg1,  R.drawable.bg1));
        backgroundItems.add(new BackgroundItem(R.drawable.bg2,  R.drawable.bg2));
        backgroundItems.add(new BackgroundItem(R.drawable.bg3,  R.drawable.bg3));
        backgroundItems.add(new BackgroundItem(R.drawable.bg4,  R.drawable.bg4));
        backgroundItems.add(new BackgroundItem(R.drawable.bg5,  R.drawable.bg5));
        backgroundItems.add(new BackgroundItem(R.drawable.bg6,  R.drawable.bg6));
        backgroundItems.add(new BackgroundItem(R.drawable.bg7,  R.drawable.bg7));
        backgroundItems.add(new BackgroundItem(R.drawable.bg8,  R.drawable.bg8));
        backgroundItems.add(new BackgroundItem(R.drawable.bg9, R.drawable.bg9));
        backgroundItems.add(new BackgroundItem(R.drawable.bg10,  R.drawable.bg10));
        backgroundItems.add(new BackgroundItem(R.drawable.bg11,  R.drawable.bg11));
        backgroundItems.add(new BackgroundItem(R.drawable.bg12,  R.drawable.bg12));
        backgroundItems.add(new BackgroundItem(R.drawable.bg13,  R.drawable.bg13));
        backgroundItems.add(new BackgroundItem(R.drawable.bg14,  R.drawable.bg14));
        backgroundItems.add(new BackgroundItem(R.drawable.bg15,  R.drawable.bg15));
        backgroundItems.add(new BackgroundItem(R.drawable.bg16, R.drawable.bg16));
        backgroundItems.add(new BackgroundItem(R.drawable.bg17,  R.drawable.bg17));
        backgroundItems.add(new BackgroundItem(R.drawable.bg18,  R.drawable.bg18));

    }
    /**
     * Wires every toolbar button to this activity's onClick and keeps view references in fields.
     * stickerListView is only looked up here; setupStickerList attaches its adapter later.
     */
    private void bindViews() {
        frameLayout = findViewById(R.id.iv_frm);
        backgroundImageView = findViewById(R.id.iv_Chng_Bg);
        blurButton = findViewById(R.id.iv_Blur);
        blurButton.setOnClickListener(this);
        blurSeekBar = findViewById(R.id.blurseekBar);
        collageButton = findViewById(R.id.iv_collage);
        collageButton.setOnClickListener(this);
        backgroundButton = findViewById(R.id.iv_Background);
        backgroundButton.setOnClickListener(this);
        collageListView = findViewById(R.id.hlv_Collage_1);
        backgroundListView = findViewById(R.id.hlv_BackGround);
        flipButton = findViewById(R.id.iv_Flip);
        flipButton.setOnClickListener(this);
        saveButton = findViewById(R.id.iv_save);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.iv_Back);
        backButton.setOnClickListener(this);
        mainFrame = findViewById(R.id.FlMainFrame);
        // The touch listener runs on every touch of the frame and deselects the current sticker so
        // its edit handles hide. Because it returns true, the touch is consumed here and not
        // passed on to the view's own touch handling.
        mainFrame.setOnClickListener(this); mainFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // deselectListener is a field initializer, so it already exists by the time any
                // touch arrives.
                closeOpenPanels(); deselectListener.deselect();
                return true;
            }
        });
        backgroundLayout = findViewById(R.id.llbackground);
        mainLayout = findViewById(R.id.fl_Main); galleryButton = findViewById(R.id.addGallary);
        galleryButton.setOnClickListener(this);
        textButton = findViewById(R.id.iv_Text); textButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.iv_Sticker);
        stickerButton.setOnClickListener(this);
        stickerListView = findViewById(R.id.sticker_hori);
    }
    private BackgroundAdapter backgroundAdapter;
    private CollageLayoutAdapter collageAdapter;
    /**
     * Replaces whatever layout fragment sits in iv_frm with the one named by
     * SelectCollageActivity.selectedCollageKey. Keys have the form one_N, two_N or three_N with N
     * from 1 to 10, and each maps to the PIPCollage class with matching numbers, tagged with that
     * class name. A key outside those thirty adds nothing and leaves the frame empty. onCreate
     * calls this, and so does every collage list tap.
     */
    private void loadCollageFragment() {
        // Clears any child views left in the container before the old fragment is removed.
        frameLayout.removeAllViews();
        // The removal and the later add are separate transactions; commit schedules them in order,
        // so the old fragment goes before the new one is attached.
        if (getFragmentManager().findFragmentById(R.id.iv_frm) != null) getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.iv_frm)).commit();
        selectedImages = ImagePickerActivity.selectedImageUris;
        // collageCount is the number of picked images and decides which icon set the collage list
        // shows. This assignment shares ImagePickerActivity.selectedImageUris rather than copying it.
        collageCount = selectedImages.size();

        // The chain compares with equals on the key, so selectedCollageKey must be non-null before
        // this runs; the collage list handlers below always write a non-null key.
        if (SelectCollageActivity.selectedCollageKey.equals("one_1"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_1(), "PIPCollage_1_1").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("one_2"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_2(), "PIPCollage_1_2").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("one_3"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_3(), "PIPCollage_1_3").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("one_4"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_4(), "PIPCollage_1_4").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("one_5"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_5(), "PIPCollage_1_5").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("one_6"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_6(), "PIPCollage_1_6").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("one_7"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_7(), "PIPCollage_1_7").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("one_8"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_8(), "PIPCollage_1_8").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("one_9"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_9(), "PIPCollage_1_9").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("one_10"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_1_10(), "PIPCollage_1_10").commit();

        else if (SelectCollageActivity.selectedCollageKey.equals("two_1"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_1(), "PIPCollage_2_1").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("two_2"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_2(), "PIPCollage_2_2").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("two_3"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_3(), "PIPCollage_2_3").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("two_4"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_4(), "PIPCollage_2_4").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("two_5"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_5(), "PIPCollage_2_5").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("two_6"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_6(), "PIPCollage_2_6").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("two_7"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_7(), "PIPCollage_2_7").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("two_8"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_8(), "PIPCollage_2_8").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("two_9"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_9(), "PIPCollage_2_9").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("two_10"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_2_10(), "PIPCollage_2_10").commit();

        else if (SelectCollageActivity.selectedCollageKey.equals("three_1"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_1(), "PIPCollage_3_1").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("three_2"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_2(), "PIPCollage_3_2").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("three_3"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_3(), "PIPCollage_3_3").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("three_4"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_4(), "PIPCollage_3_4").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("three_5"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_5(), "PIPCollage_3_5").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("three_6"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_6(), "PIPCollage_3_6").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("three_7"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_7(), "PIPCollage_3_7").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("three_8"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_8(), "PIPCollage_3_8").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("three_9"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_9(), "PIPCollage_3_9").commit();
        else if (SelectCollageActivity.selectedCollageKey.equals("three_10"))
            getFragmentManager().beginTransaction().add(R.id.iv_frm, new PIPCollage_3_10(), "PIPCollage_3_10").commit();
    }

    /**
     * Chooses the icon set and key prefix from the number of picked images. Any count other than
     * 1, 2 or 3 sets up nothing, so collageListView then has no adapter and no click handler.
     */
    private void setupCollageByCount() {
        if (collageCount == 1) {
            setupOneImageCollage();
        } else if (collageCount == 2) {
            setupTwoImageCollage();
        } else if (collageCount == 3) {
            setupThreeImageCollage();
        }
    }
    /**
     * Ties a collage list position to the one_ prefix: position 0 writes one_1 and position 9
     * writes one_10, and loadCollageFragment then swaps in that layout.
     */
    private void setupOneImageCollage() {
        loadOneCollageIcons();
        collageAdapter = new CollageLayoutAdapter(this, collageIconIds);
        collageListView.setAdapter(collageAdapter); collageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                collageAdapter.setSelectedPosition(position); collageAdapter.notifyDataSetChanged();
                SelectCollageActivity.selectedCollageKey = "one_" + (position + 1);
                loadCollageFragment();
            }
        });
    }

    /**
     * Same pattern with the two_ prefix; for example, position 4 writes two_5, which
     * loadCollageFragment turns into PIPCollage_2_5.
     */
    private void setupTwoImageCollage() {
        loadTwoCollageIcons();
        collageAdapter = new CollageLayoutAdapter(this, collageIconIds);
        collageListView.setAdapter(collageAdapter); collageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                collageAdapter.setSelectedPosition(position); collageAdapter.notifyDataSetChanged();
                SelectCollageActivity.selectedCollageKey = "two_" + (position + 1);
                loadCollageFragment();
            }
        });
    }
    /**
     * Three-image variant: position p writes three_(p + 1), so the icons in loadThreeCollageIcons
     * must stay in the same order as the PIPCollage_3_N classes.
     */
    private void setupThreeImageCollage() {
        loadThreeCollageIcons();
        collageAdapter = new CollageLayoutAdapter(this, collageIconIds);
        collageListView.setAdapter(collageAdapter); collageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                collageAdapter.setSelectedPosition(position); collageAdapter.notifyDataSetChanged();
                SelectCollageActivity.selectedCollageKey = "three_" + (position + 1);
                loadCollageFragment();
            }
        });
    }

    /**
     * Ten icons in layout order. Their positions feed the key built in setupThreeImageCollage, so
     * inserting or reordering one shifts every later key.
     */
    private void loadThreeCollageIcons() {
        collageIconIds = new ArrayList<>();
        collageIconIds.add(R.drawable.tpip3_1);  collageIconIds.add(R.drawable.tpip3_2);
        collageIconIds.add(R.drawable.tpip3_3);  collageIconIds.add(R.drawable.tpip3_4);
        collageIconIds.add(R.drawable.tpip3_5);  collageIconIds.add(R.drawable.tpip3_6);
        collageIconIds.add(R.drawable.tpip3_7);  collageIconIds.add(R.drawable.tpip3_8);
        collageIconIds.add(R.drawable.tpip3_9); collageIconIds.add(R.drawable.tpip3_10);
    }
    /**
     * Ten two-image layout icons; position i here selects key two_(i + 1).
     */
    private void loadTwoCollageIcons() {
        collageIconIds = new ArrayList<>();
        collageIconIds.add(R.drawable.tpip2_1);  collageIconIds.add(R.drawable.tpip2_2);
        collageIconIds.add(R.drawable.tpip2_3);  collageIconIds.add(R.drawable.tpip2_4);
        collageIconIds.add(R.drawable.tpip2_5);  collageIconIds.add(R.drawable.tpip2_6);
        collageIconIds.add(R.drawable.tpip2_7);  collageIconIds.add(R.drawable.tpip2_8);
        collageIconIds.add(R.drawable.tpip2_9); collageIconIds.add(R.drawable.tpip2_10);
    }
    /**
     * Ten one-image layout icons; position i here selects key one_(i + 1).
     */
    private void loadOneCollageIcons() {
        collageIconIds = new ArrayList<>();
        collageIconIds.add(R.drawable.tpip1_1);
        collageIconIds.add(R.drawable.tpip1_2);
        collageIconIds.add(R.drawable.tpip1_3);
        collageIconIds.add(R.drawable.tpip1_4);
        collageIconIds.add(R.drawable.tpip1_5);
        collageIconIds.add(R.drawable.tpip1_6);
        collageIconIds.add(R.drawable.tpip1_7);
        collageIconIds.add(R.drawable.tpip1_8);
        collageIconIds.add(R.drawable.tpip1_9);
        collageIconIds.add(R.drawable.tpip1_10);
    }
    /**
     * Dispatches every toolbar tap by view id. The panel branches share one shape: hide the other
     * panels and reset their inverted flags to true, then toggle the pressed panel using its own
     * flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addGallary:
                // Runtime permission checks apply only from API 23; below that the storage
                // permission is granted at install, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        pickImageFromGallery();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // Request code 3 routes the answer to the gallery branch of
                        // onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                    }
                }else {
                    pickImageFromGallery();
                }
                break;
            case R.id.iv_Back:
                showBackConfirmation();
                break;
            case R.id.iv_save:
                // Turns off the current sticker's edit mode and hides the collage list before
                // mainFrame is drawn into the saved image.
                deselectListener.deselect();
                closeOpenPanels();
                collageVisible = true;
                toolMenuOpen = true;
                collageListView.setVisibility(View.GONE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                            PackageManager.PERMISSION_GRANTED) {
                        saveCollage();
                    } else if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) {
                        // Request code 1 brings the answer back to the save branch, which calls
                        // saveCollage when permission is granted.
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }
                }else {
                    saveCollage();
                }
                break;
            case R.id.iv_Flip:
                closeOpenPanels();
                // rotationY 180 mirrors the frame, while 360 is a full turn that draws the same as
                // 0, so the toggle alternates between mirrored and normal. Both branches also hide
                // every panel.
                if (flipped) {
                    frameLayout.setRotationY(180);
                    flipped = false;
                    collageVisible = true;
                    toolMenuOpen = true;
                    blurSeekBar.setVisibility(View.GONE);
                    collageListView.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    backgroundMenuOpen = true; stickerListView.setVisibility(View.GONE);
                } else {
                    frameLayout.setRotationY(360);
                    flipped = true;
                    collageVisible = true;
                    toolMenuOpen = true;
                    blurSeekBar.setVisibility(View.GONE);
                    collageListView.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    backgroundMenuOpen = true; stickerListView.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_Blur:
                closeOpenPanels();
                // effectMenuOpen true means the seek bar is hidden, so this branch shows it and
                // clears the flag; the else branch hides it and sets the flag again.
                if (effectMenuOpen) {
                    effectMenuOpen = false;
                    toolMenuOpen = true;
                    toolMenuOpen = true;
                    blurSeekBar.setVisibility(View.VISIBLE);
                    collageListView.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    backgroundMenuOpen = true;
                    stickerListView.setVisibility(View.GONE);
                    collageVisible = true;
                } else {
                    collageListView.setVisibility(View.GONE);
                    blurSeekBar.setVisibility(View.GONE);
                    effectMenuOpen = true;
                    collageVisible = true;
                    toolMenuOpen = true;
                    backgroundLayout.setVisibility(View.GONE);
                    backgroundMenuOpen = true;
                    stickerListView.setVisibility(View.GONE);
                    toolMenuOpen = true;
                }
                break;
            case R.id.iv_collage:
                closeOpenPanels();
                // When collageVisible is true, the list is shown and the flag cleared; otherwise
                // the list is hidden and the flag set, so consecutive presses alternate.
                if (collageVisible) {
                    collageVisible = false;
                    toolMenuOpen = true;
                    blurSeekBar.setVisibility(View.GONE);
                    collageListView.setVisibility(View.VISIBLE);
                    backgroundLayout.setVisibility(View.GONE);
                    backgroundMenuOpen = true;
                    stickerListView.setVisibility(View.GONE);
                } else {
                    collageListView.setVisibility(View.GONE);
                    collageVisible = true;
                    blurSeekBar.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    backgroundMenuOpen = true;
                    toolMenuOpen = true; stickerListView.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_Background:
                closeOpenPanels();
                // Same toggle shape for the background panel, driven by backgroundMenuOpen.
                if (backgroundMenuOpen) {
                    backgroundMenuOpen = false;
                    toolMenuOpen = true;
                    toolMenuOpen = true;
                    blurSeekBar.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.VISIBLE);
                    collageListView.setVisibility(View.GONE);
                    stickerListView.setVisibility(View.GONE);
                } else {
                    blurSeekBar.setVisibility(View.GONE);
                    collageListView.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    backgroundMenuOpen = true;
                    toolMenuOpen = true;
                    toolMenuOpen = true; stickerListView.setVisibility(View.GONE);
                }
                break;
            case R.id.FlMainFrame:
                closeOpenPanels();
                break;
            // Hides every panel and resets their flags, then opens a new TextDailog. The dialog
            // binds its views into this activity's fields in its own onCreate, so those fields are
            // replaced on each open.
            case R.id.iv_Text:
                closeOpenPanels();
                collageVisible = true;
                toolMenuOpen = true;
                blurSeekBar.setVisibility(View.GONE);
                effectMenuOpen = true;
                backgroundLayout.setVisibility(View.GONE);
                stickerListView.setVisibility(View.GONE);
                backgroundMenuOpen = true;
                collageListView.setVisibility(View.GONE);
                textDialog = new TextDailog(this);
                // A transparent window background leaves only the custom layout visible. A touch
                // outside cancels the dialog without adding a sticker, because only its close
                // button creates one.
                textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                textDialog.setCanceledOnTouchOutside(true);
                textDialog.show();
                break;
            case R.id.iv_Sticker:
                // setupStickerList rebuilds the icon list and adapter on every press, and the
                // first branch below calls it a second time.
                closeOpenPanels();setupStickerList();
                // With toolMenuOpen true, the sticker list toggles and toolMenuOpen is cleared.
                // With it false, as on the very first press, the sticker list keeps its current
                // visibility, the other panels are hidden and toolMenuOpen is set true.
                if (toolMenuOpen) {
                    if (stickerListView.getVisibility() == View.VISIBLE) {
                        stickerListView.setVisibility(View.GONE);
                    } else {
                        stickerListView.setVisibility(View.VISIBLE);
                    } setupStickerList(); toolMenuOpen = false; blurSeekBar.setVisibility(View.GONE);
                    effectMenuOpen = true; backgroundLayout.setVisibility(View.GONE); backgroundMenuOpen = true;
                    collageListView.setVisibility(View.GONE); collageVisible = true;
                } else {
                    collageVisible = true; backgroundLayout.setVisibility(View.GONE);
                    backgroundMenuOpen = true; blurSeekBar.setVisibility(View.GONE);
                    effectMenuOpen = true; toolMenuOpen = true;
                }
                break;
        }
    }
    /**
     * Each tap on an icon creates a new StickerView with that drawable and gives it delete, edit
     * and bring-to-top handlers. The sticker is added full size to mainFrame and to stickerViews,
     * then becomes the selected sticker.
     */
    private void setupStickerList() {
        loadStickerIcons();
        stickerAdapter = new StickerAdapter(this, stickerIconIds); stickerListView.setAdapter(stickerAdapter);
        stickerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final StickerView sticker = new StickerView(CollageEditingActivity2.this);
                selectedStickerResId = (int) stickerIconIds.get(position); sticker.setImageResource(selectedStickerResId);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        // Delete removes the sticker from both the tracking list and the frame.
                        stickerViews.remove(sticker); mainFrame.removeView(sticker);
                    }
                    @Override
                    public void onEdit(StickerView sticker) {
                        // Moves edit mode from the current selection to the sticker that reported
                        // the edit. selectedSticker is already non-null here, because
                        // selectSticker ran when that sticker was added.
                        selectedSticker.setInEdit(false); selectedSticker = sticker;
                        selectedSticker.setInEdit(true);
                    }
                    @Override
                    public void onTop(StickerView sticker) {
                        // Moves the sticker to the end of stickerViews, and a sticker already last
                        // returns early. Only the list order changes; mainFrame's child order is
                        // left as it was.
                        int curIndex = stickerViews.indexOf(sticker);
                        if (curIndex == stickerViews.size() - 1) {
                            return;
                        } StickerView currentSticker = (StickerView) stickerViews.remove(curIndex); stickerViews.add(stickerViews.size(), currentSticker);
                    }
                });
                // Each sticker view covers the whole frame.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT); mainFrame.addView(sticker, layoutParams);
                // The new sticker becomes the selection, so any earlier sticker leaves edit mode.
                stickerViews.add(sticker); selectSticker(sticker);
            }
            // The null check covers the first sticker, when nothing has been selected yet.
            private void selectSticker(StickerView sticker) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                } selectedSticker = sticker; selectedSticker.setInEdit(true);
            }
        });
    }
    /**
     * Thirty-seven drawable ids in list order; a tap reads the id at the tapped position.
     */
    private void loadStickerIcons() {
        stickerIconIds = new ArrayList();
        stickerIconIds.add(R.drawable.s_1);
        stickerIconIds.add(R.drawable.s_2);
        stickerIconIds.add(R.drawable.s_3);
        stickerIconIds.add(R.drawable.s_4);
        stickerIconIds.add(R.drawable.s_5);
        stickerIconIds.add(R.drawable.s_6);
        stickerIconIds.add(R.drawable.s_7);
        stickerIconIds.add(R.drawable.s_8);
        stickerIconIds.add(R.drawable.s_9);
        stickerIconIds.add(R.drawable.s_10);
        stickerIconIds.add(R.drawable.s_11);
        stickerIconIds.add(R.drawable.s_12);
        stickerIconIds.add(R.drawable.s_13);
        stickerIconIds.add(R.drawable.s_14);
        stickerIconIds.add(R.drawable.s_15);
        stickerIconIds.add(R.drawable.s_16);
        stickerIconIds.add(R.drawable.s_17);
        stickerIconIds.add(R.drawable.s_18);
        stickerIconIds.add(R.drawable.s_19);
        stickerIconIds.add(R.drawable.s_20);
        stickerIconIds.add(R.drawable.s_21);
        stickerIconIds.add(R.drawable.s_22);
        stickerIconIds.add(R.drawable.s_23);
        stickerIconIds.add(R.drawable.s_24);
        stickerIconIds.add(R.drawable.s_25);
        stickerIconIds.add(R.drawable.s_26);
        stickerIconIds.add(R.drawable.s_27);
        stickerIconIds.add(R.drawable.s_28);
        stickerIconIds.add(R.drawable.s_29);
        stickerIconIds.add(R.drawable.s_30);
        stickerIconIds.add(R.drawable.s_31);
        stickerIconIds.add(R.drawable.s_32);
        stickerIconIds.add(R.drawable.s_33);
        stickerIconIds.add(R.drawable.s_34);
        stickerIconIds.add(R.drawable.s_35);
        stickerIconIds.add(R.drawable.s_36);
        stickerIconIds.add(R.drawable.s_37);
    }

    /**
     * Captures mainFrame, keeps the bitmap in AppHelper.lastBitmap, writes it to storage, then opens
     * ShareActivity. The capture is trimmed to visible pixels first.
     */
    private void saveCollage() {
        // A null capture from an all-transparent frame is stored here too; compress then throws
        // inside saveImageToStorage's try, which reports the image as not saved.
        AppHelper.lastBitmap = captureViewBitmap(mainFrame);
        // On failure the method returns before imageReady is set, so ShareActivity is not opened
        // and the user stays on this screen.
        if (!saveImageToStorage(AppHelper.lastBitmap)) {
            return;
        }
        CollageEditingActivity.imageReady = true;
        startActivity(new Intent(this, ShareActivity.class));
    }
    /**
     * Writes the bitmap as a quality-100 JPEG into a folder named Photo Collage Maker at the
     * external storage root, names the file from the current time to the second, and asks the
     * media scanner to index it. Returns true only when the write finished without an exception.
     */
    private boolean saveImageToStorage(Bitmap image) {

        Log.v("TAG", "saveImageInCache is called");
        File dest = Environment.getExternalStorageDirectory();
        File myDir = new File(dest.getAbsolutePath() + "/Photo Collage Maker");
        // mkdirs returns false when the folder already exists or cannot be made. The result is
        // ignored, and a missing folder surfaces as an exception once the stream opens.
        myDir.mkdirs();
        SimpleDateFormat fileformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // Names resolve to the second, so two saves within one second get the same name, and the
        // second write replaces the first file.
        String name = fileformat.format(new Date()) + ".jpeg";

        File outFile = new File(myDir, name);
        outFile.renameTo(outFile);
        // imgUri is only logged below; the write itself goes through outFile.
        Uri imgUri = Uri.parse("file://" + dest.getAbsolutePath() + "/Photo Collage Maker/" + name);
        // AppHelper.currentDirectory gets the full path of the file just named, not the folder.
        AppHelper.currentDirectory= dest.getAbsolutePath() + "/Photo Collage Maker/" + name;
        Log.d("cache uri=", imgUri.toString());
        // A failure while writing is printed and shown, and the caller then stays on this screen.
        try (OutputStream out = new FileOutputStream(outFile)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // The stream is flushed and closed before the scan broadcast, so the file is complete
            // when the broadcast is sent. The try-with-resources close that follows has no effect
            // on an already closed FileOutputStream.
            out.close();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(outFile))
            );
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image Not Saved", Toast.LENGTH_LONG).show();
            return false;
        }
    }
    /**
     * Draws v at its current laid-out size into a new transparent ARGB_8888 bitmap, then trims it.
     * A view with zero width or height makes createBitmap throw, so the view must already be laid
     * out.
     */
    private Bitmap captureViewBitmap(View v) {
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return cropTransparentBounds(bitmap);
    }
    /**
     * Finds the smallest box that holds every pixel with alpha above zero and returns a copy of
     * that region, or null when no such pixel exists. Example: in a 100 by 50 bitmap whose only
     * visible pixels lie in x 10 to 19 and y 5 to 9, the bounds end as minX 10, maxX 19, minY 5,
     * maxY 9, giving a 10 by 5 crop at (10, 5). Every pixel is read with getPixel, so the cost
     * grows with width times height.
     */
    Bitmap cropTransparentBounds(Bitmap bitmap) {
        // The bounds start inverted, with min at the far edge and max at -1. The first visible
        // pixel sets all four, and a box no pixel touched fails the check below.
        int minX = bitmap.getWidth();
        int minY = bitmap.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // getPixel returns packed ARGB, so shifting right by 24 and masking with 255
                // leaves the alpha byte; the mask removes the sign extension that appears for
                // alpha 128 and above.
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent
        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(bitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }
    /**
     * Images selection from gallery.
     */
    private void pickImageFromGallery() {
        // Request code 2 brings the chosen image back to onActivityResult, which turns it into the
        // new background.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }
    /**
     * YES finishes this activity; NO only closes the dialog.
     */
    private void showBackConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this); builder.setMessage("Are you sure you want Back ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Acts only on RESULT_OK. Code 2 decodes the picked image at full size into currentBitmap and
     * reblurs it at radius 20. If decoding throws IOException, currentBitmap keeps the previous
     * image, and that image is reblurred instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                Uri imageUri = data.getData();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    currentBitmap = bitmap;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                backgroundImageView.setImageBitmap(blurBitmap(currentBitmap, 20f));
            }
            // A textRequestCode result only resets the text button's icon.
            if (requestCode == textRequestCode) {
                textButton.setImageResource(R.drawable.ic_text);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("CollageEditingActivity2", "Permission callback called-------");
        // Code 1 comes from the save button and code 3 from the gallery button. Each runs its
        // action once permission is granted, and otherwise asks again unless the user chose not
        // to be asked.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveCollage();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            1);
                }
            }
        }else if(requestCode==3){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImageFromGallery();
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            3);
                }
            }
        }
    }

    /**
     * The sticker currently in edit mode, shared by the image sticker handlers and the text
     * dialog's addTextSticker. Each selection path turns off the previous sticker's edit mode
     * before replacing it.
     */
    private StickerView selectedSticker;
    /**
     * Static list of every added sticker, image or text, kept in the order the bring-to-top
     * handlers maintain; being static, it outlives this activity instance.
     */
    public static ArrayList<View> stickerViews = new ArrayList();
    /**
     * Drawable id of the most recently tapped sticker icon.
     */
    private Integer selectedStickerResId;
    /**
     * Created during construction on the main thread, so the runnables posted to it run on the
     * main thread.
     */
    Handler handler = new Handler();
    private InterstitialAd interstitialAd;
    private StickerAdapter stickerAdapter;
    public static boolean enabled = true;
    /**
     * Posted three seconds after each resume. It shows the ad only while
     * ImagePickerActivity.showAd is true, and showInterstitialAd also needs the ad to have
     * finished loading.
     */
    Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (ImagePickerActivity.showAd) {
                showInterstitialAd();
            }
        }
    };
    /**
     * Clears edit mode on the current sticker without changing which sticker is selected; used
     * before saving and on frame touches.
     */
    StickerEditListener deselectListener = new StickerEditListener() {
        @Override
        public void deselect() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };
    /**
     * Destroys any previous ad object, then creates and loads a new one using the placement id
     * from the fb_interstitial_2 string. This runs on every resume, so each return to the screen
     * replaces the ad.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this,
                getResources().getString(R.string.fb_interstitial_2));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onInterstitialDismissed(Ad ad) {
                // After the user closes the ad, showAd is cleared so later delayed runs skip
                // showing, the ad loads again, and any pending show is cancelled.
                ImagePickerActivity.showAd = false; interstitialAd.loadAd();
                handler.removeCallbacks(showAdRunnable);
            }
            public void onError(Ad ad, AdError adError) {
            }
            public void onAdLoaded(Ad ad) {
            }
            public void onAdClicked(Ad ad) {
            }
            public void onInterstitialDisplayed(Ad ad) {
            }
            public void onLoggingImpression(Ad ad) {
            }
        }); interstitialAd.loadAd();
    }

    /**
     * Shows nothing when the ad is missing or still loading. Nothing retries the call, so a slow
     * load simply skips this round.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loading starts before the delayed show is posted, and the show succeeds only if loading
        // finished within the 3000 ms delay.
        loadInterstitialAd(); handler.postDelayed(showAdRunnable, 3000);
    }

    @Override
    public void onPause() {
        // Removing the pending runnable keeps the ad from showing after the screen has left the
        // foreground.
        handler.removeCallbacks(showAdRunnable);
        super.onPause();
    }

    private void closeOpenPanels() {

    }

    /**
     * The most recent text dialog; each text button press replaces it with a new one.
     */
    private TextDailog textDialog;
    /**
     * Non-static inner dialog that builds a text sticker. The user types text and styles the
     * preview with font, size, text color, background color, texture, random shader and emboss
     * options; the close button then turns the styled frame into a sticker on mainFrame. Its views
     * and text state are stored in the outer activity's fields.
     */
    public class TextDailog extends Dialog implements View.OnClickListener {
        /**
         * The activity passed to the constructor; it serves as the context for fonts, toasts and
         * the input method manager.
         */
        public Activity ownerActivity;
        public TextDailog(Activity activity) {
            super(activity);
            this.ownerActivity = activity;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true); setContentView(R.layout.custom_dailog2);
            textInput = findViewById(R.id.ET_text); editLayerLayout = (LinearLayout) findViewById(R.id.ll_Editlayer);
            doneTextView = (TextView) findViewById(R.id.ed_done); doneTextView.setOnClickListener(this);
            previewTextView = (TextView) findViewById(R.id.TV_Text); closeTextView = (TextView) findViewById(R.id.dailog_close);
            colorPickerButton = (ImageView) findViewById(R.id.colorpic); textBackColorButton = (ImageView) findViewById(R.id.text_back_color);
            closeTextView.setOnClickListener(this); colorPickerButton.setOnClickListener(this);
            textBackColorButton.setOnClickListener(this);
            editTextButton = (ImageView) findViewById(R.id.edittxt); editTextButton.setOnClickListener(this);
            applyEffectButton = (ImageView) findViewById(R.id.btn); effectRadioGroup = (RadioGroup) findViewById(R.id.rg);
            textFrameLayout = (FrameLayout) findViewById(R.id.FLText); setDataLayout = (LinearLayout) findViewById(R.id.setdata);
            textPreviewImage = (ImageView) findViewById(R.id.imageView1); opacitySeekBar = (SeekBar) findViewById(R.id.opacity);
            textureListView = (HorizontalListView) findViewById(R.id.hlvTexture);
            closeTextView.setVisibility(View.VISIBLE);
            // Lists the asset folder named textture; the adapter and the click handler both index
            // textureAssetPaths by position.
            loadTextureAssets("textture"); textureAdapter = new TextureAdapter(textureAssetPaths, CollageEditingActivity2.this);
            textureListView.setAdapter(textureAdapter); textureListView.setVisibility(View.VISIBLE);
            textureListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is treated as no texture whatever asset sits first: the shader is
                    // removed and the text set again so the view redraws.
                    if (position == 0) {
                        previewTextView.getPaint().setShader(null);
                        previewTextView.setText(previewTextView.getText().toString());
                        return;
                    }
                    AssetManager assetManager = getAssets();
                    // Decodes the chosen asset and tiles it across the text paint; a read failure
                    // is printed and leaves the current look.
                    try (InputStream stream = assetManager.open(textureAssetPaths.get(position))) {
                        Bitmap bitmap = BitmapFactory.decodeStream(stream);
                        applyTextureShader(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The font list must exist before the adapter that displays it is created.
            loadFontList();
            fontSpinner = findViewById(R.id.spinnerFont);
            fontAdapter = new FontAdapter(this.ownerActivity, fontList, "Font");
            fontSpinner.setAdapter(fontAdapter);
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                // Positions 0 to 22 map one to one onto the FontLoader methods, in the order
                // loadFontList adds them; a position outside that range leaves the typeface
                // unchanged.
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    if (position == 0) {
                        previewTextView.setTypeface(FontLoader.firstFont(ownerActivity));
                    } else if (position == 1) {
                        previewTextView.setTypeface(FontLoader.secondFont(ownerActivity));
                    } else if (position == 2) {
                        previewTextView.setTypeface(FontLoader.thirdFont(ownerActivity));
                    } else if (position == 3) {
                        previewTextView.setTypeface(FontLoader.fourthFont(ownerActivity));
                    } else if (position == 4) {
                        previewTextView.setTypeface(FontLoader.fifthFont(ownerActivity));
                    } else if (position == 5) {
                        previewTextView.setTypeface(FontLoader.sixthFont(ownerActivity));
                    } else if (position == 6) {
                        previewTextView.setTypeface(FontLoader.seventhFont(ownerActivity));
                    } else if (position == 7) {
                        previewTextView.setTypeface(FontLoader.eighthFont(ownerActivity));
                    } else if (position == 8) {
                        previewTextView.setTypeface(FontLoader.ninthFont(ownerActivity));
                    } else if (position == 9) {
                        previewTextView.setTypeface(FontLoader.tenthFont(ownerActivity));
                    } else if (position == 10) {
                        previewTextView.setTypeface(FontLoader.eleventhFont(ownerActivity));
                    } else if (position == 11) {
                        previewTextView.setTypeface(FontLoader.twelfthFont(ownerActivity));
                    } else if (position == 12) {
                        previewTextView.setTypeface(FontLoader.thirteenthFont(ownerActivity));
                    } else if (position == 13) {
                        previewTextView.setTypeface(FontLoader.fourteenthFont(ownerActivity));
                    } else if (position == 14) {
                        previewTextView.setTypeface(FontLoader.fifteenthFont(ownerActivity));
                    } else if (position == 15) {
                        previewTextView.setTypeface(FontLoader.sixteenthFont(ownerActivity));
                    } else if (position == 16) {
                        previewTextView.setTypeface(FontLoader.seventeenthFont(ownerActivity));
                    } else if (position == 17) {
                        previewTextView.setTypeface(FontLoader.eighteenthFont(ownerActivity));
                    } else if (position == 18) {
                        previewTextView.setTypeface(FontLoader.nineteenthFont(ownerActivity));
                    } else if (position == 19) {
                        previewTextView.setTypeface(FontLoader.twentiethFont(ownerActivity));
                    } else if (position == 20) {
                        previewTextView.setTypeface(FontLoader.twentyFirstFont(ownerActivity));
                    } else if (position == 21) {
                        previewTextView.setTypeface(FontLoader.twentySecondFont(ownerActivity));
                    } else if (position == 22) {
                        previewTextView.setTypeface(FontLoader.twentyThirdFont(ownerActivity));
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) { }
            });
            originalText = previewTextView.getText().toString();
            // Size runs from 0 to 70 and starts at 30, matching textSize; progress 0 sets text
            // size 0. setProgress runs before the listener is attached, so it does not resize the
            // preview.
            sizeSeekBar = (SeekBar) findViewById(R.id.size); sizeSeekBar.setMax(70); sizeSeekBar.setProgress(30);
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    textSize = progress; previewTextView.setTextSize(textSize);
                }      @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }      @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Each tap builds a ShaderFactory for the preview's current pixel size and picks one
            // of three shaders at random with nextInt(3), so repeated taps can give the same
            // shader twice.
            applyEffectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Width and height are read at tap time, so they reflect the text as it was
                    // last laid out.
                    previewWidth = previewTextView.getWidth();
                    previewHeight = previewTextView.getHeight();
                    Point size = new Point(previewWidth, previewHeight);
                    textShaderHelper = new ShaderFactory(ownerActivity, size);
                    int randomInt = random.nextInt(3);
                    if (randomInt == 0) {
                        textShader = textShaderHelper.firstShader();
                        // The preview's own text is set again so the view redraws with the new
                        // shader.
                        previewTextView.setText(previewTextView.getText().toString());
                    } else if (randomInt == 1) {
                        textShader = textShaderHelper.secondShader();
                        previewTextView.setText(previewTextView.getText().toString());
                    } else {
                        textShader = textShaderHelper.thirdShader();
                        previewTextView.setText(previewTextView.getText().toString());
                    }
                    // Disable hardware acceleration to enable effects
                    previewTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                    previewTextView.getPaint().setShader(textShader);
                }
            });
            // rb_normal removes the mask filter. Emboss and deboss each install an
            // EmbossMaskFilter whose arguments are the light direction, ambient light, specular
            // amount and blur radius. A checked id matching none of the three leaves the current
            // filter.
            effectRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rb_normal) {
                        previewTextView.getPaint().setMaskFilter(null);
                        return;
                    }
                    if (checkedId == R.id.rb_emboss) {
                        EmbossMaskFilter embossFilter = new EmbossMaskFilter(new float[]{1, 5, 1}, 0.8f, 8, 7);
                        previewTextView.getPaint().setMaskFilter(embossFilter);
                    } else if (checkedId == R.id.rb_deboss) {
                        EmbossMaskFilter debossFilter = new EmbossMaskFilter(new float[]{0, -1, 0.5f}, 0.8f, 13, 7);
                        previewTextView.getPaint().setMaskFilter(debossFilter);
                    }
                }
            });
            // Tapping the preview image closes the dialog without adding a sticker.
            textPreviewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        /**
         * Both color buttons need preview text first and warn with a toast otherwise. The close
         * button is the only path here that creates a text sticker.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.colorpic:
                    if (previewTextView.getText().toString().isEmpty()) {
                        Toast.makeText(ownerActivity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    pickTextColor();
                    return;
                case R.id.dailog_close:
                    // The capture of textFrameLayout, cropped to its visible pixels, happens while
                    // the dialog's views are still laid out; dismiss comes after.
                    textBitmap = captureViewBitmap(textFrameLayout);
                    addTextSticker();
                    dismiss();
                    return;
                case R.id.ed_done:
                    // Empty input shows an inline error and stays on the edit layer.
                    if (textInput.getText().toString().isEmpty()) {
                        textInput.setError("Please Enter Text");
                    } else {
                        ((InputMethodManager) ownerActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(doneTextView.getWindowToken(), 0);
                        // The keyboard is hidden first. The dialog then switches from the edit
                        // layer to the styling layer and copies the typed text into the preview.
                        editLayerLayout.setVisibility(View.GONE);
                        closeTextView.setVisibility(View.VISIBLE);
                        textPreviewImage.setVisibility(View.GONE);
                        setDataLayout.setVisibility(View.VISIBLE);
                        applyTypedText();
                    }
                    return;
                // Returns to the edit layer and hides the close button, so no sticker can be added
                // while the text is being edited.
                case R.id.edittxt:
                    editLayerLayout.setVisibility(View.VISIBLE);
                    closeTextView.setVisibility(View.GONE);
                    setDataLayout.setVisibility(View.GONE);
                    return;
                case R.id.text_back_color:
                    String txt = previewTextView.getText().toString();
                    if (txt.isEmpty()) {
                        Toast.makeText(ownerActivity, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    pickTextBackgroundColor();
                    return;
                default:
                    return;
            }
        }

        /**
         * Builds textureAssetPaths as folderName/file for each name AssetManager.list returns, in
         * that order. An IOException is printed and leaves the list empty, and an empty folder
         * also gives an empty list.
         */
        private void loadTextureAssets(String folderName) {
            textureAssetPaths = new ArrayList<>();
            textureAssetPaths.clear();

            AssetManager assetManager = getResources().getAssets();
            String[] files = null;

            try {
                files = assetManager.list(folderName);

                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        textureAssetPaths.add(folderName + "/" + files[i]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * REPEAT in both directions tiles the texture across the whole text, however large the
         * text is relative to the bitmap. A Paint holds one shader, so this replaces any earlier
         * random shader.
         */
        private void applyTextureShader(Bitmap bitmap) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // Disable hardware acceleration to enable effects
            previewTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            previewTextView.getPaint().setShader(shader);
        }

        /**
         * Keeps the typed text in typedText, shows it in the preview, then empties the input for
         * the next edit.
         */
        private void applyTypedText() {
            typedText = textInput.getText().toString();
            previewTextView.setText(textInput.getText().toString());
            textInput.getText().clear();
        }

        /**
         * Opens a circular color wheel that starts at textColor. Choosing ok removes the mask
         * filter and shader from the text paint and paints the preview's background with the
         * chosen color; the live selection callback and the cancel button do nothing.
         */
        private void pickTextBackgroundColor() {
            ColorPickerDialogBuilder.with(CollageEditingActivity2.this).initialColor(textColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                        }

                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            previewTextView.getPaint().setMaskFilter(null);
                            previewTextView.getPaint().setShader(null);
                            previewTextView.setBackgroundColor(selectedColor);

                            StringBuilder message = null;
                            if (allColors != null) {
                                for (Integer color : allColors) {
                                    if (color != null) {
                                        if (message == null) {
                                            message = new StringBuilder("Color List:");
                                        }
                                        message.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        }

                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary)).build()
                    .show();
        }

        /**
         * Same dialog as pickTextBackgroundColor, but ok sets the text color. The shader and mask
         * filter are cleared first, because a paint's shader takes the place of its color;
         * otherwise the chosen color would not show.
         */
        private void pickTextColor() {
            ColorPickerDialogBuilder.with(CollageEditingActivity2.this).initialColor(textColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int color) {
                        }

                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                            previewTextView.getPaint().setMaskFilter(null);
                            previewTextView.getPaint().setShader(null);
                            previewTextView.setTextColor(selectedColor);

                            StringBuilder message = null;
                            if (allColors != null) {
                                for (Integer color : allColors) {
                                    if (color != null) {
                                        if (message == null) {
                                            message = new StringBuilder("Color List:");
                                        }
                                        message.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        }

                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }

                    }).showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary)).build()
                    .show();
        }

        /**
         * Wraps textBitmap in a StickerView with the same delete, edit and bring-to-top handlers
         * used for image stickers, adds it full size to the activity's mainFrame and stickerViews,
         * and selects it.
         */
        private void addTextSticker() {
            final StickerView sticker = new StickerView(CollageEditingActivity2.this);
            sticker.setBitmap(textBitmap);
            sticker.setOperationListener(new StickerView.OperationListener() {
                public void onDeleteClick() {
                    stickerViews.remove(sticker);
                    mainFrame.removeView(sticker);
                }

                public void onEdit(StickerView sticker) {
                    selectedSticker.setInEdit(false);
                    selectedSticker = sticker;
                    selectedSticker.setInEdit(true);
                }

                public void onTop(StickerView sticker) {
                    int curIndex = stickerViews.indexOf(sticker);
                    if (curIndex == stickerViews.size() - 1) {
                        return;
                    }
                    StickerView currentSticker = (StickerView) stickerViews.remove(curIndex);
                    stickerViews.add(stickerViews.size(), currentSticker);
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mainFrame.addView(sticker, layoutParams);
            stickerViews.add(sticker);
            selectSticker(sticker);
        }

        /**
         * Same rule as the image sticker path: the previous selection leaves edit mode before the
         * new sticker takes it.
         */
        private void selectSticker(StickerView sticker) {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            selectedSticker = sticker;
            selectedSticker.setInEdit(true);
        }

        /**
         * Same bounding-box crop as the activity's method; this dialog's captureViewBitmap calls
         * this copy, and an all-transparent capture yields null.
         */
        Bitmap cropTransparentBounds(Bitmap bitmap) {
            int minX = bitmap.getWidth();
            int minY = bitmap.getHeight();
            int maxX = -1;
            int maxY = -1;
            for (int y = 0; y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                    if (alpha > 0)   // pixel is not 100% transparent
                    {
                        if (x < minX)
                            minX = x;
                        if (x > maxX)
                            maxX = x;
                        if (y < minY)
                            minY = y;
                        if (y > maxY)
                            maxY = y;
                    }
                }
            }
            if ((maxX < minX) || (maxY < minY))
                return null; // Bitmap is entirely transparent
            // crop bitmap to non-transparent area and return:
            return Bitmap.createBitmap(bitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
        }

        /**
         * Dialog-side capture. It is applied to textFrameLayout, so the sticker image holds only
         * the text frame, trimmed to its visible pixels.
         */
        private Bitmap captureViewBitmap(View v) {
            Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            return cropTransparentBounds(bitmap);
        }

        /**
         * Adds the twenty-three FontLoader typefaces in the order the spinner's selection handler
         * assumes, so both must change together when a font is added.
         */
        private void loadFontList() {
            fontList = new ArrayList<>();
            fontList.add(FontLoader.firstFont(getApplicationContext()));
            fontList.add(FontLoader.secondFont(getApplicationContext()));
            fontList.add(FontLoader.thirdFont(getApplicationContext()));
            fontList.add(FontLoader.fourthFont(getApplicationContext()));
            fontList.add(FontLoader.fifthFont(getApplicationContext()));
            fontList.add(FontLoader.sixthFont(getApplicationContext()));
            fontList.add(FontLoader.seventhFont(getApplicationContext()));
            fontList.add(FontLoader.eighthFont(getApplicationContext()));
            fontList.add(FontLoader.ninthFont(getApplicationContext()));
            fontList.add(FontLoader.tenthFont(getApplicationContext()));
            fontList.add(FontLoader.eleventhFont(getApplicationContext()));
            fontList.add(FontLoader.twelfthFont(getApplicationContext()));
            fontList.add(FontLoader.thirteenthFont(getApplicationContext()));
            fontList.add(FontLoader.fourteenthFont(getApplicationContext()));
            fontList.add(FontLoader.fifteenthFont(getApplicationContext()));
            fontList.add(FontLoader.sixteenthFont(getApplicationContext()));
            fontList.add(FontLoader.seventeenthFont(getApplicationContext()));
            fontList.add(FontLoader.eighteenthFont(getApplicationContext()));
            fontList.add(FontLoader.nineteenthFont(getApplicationContext()));
            fontList.add(FontLoader.twentiethFont(getApplicationContext()));
            fontList.add(FontLoader.twentyFirstFont(getApplicationContext()));
            fontList.add(FontLoader.twentySecondFont(getApplicationContext()));
            fontList.add(FontLoader.twentyThirdFont(getApplicationContext()));
        }
    }
}
