/*
 * Runs a collage frame editor: a strip of preview images from an asset folder chooses which layout
 * fragment fills the frame container, and the user can lay movable stickers and rendered text over
 * the main frame. The text dialog styles a preview line with a font, size, texture or random
 * shader, emboss mask and colours. On close it snapshots that preview into a cropped bitmap and
 * adds it as a sticker, while image stickers come from a fixed drawable list. Every sticker is
 * added to mainFrame and tracked in stickerViews, and saving draws mainFrame into a JPEG before
 * opening the share screen. An interstitial ad is loaded on each resume and may be shown three
 * seconds later if a flag held elsewhere allows it.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.Activity.CollageEditingActivity;
import telvitia.pip.camera.collagemaker.Activity.ShareActivity;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_3_0;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_3_1;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_3_2;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_3_3;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_3_4;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_3_5;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_4_0;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_4_1;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_4_2;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_4_3;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_5_0;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_5_1;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_5_2;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_5_3;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_5_4;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_6_0;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_6_1;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_6_2;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_8_0;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_8_1;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_8_2;
import telvitia.pip.camera.collagemaker.FamilyCollage.Fragmentsall.Collage_8_3;
import telvitia.pip.camera.collagemaker.FamilyCollage.multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.PIP_multiselect.view.HorizontalListView;
import telvitia.pip.camera.collagemaker.TextDemo.StickerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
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

import unnamed.AppHelper;
import unnamed.FontAdapter;
import unnamed.FontLoader;
import unnamed.ShaderFactory;
import unnamed.StickerAdapter;
import unnamed.StickerEditListener;
import unnamed.TextureAdapter;

/**
 * The activity is its own click listener, so the sticker, text and save buttons all go through the
 * onClick switch near the end of the class.
 */
