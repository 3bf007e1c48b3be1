/*
 * Lets the user edit one photo and save it as a JPEG. initMainViews decodes the file named by
 * FrameEditActivity.imageUri into loadedBitmap and workingBitmap, and a gallery pick can replace
 * both. Rotation rebuilds workingBitmap, while blur, flip and the colour filters change only what
 * previewImage shows. onClick routes every button and uses two flags so that at most one of the
 * blur seek bar and the effect strip is visible. On done, mainFrame is drawn to a bitmap and
 * cropped to its opaque pixels. The result is written under /picframe/save, and its path is handed
 * back through FrameEditActivity's static fields.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;

import telvitia.pip.camera.collagemaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppHelper;
import unnamed.ImageFilters;

/**
 * Handles image editing operations including rotate, flip, blur and filters.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {

    // normal view
    private ImageView previewImage, effectToggleButton, doneButton, backButton, galleryButton;
    /**
     * The container that captureFrame draws; its rendered pixels, not workingBitmap, become the
     * saved image.
     */
    private FrameLayout mainFrame;
    /**
     * loadedBitmap is the decoded or picked source. workingBitmap starts as the same object and is
     * replaced by each rotation. Blur always reads workingBitmap, so blurs never stack on each
     * other.
     */
    private Bitmap loadedBitmap,workingBitmap;
    /**
     * Static, so the last saved result outlives this activity; it is assigned on every done tap.
     */
    public static Bitmap editedBitmap;
    private HorizontalScrollView effectScroll;

    /**
     * Content Uri returned by the gallery picker in onActivityResult.
     */
    public Uri pickedUri;
    /**
     * Plain file path of the last save, or null when writing threw; the done handler branches on
     * it.
     */
    private String savedPath;

    private SeekBar blurSeekBar;
    private ImageView blurButton, rotateButton, flipButton;

    /**
     * effectPanelHidden is true while the effect strip is hidden. blurPanelOpen is true while the
     * seek bar is hidden, so the next blur tap shows it.
     */
    public boolean effectPanelHidden = true,blurPanelOpen = true,hasEdits = false;

    /**
     * rotateImage sets this to 90 on every call, so it is the size of one step, not a running
     * total.
     */
    private int rotationAngle = 0;
    /**
     * Last seek bar value. rotateImage reuses it so that a rotated preview keeps the same blur; it
     * starts at 2.
     */
    private float blurRadius = 2.0f;
    /**
     * True means the preview is currently unmirrored, so the next flip tap sets rotationY to 180.
     */
    private boolean isFlipped = true;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit_family);

        // full screen config
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initMainViews must run first because it assigns effectScroll, which initEffectViews
        // hides at its end.
        initMainViews();
        initEffectViews();
    }

    /** Effect view var **/
    private ImageView effectOriginalButton,effectButton1,effectButton2,effectButton3,effectButton4,effectButton5,effectButton6,effectButton7,effectButton8,
            effectButton9,effectButton10,effectButton11,effectButton12,effectButton13,effectButton14,effectButton15,effectButton16,effectButton17,effectButton18,
            effectButton19,effectButton20,effectButton21,effectButton22;

    /**
     * Wires the original thumbnail and the 22 effect thumbnails to onClick. Each thumbnail is
     * rendered with the same ImageFilters call that its click case applies to previewImage, so it
     * previews that result.
     */
    private void initEffectViews() {

        effectOriginalButton = (ImageView)findViewById(R.id.ef_original);
        effectOriginalButton.setOnClickListener(this);

        effectButton1 = (ImageView)findViewById(R.id.ef1);
        effectButton1.setOnClickListener(this);

        effectButton2 = (ImageView)findViewById(R.id.ef2);
        effectButton2.setOnClickListener(this);

        effectButton3 = (ImageView)findViewById(R.id.ef3);
        effectButton3.setOnClickListener(this);

        effectButton4 = (ImageView)findViewById(R.id.ef4);
        effectButton4.setOnClickListener(this);

        effectButton5 = (ImageView)findViewById(R.id.ef5);
        effectButton5.setOnClickListener(this);

        effectButton6 = (ImageView)findViewById(R.id.ef6);
        effectButton6.setOnClickListener(this);

        effectButton7 = (ImageView)findViewById(R.id.ef7);
        effectButton7.setOnClickListener(this);

        effectButton8 = (ImageView)findViewById(R.id.ef8);
        effectButton8.setOnClickListener(this);

        effectButton9 = (ImageView)findViewById(R.id.ef9);
        effectButton9.setOnClickListener(this);

        effectButton10 = (ImageView)findViewById(R.id.ef10);
        effectButton10.setOnClickListener(this);

        effectButton11 = (ImageView)findViewById(R.id.ef11);
        effectButton11.setOnClickListener(this);

        effectButton12 = (ImageView)findViewById(R.id.ef12);
        effectButton12.setOnClickListener(this);

        effectButton13 = (ImageView)findViewById(R.id.ef13);
        effectButton13.setOnClickListener(this);

        effectButton14 = (ImageView)findViewById(R.id.ef14);
        effectButton14.setOnClickListener(this);

        effectButton15 = (ImageView)findViewById(R.id.ef15);
        effectButton15.setOnClickListener(this);

        effectButton16 = (ImageView)findViewById(R.id.ef16);
        effectButton16.setOnClickListener(this);

        effectButton17 = (ImageView)findViewById(R.id.ef17);
        effectButton17.setOnClickListener(this);

        effectButton18 = (ImageView)findViewById(R.id.ef18);
        effectButton18.setOnClickListener(this);

        effectButton19 = (ImageView)findViewById(R.id.ef19);
        effectButton19.setOnClickListener(this);

        effectButton20 = (ImageView)findViewById(R.id.ef20);
        effectButton20.setOnClickListener(this);

        effectButton21 = (ImageView)findViewById(R.id.ef21);
        effectButton21.setOnClickListener(this);

        effectButton22 = (ImageView)findViewById(R.id.ef22);
        effectButton22.setOnClickListener(this);

        ImageFilters.applyOriginal(effectOriginalButton);

        ImageFilters.applyGrayscale(effectButton1);

        ImageFilters.applyDesaturateWarm(effectButton2);

        ImageFilters.applyDarkTone(effectButton3);

        ImageFilters.applyOverexpose(effectButton4);

        ImageFilters.applyBrightenSoft(effectButton5);

        ImageFilters.applyHighlight(effectButton6);

        ImageFilters.applyHighlightShadow(effectButton7);

        ImageFilters.applyCoolTone(effectButton8);

        ImageFilters.applyWarmTone(effectButton9);

        ImageFilters.applyWarmGrayTone(effectButton10);

        ImageFilters.applyCoolGrayTone(effectButton11);

        ImageFilters.applyCyanTone(effectButton12);

        ImageFilters.applyAlphaOnly(effectButton13);

        ImageFilters.applyVintage(effectButton14);

        ImageFilters.applyFilmTone(effectButton15);

        ImageFilters.applyGoldTone(effectButton16);

        ImageFilters.applyMistTone(effectButton17);

        ImageFilters.applySoftTone(effectButton18);

        ImageFilters.applyFadeTone(effectButton19);

        ImageFilters.applyRetroTone(effectButton20);

        ImageFilters.applyNoirTone(effectButton21);

        ImageFilters.applyNoirBright(effectButton22);

        // The strip starts hidden, matching the initial effectPanelHidden = true.
        effectScroll.setVisibility(View.GONE);

    }


    // init views
    private void initMainViews() {

        previewImage = (ImageView)findViewById(R.id.iv_showimage);

        // String.valueOf turns the Uri back into its string, which decodeFile reads as a file
        // path. The done handler stores a plain path there, so the next edit can decode it
        // directly.
        loadedBitmap = BitmapFactory.decodeFile(String.valueOf(FrameEditActivity.imageUri));

        // Both fields share one bitmap until a rotation or a gallery pick replaces workingBitmap.
        workingBitmap = loadedBitmap;
        previewImage.setImageBitmap(workingBitmap);

        effectToggleButton = (ImageView)findViewById(R.id.iv_effact);
        effectToggleButton.setOnClickListener(this);

        effectScroll = (HorizontalScrollView)findViewById(R.id.HL_Effact);

        backButton = (ImageView)findViewById(R.id.fback);
        backButton.setOnClickListener(this);

        doneButton = (ImageView)findViewById(R.id.ic_done);
        doneButton.setOnClickListener(this);

        galleryButton = (ImageView)findViewById(R.id.iv_Gallary);
        galleryButton.setOnClickListener(this);

        mainFrame = (FrameLayout)findViewById(R.id.MainFrame_new);

        blurButton = (ImageView)findViewById(R.id.iv_Blur);
        blurButton.setOnClickListener(this);

        rotateButton = (ImageView)findViewById(R.id.iv_Rotate);
        rotateButton.setOnClickListener(this);

        flipButton = (ImageView)findViewById(R.id.iv_Flip);
        flipButton.setOnClickListener(this);

        blurSeekBar = (SeekBar)findViewById(R.id.blurseekBar);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int blurValue, boolean fromUser)
            {
                // Progress arrives as an int, and blurBitmap clamps it to 0.1 through 25. So
                // progress 0 blurs at 0.1 and progress 40 blurs at 25.
                blurRadius = blurValue;

                // Each change blurs workingBitmap afresh and only updates the preview, so moving
                // the bar back lowers the blur instead of blurring an already blurred image.
                previewImage.setImageBitmap(blurBitmap(workingBitmap,blurRadius));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar){ }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

    }

    // click event
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fback: // for back to previous screen

                // Closes both panels and finishes without setResult, so the caller receives the
                // default RESULT_CANCELED.
                blurPanelOpen = true;
                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);
                effectPanelHidden = true;
                hasEdits = true;
                finish();
                break;

            case R.id.ic_done: // for done and save to directory and exit

                blurPanelOpen = true;
                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);
                effectPanelHidden = true;
                hasEdits = true;
                // saveEditedImage leaves savedPath null when writing threw, which leads into the
                // cancel branch below.
                saveEditedImage();
                if (savedPath == null)
                {
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                }
                // On success the caller is told through static fields. imageUri now holds the
                // saved plain path, in the same form initMainViews decodes.
                FrameEditActivity.isFirstLaunch = true;
                FrameEditActivity.imageUri = Uri.parse(savedPath);
                setResult(RESULT_OK);
                finish();
                break;

            // Each filter case passes previewImage to ImageFilters and leaves workingBitmap and
            // the panel flags unchanged.
            case R.id.ef1:
                ImageFilters.applyGrayscale(previewImage);
                break;

            case R.id.ef2:
                ImageFilters.applyDesaturateWarm(previewImage);
                break;

            case R.id.ef3:
                ImageFilters.applyDarkTone(previewImage);
                break;

            case R.id.ef4:
                ImageFilters.applyOverexpose(previewImage);
                break;

            case R.id.ef5:
                ImageFilters.applyBrightenSoft(previewImage);
                break;

            case R.id.ef6:
                ImageFilters.applyHighlight(previewImage);
                break;

            case R.id.ef7:
                ImageFilters.applyHighlightShadow(previewImage);
                break;

            case R.id.ef8:
                ImageFilters.applyCoolTone(previewImage);
                break;

            case R.id.ef9:
                ImageFilters.applyWarmTone(previewImage);
                break;

            case R.id.ef10:
                ImageFilters.applyWarmGrayTone(previewImage);
                break;

            case R.id.ef11:
                ImageFilters.applyCoolGrayTone(previewImage);
                break;

            case R.id.ef12:
                ImageFilters.applyCyanTone(previewImage);
                break;

            case R.id.ef13:
                ImageFilters.applyAlphaOnly(previewImage);
                break;

            case R.id.ef14:
                ImageFilters.applyVintage(previewImage);
                break;

            case R.id.ef15:
                ImageFilters.applyFilmTone(previewImage);
                break;

            case R.id.ef16:
                ImageFilters.applyGoldTone(previewImage);
                break;

            case R.id.ef17:
                ImageFilters.applyMistTone(previewImage);
                break;

            case R.id.ef18:
                ImageFilters.applySoftTone(previewImage);
                break;

            case R.id.ef19:
                ImageFilters.applyFadeTone(previewImage);
                break;

            case R.id.ef20:
                ImageFilters.applyRetroTone(previewImage);
                break;

            case R.id.ef21:
                ImageFilters.applyNoirTone(previewImage);
                break;

            case R.id.ef22:
                ImageFilters.applyNoirBright(previewImage);
                break;


            case R.id.ef_original: // original
                ImageFilters.applyOriginal(previewImage);
                break;

            case R.id.iv_Gallary: // edit gallery

                blurPanelOpen = true;
                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);
                effectPanelHidden = true;
                hasEdits = true;

                // From API 23, reading storage is a runtime permission. With it, the picker opens.
                // Without it, the permission is requested with code 1 and the method returns
                // without opening the picker.
                if(Build.VERSION.SDK_INT >= 23)
                {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        openGallery();
                    }
                    else if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                    return;
                }

                // Below API 23 the permission is granted at install, so the picker opens directly.
                openGallery();

                break;

            case R.id.iv_Blur: // For Blur effect

                // Toggles the seek bar and always hides the effect strip, so the two panels never
                // show together.
                if(blurPanelOpen)
                {
                    blurSeekBar.setVisibility(View.VISIBLE);
                    effectScroll.setVisibility(View.GONE);
                    effectPanelHidden = true;
                    hasEdits = true;
                    blurPanelOpen = false;
                }
                else
                {
                    blurPanelOpen = true;
                    blurSeekBar.setVisibility(View.GONE);
                    effectScroll.setVisibility(View.GONE);
                    effectPanelHidden = true;
                    hasEdits = true;
                }

                break;

            case R.id.iv_Rotate:

                // Rotation changes the bitmap itself, so it persists through later blurs and the
                // save; both panels are closed afterwards.
                rotateImage();
                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);
                blurPanelOpen = true;
                hasEdits = true;
                effectPanelHidden = true;

                break;

            case R.id.iv_Flip: // flip Image

                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);
                blurPanelOpen = true;
                effectPanelHidden = true;
                hasEdits = true;

                // for flip Round case
                if(isFlipped)
                {
                    // Mirrors the view around its vertical axis without touching the bitmap. 360
                    // looks the same as 0, so taps alternate between mirrored and normal.
                    previewImage.setRotationY(180);
                    isFlipped = false;
                }
                else
                {
                    previewImage.setRotationY(360);
                    isFlipped = true;
                }

                break;


            case R.id.iv_effact: // For effect bar show/hide

                // Shows the effect strip and hides the seek bar, or hides both when the strip is
                // already showing.
                if(effectPanelHidden)
                {
                    effectPanelHidden = false;
                    blurPanelOpen = true;
                    hasEdits = true;
                    blurSeekBar.setVisibility(View.GONE);
                    effectScroll.setVisibility(View.VISIBLE);
                }
                else
                {
                    blurSeekBar.setVisibility(View.GONE);
                    effectScroll.setVisibility(View.GONE);

                    blurPanelOpen = true;
                    effectPanelHidden = true;
                    hasEdits = true;
                }

                break;
        }
    }

    // rotate Image
    private void rotateImage()
    {
        // Always 90, so each tap adds a quarter turn clockwise to the current bitmap; four taps
        // bring it back to the start.
        rotationAngle = 90;

        workingBitmap = rotateBitmap(workingBitmap, rotationAngle);

        // The current blur radius is re-applied to the rotated bitmap so the preview keeps its
        // blur.
        previewImage.setImageBitmap(blurBitmap(workingBitmap,blurRadius));
    }

    // rotate bitmap
    public Bitmap rotateBitmap(Bitmap bmpOriginal, float degree)
    {
        int w = bmpOriginal.getWidth();
        int h = bmpOriginal.getHeight();

        Matrix matrix = new Matrix();
        // Bitmap.createBitmap with this matrix sizes the new bitmap to the rotated bounds. A
        // 1200x800 source at 90 degrees becomes 800x1200, and filter=true smooths the resampling.
        matrix.postRotate(degree);

        return Bitmap.createBitmap(bmpOriginal, 0, 0, w, h, matrix, true);
    }

    // blur effect bitmap
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Bitmap bmp, float radius)
    {
        Bitmap out = null;

        // ScriptIntrinsicBlur accepts radii above 0 up to 25, so the value is clamped into that
        // range first.
        if(radius <= 0)
            radius = 0.1f;

        if (radius > 25)
            radius = 25.0f;

        // blur with the RenderScript intrinsic
        out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

        // A RenderScript context is created and destroyed on every call, including each seek bar
        // change.
        RenderScript rsRender = RenderScript.create(this);

        Allocation inputAllocation = Allocation.createFromBitmap(rsRender, bmp);
        Allocation outputAllocation = Allocation.createFromBitmap(rsRender, out);

        // U8_4 matches the ARGB_8888 layout of the output bitmap.
        ScriptIntrinsicBlur blurIntrinsic = ScriptIntrinsicBlur.create(rsRender, Element.U8_4(rsRender));

        blurIntrinsic.setInput(inputAllocation);
        blurIntrinsic.setRadius(radius);
        blurIntrinsic.forEach(outputAllocation);
        // forEach writes into the output allocation; copyTo moves those pixels back into the out
        // bitmap.
        outputAllocation.copyTo(out);

        rsRender.destroy();

        return out;
    }


    // open main gallery
    private void openGallery()
    {
        // Request code 2 ties the result to the matching case in onActivityResult.
        Intent pick_intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pick_intent,2);
    }

    // on Activity Result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode,data);

        switch (requestCode)
        {
            case 2:
                // Any other result code, such as a cancelled pick, leaves the current image in
                // place.
                if (resultCode == RESULT_OK)
                {
                    pickedUri = data.getData();

                    try
                    {
                        // If this throws, the exception is printed and the pick is ignored.
                        loadedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),pickedUri);

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        return;
                    }

                    // Resampling to a fixed 1200x1200 does not keep the aspect ratio, so a
                    // 3000x2000 photo becomes a square with changed proportions. Filtering is off.
                    loadedBitmap = Bitmap.createScaledBitmap(loadedBitmap,1200,1200,false);
                    // Rotation and blur work from the picked image from here on.
                    workingBitmap = loadedBitmap;

                    previewImage.setImageBitmap(workingBitmap);
                }
                break;
        }
    }


    // save main bitmap image to directory
    private void saveEditedImage()
    {
        // Saves what mainFrame draws, so view-level changes shown in the frame are included.
        editedBitmap = captureFrame();
        saveBitmap(editedBitmap);
    }
    private void saveBitmap(Bitmap bitmap)
    {
        Log.v("TAG","saveImageInCache is called");
        File root = Environment.getExternalStorageDirectory();
        File mFolder = new File(root.getAbsolutePath() + "/picframe/save");

        if (!mFolder.exists())
        {
            mFolder.mkdirs();
        }

        String dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mFile = null;

        // The shared counter is bumped before naming, so each save gets the next GridEdit_ number.
        // A name that already exists is overwritten, because FileOutputStream truncates the file.
        AppHelper.lastValue++;

        String fileName = "GridEdit_"+AppHelper.lastValue+".jpeg";

        mFile = new File(mFolder,fileName);

        File nmFile = new File(mFolder,fileName);
        mFile.renameTo(nmFile);

        // uri of the saved file
        String uri = "file://"+root.getAbsolutePath() + "/picframe/save/"+fileName;

        // Set before writing and cleared in the catch, so it stays non-null only once the file is
        // written and the scan broadcast has been sent.
        savedPath = root.getAbsolutePath() + "/picframe/save/"+fileName;

        Log.d("cache uri=",uri);

        try {
            OutputStream out = new FileOutputStream(mFile);

            try {
                // Quality 100 is the highest JPEG setting; close runs in finally even if compress
                // or flush throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }

            // notifying the Android system
            buildBroadcastSaveOfNewImage(savedPath);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            savedPath = null;
        }
    }

    // for capture screen
    private Bitmap captureFrame()
    {
        // mainFrame must already be laid out, because Bitmap.createBitmap throws for a zero width
        // or height.
        Bitmap capture = Bitmap.createBitmap(mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(capture);
        // draw renders the frame with its children and their view transforms, such as the flip's
        // rotationY.
        mainFrame.draw(c);

        return cropToContent(capture);
    }

    // for crop capture bitmap to its non-transparent area
    Bitmap cropToContent(Bitmap bitmap) {
        // Scans every pixel for a nonzero alpha byte and keeps the bounding box of those pixels.
        // For example, opaque pixels only in columns 10 to 19 and rows 5 to 9 give a 10x5 crop at
        // (10,5).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The bounds start inverted so that the first opaque pixel found sets all four.
        int top = height;
        int bottom = -1;
        int left = width;
        int right = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (((bitmap.getPixel(x, y) >> 24) & 0xff) > 0) {
                    if (x < left) {
                        left = x;
                    }
                    if (x > right) {
                        right = x;
                    }
                    if (y < top) {
                        top = y;
                    }
                    if (y > bottom) {
                        bottom = y;
                    }
                }
            }
        }

        int newWidth = right - left + 1;
        int newHeight = bottom - top + 1;
        // With no opaque pixel the bounds stay inverted, and null is returned.
        if (right < left || bottom < top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, newWidth, newHeight);
    }

    // for generate broadcasat intent with URI of captured image
    private void buildBroadcastSaveOfNewImage(String uri)
    {
        // The media scanner broadcast lets the gallery index the new JPEG.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(new File(uri)));
        sendBroadcast(intent);
    }

}