public class FrameEditActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Filled once by AppHelper.listAssetFiles in initViews. The adapter keeps this same list and
     * passes each entry to AssetManager.open, so entries must be asset paths.
     */
    private ArrayList<String> frameNames = new ArrayList<String>();
    private HorizontalListView frameList;
    private AssetImageAdapter frameAdapter;
    private FrameLayout mainFrame;
    /**
     * Only looked up in initViews. Its adapter and click handler are attached lazily by
     * showStickers the first time the list is made visible.
     */
    public HorizontalListView stickerList;
    public StickerAdapter stickerAdapter;
    private ImageView saveButton;
    public static Uri imageUri;
    private FrameLayout frameContainer;
    /**
     * Drawable ids for image stickers, rebuilt by loadStickerIds on every showStickers call. A
     * click position in the sticker list indexes straight into this list.
     */
    ArrayList<Integer> stickerIds;

    private EditText textInput;
    LinearLayout setdata, ll_Editlayer;
    RadioGroup rg;
    ArrayList<Typeface> fonts;
    private TextView lltxt;
    TextView closeButton, previewText, doneButton;
    ImageView dismissButton, editTextButton;
    ImageView colorButton, backColorButton;
    private SeekBar opacitySeekBar, sizeSeekBar;
    private Spinner fontSpinner;
    private FontAdapter fontAdapter;
    HorizontalListView textureList;
    private TextureAdapter textureAdapter;
    private ArrayList<String> textureNames;
    /**
     * Measured from previewText at the moment the shader button is pressed, so the shader factory
     * gets the size the preview has on screen then.
     */
    private int textWidth, textHeight;
    private ShaderFactory shaderFactory;
    private Shader currentShader;
    public ImageView shaderButton;
    Button stickerButton, textButton;
    /**
     * defaultText is read from the dialog layout's initial preview text before any input.
     * currentText is the last string applied from the edit box.
     */
    public String defaultText, currentText;
    /**
     * Cropped snapshot of the text container, written just before addTextSticker reads it. It is
     * null when the container drew nothing but transparent pixels.
     */
    public Bitmap textBitmap;
    private TextDailog textDialog;
    public static boolean isFirstLaunch = true;
    public static String imagePath;
    /**
     * Mirrors the size seek bar. The start value 30 matches the bar's initial progress, so the two
     * agree before the user moves it.
     */
    int textSize = 30;
    FrameLayout textContainer;
    private Random random = new Random();
    /**
     * The sticker most recently put into edit mode by the selection code. The deselect listener,
     * the save action and the text and sticker buttons turn its edit mode off.
     */
    private StickerView selectedSticker;
    private Integer selectedStickerId;
    /**
     * Every sticker added to mainFrame, in insertion order. onDeleteClick removes from both this
     * list and mainFrame. onTop moves a view to the end of this list only and does not touch
     * mainFrame's child order.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();

    /**
     * Starting colour for both colour pickers. Nothing in this class assigns it again, so each
     * picker opens on white.
     */
    private int pickerColor = Color.WHITE;

    public boolean isLoading = false;

    private InterstitialAd interstitialAd;
    /**
     * Assigned by shareCollage on every save attempt, including attempts where writing the file
     * then fails.
     */
    public static Bitmap collageBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set first, because initViews looks up every view by id in it.
        setContentView(R.layout.activity_frame_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initViews must run before the frame click listener is attached, since it is the step
        // that assigns mainFrame.
        initViews();

        // A tap on mainFrame itself, outside any sticker that consumes the touch, takes the
        // current sticker out of edit mode.
        mainFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                deselectListener.deselect();
            }
        });

        // Shows the fragment for whatever AppHelper.lastAssetPath holds when the activity opens.
        // If that key matches no branch, the container starts empty.
        showSelectedFrame();


    }

    private void initViews() {

        stickerButton = (Button) findViewById(R.id.ll_Sticker);
        textButton = (Button) findViewById(R.id.ll_Text);
        textButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        mainFrame = (FrameLayout) findViewById(R.id.FlMainFrame);
        saveButton = (ImageView) findViewById(R.id.saveimg);
        saveButton.setOnClickListener(this);
        lltxt = (TextView) findViewById(R.id.lltxt);
        // Sets the label's typeface from an asset font file through AppHelper.
        AppHelper.applyAssetFont(lltxt, "lucon.ttf");
        frameContainer = (FrameLayout) findViewById(R.id.iv_frm);
        frameList = (HorizontalListView) findViewById(R.id.llframelist);
        // Fills frameNames before the adapter is built. The adapter wraps the same list object
        // rather than a copy.
        AppHelper.listAssetFiles(FrameEditActivity.this, frameNames, AppHelper.selectedPath);
        frameAdapter = new AssetImageAdapter(frameNames, FrameEditActivity.this);
        frameList.setAdapter(frameAdapter);
        frameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The key is the selected folder string with the clicked index appended. For
                // example, "treepreview3" with position 1 gives "treepreview31" and loads
                // Collage_3_1. Position 10 would give "treepreview310", which matches no branch,
                // so the shown fragment stays.
                AppHelper.lastAssetPath = AppHelper.selectedPath + i;
                showSelectedFrame();
            }
        });

        stickerList = (HorizontalListView) findViewById(R.id.hlvSticker);


    }

    /**
     * Compares the key against fixed strings in order and builds a new fragment instance for the
     * first match. Choosing the same frame again still replaces the fragment with a fresh
     * instance. The key must not be null, because equals is called on it.
     */
    private void showSelectedFrame() {
        if (AppHelper.lastAssetPath.equals("treepreview30")) {
            Fragment fragment = new Collage_3_0();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview31")) {
            Fragment fragment = new Collage_3_1();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview32")) {
            Fragment fragment = new Collage_3_2();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview33")) {
            Fragment fragment = new Collage_3_3();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview34")) {
            Fragment fragment = new Collage_3_4();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview35")) {
            Fragment fragment = new Collage_3_5();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview40")) {
            Fragment fragment = new Collage_4_0();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview41")) {
            Fragment fragment = new Collage_4_1();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview42")) {
            Fragment fragment = new Collage_4_2();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview43")) {
            Fragment fragment = new Collage_4_3();
            replaceFragment(fragment);


        } else if (AppHelper.lastAssetPath.equals("treepreview50")) {
            Fragment fragment = new Collage_5_0();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview51")) {
            Fragment fragment = new Collage_5_1();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview52")) {
            Fragment fragment = new Collage_5_2();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview53")) {
            Fragment fragment = new Collage_5_3();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview54")) {
            Fragment fragment = new Collage_5_4();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview60")) {
            Fragment fragment = new Collage_6_0();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview61")) {
            Fragment fragment = new Collage_6_1();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview62")) {
            Fragment fragment = new Collage_6_2();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview80")) {
            Fragment fragment = new Collage_8_0();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview81")) {
            Fragment fragment = new Collage_8_1();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview82")) {
            Fragment fragment = new Collage_8_2();
            replaceFragment(fragment);

        } else if (AppHelper.lastAssetPath.equals("treepreview83")) {
            Fragment fragment = new Collage_8_3();
            replaceFragment(fragment);

        }
    }

    /**
     * Puts the fragment into the iv_frm container, which initViews also holds as frameContainer.
     * Each replacement is pushed on the back stack, so every frame choice adds one entry. The
     * commit is asynchronous, so the new fragment attaches after this method returns.
     */
    private void replaceFragment(Fragment fragment) {

        FragmentManager manager = getFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.iv_frm, fragment);
        ft.addToBackStack(null);
        ft.commit();


    }


    /**
     * Row adapter for the frame strip. Each row shows the asset image named by the item at that
     * position.
     */
    public class AssetImageAdapter extends BaseAdapter {
        ArrayList<String> items;
        Context context;

        public AssetImageAdapter(ArrayList<String> items, Context context) {
            this.items = items;
            this.context = context;

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, which is enough because the list is only filled once, in
            // initViews.
            return position;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            // A new holder is made on every call and is never stored on the row view. It only
            // names the ImageView for this one bind.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                // Inflates with a null parent when no recycled row is offered. Recycled rows are
                // reused as they are and only get their image replaced.
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.layout_card1, null);
            }
            holder.image = (ImageView) convertView.findViewById(R.id.img_android);
            AssetManager assetManager = context.getAssets();
            InputStream stream = null;
            Bitmap bitmap;
            try {
                // The asset is decoded again every time a row is bound. The item string is used as
                // the full path inside the assets.
                stream = assetManager.open(items.get(postion));
                bitmap = BitmapFactory.decodeStream(stream);
                stream.close();
                holder.image.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {
            ImageView image;
        }
    }

    /**
     * An inner class, so it writes the activity's fields (textInput, previewText, textContainer
     * and others) directly. Those fields only point at live views after this dialog's onCreate has
     * run. Each press of the text button builds a new dialog and reassigns them.
     */
    public class TextDailog extends Dialog implements
            android.view.View.OnClickListener {

        /**
         * The hosting activity. It is used as the context for fonts, toasts, the font adapter, the
         * keyboard service and the shader factory.
         */
        public Activity activity1;

        public TextDailog(Activity a) {
            super(a);
            this.activity1 = a;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because the platform rejects window feature
            // requests once content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            setContentView(R.layout.custom_dailog3);
            textInput = (EditText) findViewById(R.id.ET_text);
            ll_Editlayer = (LinearLayout) findViewById(R.id.ll_Editlayer);
            doneButton = (TextView) findViewById(R.id.ed_done);
            doneButton.setOnClickListener(this);
            previewText = (TextView) findViewById(R.id.TV_Text);
            closeButton = (TextView) findViewById(R.id.dailog_close);
            colorButton = (ImageView) findViewById(R.id.colorpic);
            backColorButton = (ImageView) findViewById(R.id.text_back_color);
            closeButton.setOnClickListener(TextDailog.this);
            colorButton.setOnClickListener(TextDailog.this);
            backColorButton.setOnClickListener(TextDailog.this);
            editTextButton = (ImageView) findViewById(R.id.edittxt);
            editTextButton.setOnClickListener(this);
            shaderButton = (ImageView) findViewById(R.id.btn);
            rg = (RadioGroup) findViewById(R.id.rg);
            textContainer = (FrameLayout) findViewById(R.id.FLText);
            setdata = (LinearLayout) findViewById(R.id.setdata);

            dismissButton = (ImageView) findViewById(R.id.imageView1);
            opacitySeekBar = (SeekBar) findViewById(R.id.opacity);
            textureList = (HorizontalListView) findViewById(R.id.hlvTexture);
            // The close button starts visible, so a sticker can be made from the preview's initial
            // text without editing it.
            closeButton.setVisibility(View.VISIBLE);
            // Must run before the TextureAdapter is built, since it creates and fills
            // textureNames. The folder name is passed exactly as it stands.
            loadTextures("textture");
            textureAdapter = new TextureAdapter(textureNames, FrameEditActivity.this);
            textureList.setAdapter(textureAdapter);
            textureList.setVisibility(View.VISIBLE);
            textureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Position 0 means no texture: the shader is taken off the paint and the same
                    // text is set again so the preview redraws.
                    if (position == 0) {
                        previewText.getPaint().setShader(null);
                        previewText.setText(previewText.getText().toString());
                    } else {
                        Bitmap bitmap = null;
                        InputStream open;
                        AssetManager assetManager = getAssets();
                        try {
                            // The adapter was built from textureNames itself, so the click
                            // position maps to the same asset path shown in that row.
                            open = assetManager.open(textureNames.get(position));
                            bitmap = BitmapFactory.decodeStream(open);
                            open.close();
                            applyTextureShader(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }


                }
            });

            // Fills fonts before the FontAdapter is built on it. The order loadFonts uses is the
            // order the spinner shows.
            loadFonts();
            fontSpinner = (Spinner) findViewById(R.id.spinnerFont);
            fontAdapter = new FontAdapter(activity1, fonts, "Font");
            fontSpinner.setAdapter(fontAdapter);
            fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Each position 0 to 22 calls the FontLoader method at the same place in
                    // loadFonts, so the preview uses the typeface the row showed. Any other
                    // position leaves the typeface unchanged.
                    if (position == 0) {
                        previewText.setTypeface(FontLoader.firstFont(activity1));
                    } else if (position == 1) {
                        previewText.setTypeface(FontLoader.secondFont(activity1));
                    } else if (position == 2) {
                        previewText.setTypeface(FontLoader.thirdFont(activity1));
                    } else if (position == 3) {
                        previewText.setTypeface(FontLoader.fourthFont(activity1));
                    } else if (position == 4) {
                        previewText.setTypeface(FontLoader.fifthFont(activity1));
                    } else if (position == 5) {
                        previewText.setTypeface(FontLoader.sixthFont(activity1));
                    } else if (position == 6) {
                        previewText.setTypeface(FontLoader.seventhFont(activity1));

                    } else if (position == 7) {
                        previewText.setTypeface(FontLoader.eighthFont(activity1));

                    } else if (position == 8) {
                        previewText.setTypeface(FontLoader.ninthFont(activity1));

                    } else if (position == 9) {
                        previewText.setTypeface(FontLoader.tenthFont(activity1));

                    } else if (position == 10) {
                        previewText.setTypeface(FontLoader.eleventhFont(activity1));

                    } else if (position == 11) {
                        previewText.setTypeface(FontLoader.twelfthFont(activity1));

                    } else if (position == 12) {
                        previewText.setTypeface(FontLoader.thirteenthFont(activity1));

                    } else if (position == 13) {
                        previewText.setTypeface(FontLoader.fourteenthFont(activity1));

                    } else if (position == 14) {
                        previewText.setTypeface(FontLoader.fifteenthFont(activity1));

                    } else if (position == 15) {
                        previewText.setTypeface(FontLoader.sixteenthFont(activity1));

                    } else if (position == 16) {
                        previewText.setTypeface(FontLoader.seventeenthFont(activity1));

                    } else if (position == 17) {
                        previewText.setTypeface(FontLoader.eighteenthFont(activity1));

                    } else if (position == 18) {
                        previewText.setTypeface(FontLoader.nineteenthFont(activity1));

                    } else if (position == 19) {
                        previewText.setTypeface(FontLoader.twentiethFont(activity1));

                    } else if (position == 20) {
                        previewText.setTypeface(FontLoader.twentyFirstFont(activity1));

                    } else if (position == 21) {
                        previewText.setTypeface(FontLoader.twentySecondFont(activity1));

                    } else if (position == 22) {
                        previewText.setTypeface(FontLoader.twentyThirdFont(activity1));

                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Read after setContentView, so it holds the layout's initial preview text rather than
            // anything typed.
            defaultText = previewText.getText().toString();
            sizeSeekBar = (SeekBar) findViewById(R.id.size);
            // The bar covers 0 to 70. Progress 0 sets a text size of 0, which makes the preview
            // text invisible.
            sizeSeekBar.setMax(70);
            // The progress is set before the listener below is attached, so this initial value
            // does not fire onProgressChanged.
            sizeSeekBar.setProgress(30);
            sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
                    // The raw progress is used as the size; setTextSize with a single number takes
                    // scaled pixels. For example, progress 45 gives 45sp.
                    textSize = progressValue;
                    previewText.setTextSize(textSize);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {


                }
            });

            shaderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Read at click time. If the preview has not been laid out yet, both values
                    // are 0 and the factory gets a 0x0 point.
                    textWidth = previewText.getWidth();
                    textHeight = previewText.getHeight();

                    Point point = new Point(textWidth, textHeight);
                    shaderFactory = new ShaderFactory(activity1, point);

                    // one of the three shader styles, picked at random
                    int index = random.nextInt(3);
                    if (index == 0) {
                        currentShader = shaderFactory.firstShader();
                        // The preview's own text is set again so the view redraws.
                        previewText.setText(previewText.getText().toString());
                    } else if (index == 1) {
                        currentShader = shaderFactory.secondShader();
                        previewText.setText(previewText.getText().toString());
                    } else {
                        currentShader = shaderFactory.thirdShader();
                        previewText.setText(previewText.getText().toString());
                    }
                    // The preview switches to a software layer before the shader goes on its
                    // paint, the same way applyTextureShader does.
                    previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    previewText.getPaint().setShader(currentShader);

                }


            });

            // Normal removes any mask filter. Emboss lights the text from direction {1, 5, 1};
            // deboss lights it from {0, -1, 0.5}. Both use ambient light 0.8 and a blur radius of
            // 7, with specular 8 for emboss and 13 for deboss.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.rb_normal) {
                        previewText.getPaint().setMaskFilter(null);
                    } else if (checkedId == R.id.rb_emboss) {
                        EmbossMaskFilter emboss = new EmbossMaskFilter
                                (new float[]{1, 5, 1}, 0.8f, 8, 7);
                        previewText.getPaint().setMaskFilter(emboss);
                    } else if (checkedId == R.id.rb_deboss) {
                        EmbossMaskFilter deboss = new EmbossMaskFilter
                                (new float[]{0, -1, .5f}, .8f, 13, 7);
                        previewText.getPaint().setMaskFilter(deboss);
                    }
                }
            });

            // Closes the dialog without making a sticker, unlike the close button, which snapshots
            // the text first.
            dismissButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextDailog.this.dismiss();
                }
            });

        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {


                // Shows the editing layer and hides both the close button and the styling
                // controls, so the user can only type until done is pressed.
                case R.id.edittxt:

                    ll_Editlayer.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.GONE);
                    setdata.setVisibility(View.GONE);
                    break;
                case R.id.colorpic:
                    // Colour changes are refused while the preview holds no text. A toast asks for
                    // text, and the picker is not opened.
                    if (previewText.getText().toString().isEmpty()) {
                        Toast.makeText(activity1, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                    } else {
                        pickTextColor();
                    }
                    break;

                case R.id.text_back_color:
                    if (previewText.getText().toString().isEmpty()) {
                        Toast.makeText(activity1, "Text Is Not Found, Please Insert Text First.", Toast.LENGTH_LONG).show();
                    } else {
                        pickBackColor();
                    }
                    break;

                // The order matters: the container is captured while the dialog is still showing,
                // then the sticker is added to mainFrame, and only then is the dialog dismissed.
                // If the snapshot was all transparent, a null bitmap is handed to the new sticker.
                case R.id.dailog_close:

                    textBitmap = captureView(textContainer);
                    addTextSticker();
                    dismiss();
                    break;

                case R.id.ed_done:

                    // Empty input shows an error on the field and keeps the editing layer open.
                    if ((textInput.getText().toString()).isEmpty()) {
                        textInput.setError("Please Enter Text");
                    } else {

                        InputMethodManager inputManager = (InputMethodManager) activity1.getSystemService(INPUT_METHOD_SERVICE);
                        // Hides the keyboard using the done button's window token, which belongs
                        // to the dialog window where the keyboard is open.
                        inputManager.hideSoftInputFromWindow(doneButton.getWindowToken(), 0);
                        ll_Editlayer.setVisibility(View.GONE);
                        closeButton.setVisibility(View.VISIBLE);
                        // The dismiss button is hidden once text is applied. From then on the
                        // dialog closes through the close button, which adds a sticker, or by
                        // being cancelled, for example with a touch outside it.
                        dismissButton.setVisibility(View.GONE);
                        setdata.setVisibility(View.VISIBLE);
                        applyText();


                    }

                    break;

                default:
                    break;
            }
        }

        /**
         * Builds asset paths as folder plus "/" plus name, because the listing returns bare names.
         * A file "a.png" in folder "textture" becomes "textture/a.png". If listing fails, the list
         * stays empty and the texture strip has no rows.
         */
        private void loadTextures(String directory) {
            textureNames = new ArrayList<>();
            textureNames.clear();
            AssetManager assetManager = getResources().getAssets();
            String[] textureList;
            try {
                textureList = assetManager.list(directory);
                if (textureList != null) {
                    for (int i = 0; i < textureList.length; i++) {
                        textureNames.add(directory + "/" + textureList[i]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        private void applyTextureShader(Bitmap textureBitmap) {
            // REPEAT on both axes tiles the texture, so an image smaller than the text repeats
            // across the glyphs instead of stretching.
            Shader textureShader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            previewText.getPaint().setShader(textureShader);
        }

        /**
         * Copies the typed text into currentText and the preview, then clears the edit box so the
         * next edit starts empty.
         */
        private void applyText() {
            currentText = textInput.getText().toString();
            previewText.setText(textInput.getText().toString());
            textInput.getText().clear();

        }

        /**
         * Opens a circle-wheel colour picker with a hex edit field, starting at pickerColor. Only
         * the OK button acts; live selection changes and cancel do nothing.
         */
        private void pickBackColor() {
            ColorPickerDialogBuilder.with(FrameEditActivity.this)
                    .initialColor(pickerColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                            // Picking a background colour also removes the emboss mask and any
                            // shader or texture from the text paint, so those styles have to be
                            // applied again afterwards.
                            previewText.getPaint().setMaskFilter(null);
                            previewText.getPaint().setShader(null);
                            previewText.setBackgroundColor(selectedColor);
                            StringBuilder builder = null;
                            if (allColors != null) {
                                for (Integer color : allColors) {
                                    if (color != null) {
                                        if (builder == null)
                                            builder = new StringBuilder("Color List:");
                                        builder.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    })
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build()
                    .show();
        }

        /**
         * Same picker setup as pickBackColor, but the chosen colour goes to the text itself.
         */
        private void pickTextColor() {
            ColorPickerDialogBuilder.with(FrameEditActivity.this)
                    .initialColor(pickerColor)
                    .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                    .density(12)
                    .setOnColorSelectedListener(new OnColorSelectedListener() {
                        @Override
                        public void onColorSelected(int selectedColor) {

                        }
                    })
                    .setPositiveButton("ok", new ColorPickerClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {

                            // The shader is removed because a paint that has a shader draws with
                            // the shader instead of its solid colour. Without this step, the new
                            // text colour would not show over a texture.
                            previewText.getPaint().setMaskFilter(null);
                            previewText.getPaint().setShader(null);
                            previewText.setTextColor(selectedColor);
                            StringBuilder builder = null;
                            if (allColors != null) {
                                for (Integer color : allColors) {
                                    if (color != null) {
                                        if (builder == null)
                                            builder = new StringBuilder("Color List:");
                                        builder.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                                    }
                                }
                            }
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    })
                    .showColorEdit(true)
                    .setColorEditTextColor(getResources().getColor(R.color.colorPrimary))
                    .build()
                    .show();
        }

        /**
         * Wraps textBitmap in a new StickerView that fills mainFrame. It is added after the
         * existing children, so it draws above them, then tracked in stickerViews and selected.
         */
        private void addTextSticker() {

            final StickerView stickerView = new StickerView(FrameEditActivity.this);
            stickerView.setBitmap(textBitmap);
            stickerView.setOperationListener(new StickerView.OperationListener() {
                @Override
                public void onDeleteClick() {
                    stickerViews.remove(stickerView);
                    mainFrame.removeView(stickerView);
                }

                @Override
                public void onEdit(StickerView view) {
                    // Moves edit mode from the previously selected sticker to the one that
                    // reported the edit.
                    selectedSticker.setInEdit(false);
                    selectedSticker = view;
                    selectedSticker.setInEdit(true);
                }

                @Override
                public void onTop(StickerView view) {

                    // A sticker already last in the list returns early. Otherwise it is removed
                    // and appended, so it becomes last in stickerViews.
                    int currentIndex = stickerViews.indexOf(view);
                    if (currentIndex == stickerViews.size() - 1) {
                        return;
                    }
                    StickerView stickerView = (StickerView) stickerViews.remove(currentIndex);
                    stickerViews.add(stickerViews.size(), stickerView);
                }
            });

            FrameLayout.LayoutParams stickerViewLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            mainFrame.addView(stickerView, stickerViewLayoutParams);
            stickerViews.add(stickerView);
            // Selecting the new sticker turns off edit mode on the previous one, so only the
            // newest sticker stays in edit mode.
            selectSticker(stickerView);
        }

        private void selectSticker(StickerView view) {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
            selectedSticker = view;
            view.setInEdit(true);
        }

        // Crops the bitmap to the bounds of its non-transparent pixels; null if all are transparent.
        Bitmap cropToContent(Bitmap bmp) {
            int color, offset;
            // The bounds start inverted (first at the size, last at -1), so they only become a
            // valid box once at least one visible pixel is found.
            int firstX = bmp.getWidth(), firstY = bmp.getHeight(), lastX = -1, lastY = -1;
            for (int y = 0; y < bmp.getHeight(); y++) {
                for (int x = 0; x < bmp.getWidth(); x++) {
                    color = bmp.getPixel(x, y);
                    // Bits 24 to 31 of a packed ARGB colour hold the alpha, so any alpha above 0
                    // counts as content.
                    offset = ((color >> 24) & 0xff);
                    if (offset > 0) {
                        if (x < firstX)
                            firstX = x;
                        if (x > lastX)
                            lastX = x;
                        if (y < firstY)
                            firstY = y;
                        if (y > lastY)
                            lastY = y;
                    }
                }
            }
            // If no pixel had any alpha, the bounds stay inverted and the method returns null.
            if (lastX < firstX || lastY < firstY)
                return null;
            // The bounds are inclusive, so 1 is added to each span. For example, visible pixels
            // only at x 3 to 5 on row 2 give a 3x1 crop starting at (3, 2).
            return Bitmap.createBitmap(bmp, firstX, firstY, lastX - firstX + 1, lastY - firstY + 1);
        }

        private Bitmap captureView(View view) {

            // ARGB_8888 keeps the container's transparent areas transparent, which is what
            // cropToContent relies on to find the text bounds. The view must already have a
            // nonzero size, or bitmap creation fails.
            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            view.draw(c);
            return cropToContent(b);
        }

        /**
         * Builds 23 typefaces from FontLoader. Their order has to match the position branches in
         * the spinner listener, or the spinner rows and the applied fonts would disagree.
         */
        private void loadFonts() {
            fonts = new ArrayList<>();
            fonts.add(FontLoader.firstFont(getApplicationContext()));
            fonts.add(FontLoader.secondFont(getApplicationContext()));
            fonts.add(FontLoader.thirdFont(getApplicationContext()));
            fonts.add(FontLoader.fourthFont(getApplicationContext()));
            fonts.add(FontLoader.fifthFont(getApplicationContext()));
            fonts.add(FontLoader.sixthFont(getApplicationContext()));
            fonts.add(FontLoader.seventhFont(getApplicationContext()));
            fonts.add(FontLoader.eighthFont(getApplicationContext()));
            fonts.add(FontLoader.ninthFont(getApplicationContext()));
            fonts.add(FontLoader.tenthFont(getApplicationContext()));
            fonts.add(FontLoader.eleventhFont(getApplicationContext()));
            fonts.add(FontLoader.twelfthFont(getApplicationContext()));
            fonts.add(FontLoader.thirteenthFont(getApplicationContext()));
            fonts.add(FontLoader.fourteenthFont(getApplicationContext()));
            fonts.add(FontLoader.fifteenthFont(getApplicationContext()));
            fonts.add(FontLoader.sixteenthFont(getApplicationContext()));
            fonts.add(FontLoader.seventeenthFont(getApplicationContext()));
            fonts.add(FontLoader.eighteenthFont(getApplicationContext()));
            fonts.add(FontLoader.nineteenthFont(getApplicationContext()));
            fonts.add(FontLoader.twentiethFont(getApplicationContext()));
            fonts.add(FontLoader.twentyFirstFont(getApplicationContext()));
            fonts.add(FontLoader.twentySecondFont(getApplicationContext()));
            fonts.add(FontLoader.twentyThirdFont(getApplicationContext()));

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.saveimg:
                // Edit mode is turned off before the frame is drawn, so no sticker is captured
                // while it is in edit mode.
                deselectListener.deselect();
                shareCollage();
                break;

            case R.id.ll_Text:
                deselectListener.deselect();
                // A new dialog is built on each press, which reassigns the dialog-owned view
                // fields of the activity.
                textDialog = new TextDailog(FrameEditActivity.this);
                // A transparent window background means only the dialog layout's own drawing
                // appears over the editor.
                textDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                textDialog.setCanceledOnTouchOutside(true);
                textDialog.show();


                break;

            case R.id.ll_Sticker:
                deselectListener.deselect();
                // Toggles the sticker strip. Each time it is shown, showStickers rebuilds the id
                // list, the adapter and the click handler.
                if (stickerList.getVisibility() == View.VISIBLE) {
                    stickerList.setVisibility(View.GONE);
                } else {
                    stickerList.setVisibility(View.VISIBLE);
                    showStickers();
                }

            default:
                break;

        }


    }

    /**
     * Initialised with the activity instance, so it is ready before onCreate attaches any
     * listener. It only turns off edit mode and keeps the selectedSticker reference.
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
     * Captures mainFrame and writes it to storage. Only if the write succeeds does it set
     * CollageEditingActivity.imageReady and start ShareActivity; on failure the user stays here
     * after the error toast.
     */
    private void shareCollage() {

        Log.v("TAG", "saveImageInCache is called");
        collageBitmap = captureMainFrame();
        if (!saveBitmap(collageBitmap)) {
            return;
        }
        CollageEditingActivity.imageReady = true;
        Intent intent = new Intent(FrameEditActivity.this, ShareActivity.class);
        startActivity(intent);

    }

    private boolean saveBitmap(Bitmap bm) {
        Log.v("TAG", "saveImageInCache is called");

        // Saves into a "Photo Collage Maker" folder under the external storage root. mkdirs is
        // called every time, and its result is not checked.
        File sdCard = Environment.getExternalStorageDirectory();
        File file = new File(sdCard.getAbsolutePath() + "/Photo Collage Maker");
        file.mkdirs();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDate = sdf.format(new Date());
        // The name is a timestamp with one-second resolution, so two saves within the same second
        // get the same name, and the second overwrites the first.
        String ImageName = currentDate + ".jpeg";

        File file1 = new File(file, ImageName);
        file1.renameTo(file1);
        String uri = "file://" + sdCard.getAbsolutePath() + "/Photo Collage Maker/" + ImageName;
        // AppHelper.currentDirectory is given the file path before the write is attempted, so it
        // holds this path even when writing then fails.
        AppHelper.currentDirectory = sdCard.getAbsolutePath() + "/Photo Collage Maker/" + ImageName;
        Log.d("cache uri=", uri);

        // The stream is closed by try-with-resources. The bitmap is written as JPEG at quality
        // 100.
        try (OutputStream fout = new FileOutputStream(file1)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();

            // The media scanner broadcast lets gallery apps index the new file.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file1)));
            Toast.makeText(getApplicationContext(), "Image Saved", Toast.LENGTH_LONG).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image Not Saved", Toast.LENGTH_LONG).show();
            return false;
        }

    }

    private Bitmap captureMainFrame() {
        // Draws mainFrame and the stickers added to it into a new ARGB bitmap. mainFrame must
        // already be laid out with a nonzero size.
        Bitmap bitmap = Bitmap.createBitmap(mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mainFrame.draw(canvas);

        return bitmap;
    }

    /**
     * Click handling for the sticker strip. Each click adds a new StickerView that shows the
     * chosen drawable and fills mainFrame, with the same delete, edit and bring-to-top behaviour
     * as text stickers.
     */
    private void showStickers() {

        loadStickerIds();
        stickerAdapter = new StickerAdapter(FrameEditActivity.this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final StickerView stickerView = new StickerView(FrameEditActivity.this);
                // Records the drawable id of the most recently chosen sticker. The position
                // indexes stickerIds, the same list the adapter shows.
                selectedStickerId = stickerIds.get(position);
                stickerView.setImageResource(selectedStickerId);
                stickerView.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onDeleteClick() {
                        stickerViews.remove(stickerView);
                        mainFrame.removeView(stickerView);
                    }

                    @Override
                    public void onEdit(StickerView view) {
                        selectedSticker.setInEdit(false);
                        selectedSticker = view;
                        selectedSticker.setInEdit(true);
                    }

                    @Override
                    public void onTop(StickerView view) {
                        int currentIndex = stickerViews.indexOf(view);
                        if (currentIndex == stickerViews.size() - 1) {
                            return;
                        }
                        StickerView stickerView = (StickerView) stickerViews.remove(currentIndex);
                        stickerViews.add(stickerViews.size(), stickerView);
                    }
                });
                FrameLayout.LayoutParams stickerViewLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT

                );
                mainFrame.addView(stickerView, stickerViewLayoutParams);
                stickerViews.add(stickerView);
                // Calls the listener's own selectSticker below, which does the same as the
                // dialog's version: edit mode moves from the old selection to the new sticker.
                selectSticker(stickerView);


            }

            private void selectSticker(StickerView view) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                selectedSticker = view;
                view.setInEdit(true);
            }
        });
    }

    /**
     * Thirty-seven drawables, s_1 to s_37, in the order the strip shows them. A strip position p
     * maps to s_(p+1).
     */
    private void loadStickerIds() {
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.s_1);
        stickerIds.add(R.drawable.s_2);
        stickerIds.add(R.drawable.s_3);
        stickerIds.add(R.drawable.s_4);
        stickerIds.add(R.drawable.s_5);
        stickerIds.add(R.drawable.s_6);
        stickerIds.add(R.drawable.s_7);
        stickerIds.add(R.drawable.s_8);
        stickerIds.add(R.drawable.s_9);
        stickerIds.add(R.drawable.s_10);
        stickerIds.add(R.drawable.s_11);
        stickerIds.add(R.drawable.s_12);
        stickerIds.add(R.drawable.s_13);
        stickerIds.add(R.drawable.s_14);
        stickerIds.add(R.drawable.s_15);
        stickerIds.add(R.drawable.s_16);
        stickerIds.add(R.drawable.s_17);
        stickerIds.add(R.drawable.s_18);
        stickerIds.add(R.drawable.s_19);
        stickerIds.add(R.drawable.s_20);
        stickerIds.add(R.drawable.s_21);
        stickerIds.add(R.drawable.s_22);
        stickerIds.add(R.drawable.s_23);
        stickerIds.add(R.drawable.s_24);
        stickerIds.add(R.drawable.s_25);
        stickerIds.add(R.drawable.s_26);
        stickerIds.add(R.drawable.s_27);
        stickerIds.add(R.drawable.s_28);
        stickerIds.add(R.drawable.s_29);
        stickerIds.add(R.drawable.s_30);
        stickerIds.add(R.drawable.s_31);
        stickerIds.add(R.drawable.s_32);
        stickerIds.add(R.drawable.s_33);
        stickerIds.add(R.drawable.s_34);
        stickerIds.add(R.drawable.s_35);
        stickerIds.add(R.drawable.s_36);
        stickerIds.add(R.drawable.s_37);


    }

    @Override
    public void onBackPressed() {
        // finish is requested before the superclass runs, so back closes the activity even when
        // frame fragments are on the back stack.
        finish();
        super.onBackPressed();
    }

    /**
     * Built while the activity is constructed on the main thread, so posted runnables run on the
     * main thread.
     */
    Handler handler = new Handler();

    Runnable adRunnable = new Runnable() {
        @Override
        public void run() {

            // The ad is shown only while ImagePickerActivity.showAd is set, and showAd
            // further requires a loaded ad.
            if (ImagePickerActivity.showAd) {
                showAd();
            }
        }
    };


    /**
     * Any previous ad is destroyed first, so each resume leaves one live ad instance. The
     * placement id comes from a string resource, and loading starts immediately at the end of the
     * method.
     */
    private void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial_2));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback

                ImagePickerActivity.showAd = false;
                // After a dismissal the flag is cleared and the next ad starts loading. Any
                // pending show is removed, so the same visit does not show another ad unless the
                // flag is set again elsewhere.
                interstitialAd.loadAd();
                handler.removeCallbacks(adRunnable);
            }
        });
        interstitialAd.loadAd();
    }

    /**
     * Shows the ad only if it has finished loading. Otherwise nothing happens, and the runnable is
     * not posted again.
     */
    private void showAd() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAd();
        // Loading runs in the background, so the ad appears only if it finished loading within the
        // 3000 ms delay and the flag is still set when the runnable runs.
        handler.postDelayed(adRunnable, 3000);
    }

    @Override
    public void onPause() {
        // Removes the pending show so that an ad does not appear after the user has left this
        // screen.
        handler.removeCallbacks(adRunnable);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the ad instance held since the last loadAd, before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
