/*
 * Lets the user adjust one photo before it goes back to the collage screen. It loads the image
 * path held in CollageEditingActivity.imageUri, shows it in a preview, and offers colour effects,
 * blur, 90-degree rotation, a mirror flip and replacing the photo from the gallery. All buttons go
 * to one click handler, which uses two flags to keep the effect strip and the blur seek bar from
 * showing together. Rotation and blur work on bitmaps, and each blur is recomputed from the
 * unblurred workingBitmap; flip and effects are applied to the preview view itself. On done,
 * whatever the main frame draws is captured and written as a JPEG to external storage, its path
 * goes back through CollageEditingActivity's static fields, and the screen finishes with
 * RESULT_OK.
 */
package telvitia.pip.camera.collagemaker.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import telvitia.pip.camera.collagemaker.R;
import unnamed.ImageFilters;

/**
 * Registers itself as the click listener of every button, so onClick dispatches on the view id.
 */
public class ImageEditActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Frame captured on done; being public and static, it outlives this activity and other classes
     * can read it.
     */
    public static Bitmap savedBitmap;
    private ImageView backView;
    private ImageView doneView;
    private ImageView effectView1;
    private ImageView effectView10;
    private ImageView effectView11;
    private ImageView effectView12;
    private ImageView effectView13;
    private ImageView effectView14;
    private ImageView effectView15;
    private ImageView effectView16;
    private ImageView effectView17;
    private ImageView effectView18;
    private ImageView effectView19;
    /**
     * True while the effect strip is hidden; the effect button reads it to decide whether to show
     * or hide the strip.
     */
    public boolean effectPanelHidden = true;

    private HorizontalScrollView effectScrollView;

    private ImageView effectToggleView;

    private ImageView effectView2;
    private ImageView effectView20;
    private ImageView effectView21;
    private ImageView effectView22;
    private ImageView effectView3;
    private ImageView effectView4;
    private ImageView effectView5;
    private ImageView effectView6;
    private ImageView effectView7;
    private ImageView effectView8;
    private ImageView effectView9;
    private ImageView blurView;
    private ImageView rotateView;
    private ImageView flipView;
    private ImageView galleryView;
    private DiscreteSeekBar blurSeekBar;

    private ImageView previewView;

    /**
     * Content URI of the photo last picked from the gallery, set in onActivityResult.
     */
    public Uri imageUri;
    private ImageView originalEffectView;
    private Bitmap originalBitmap;
    private FrameLayout mainFrame;
    /**
     * Radius used whenever the preview is blurred; its default of 2.0 is already applied by a
     * rotation before the seek bar is touched.
     */
    private float blurRadius = 2.0f;
    /**
     * Unblurred image that blur and rotation start from; rotation replaces it but blur never does,
     * so repeated blurs don't stack.
     */
    private Bitmap workingBitmap;
    /**
     * True when the preview isn't mirrored; each flip toggles it.
     */
    private boolean flipped = true;
    /**
     * Set to 90 on every rotation, so it holds the step per click, not the total angle.
     */
    private int rotationAngle = 0;
    public boolean actionTaken = false;
    /**
     * False while the blur seek bar is visible; the blur button toggles on it.
     */
    public boolean seekBarHidden = false;
    /**
     * Path of the file written on done, or null when writing failed.
     */
    private String savedPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initMainViews has to run before setupEffectButtons, because the latter hides
        // effectScrollView, which is only looked up in initMainViews; swapping the calls would
        // leave that field null.
        initMainViews();
        setupEffectButtons();
    }

    /**
     * Binds the original thumbnail and the 22 numbered effect thumbnails to this activity's click
     * handler.
     */
    @SuppressLint({"WrongConstant"})
    private void setupEffectButtons() {
        originalEffectView = (ImageView) findViewById(R.id.ef_original);
        originalEffectView.setOnClickListener(this);

        effectView1 = (ImageView) findViewById(R.id.ef1);
        effectView1.setOnClickListener(this);
        effectView2 = (ImageView) findViewById(R.id.ef2);
        effectView2.setOnClickListener(this);
        effectView3 = (ImageView) findViewById(R.id.ef3);
        effectView3.setOnClickListener(this);
        effectView4 = (ImageView) findViewById(R.id.ef4);
        effectView4.setOnClickListener(this);
        effectView5 = (ImageView) findViewById(R.id.ef5);
        effectView5.setOnClickListener(this);
        effectView6 = (ImageView) findViewById(R.id.ef6);
        effectView6.setOnClickListener(this);
        effectView7 = (ImageView) findViewById(R.id.ef7);
        effectView7.setOnClickListener(this);
        effectView8 = (ImageView) findViewById(R.id.ef8);
        effectView8.setOnClickListener(this);
        effectView9 = (ImageView) findViewById(R.id.ef9);
        effectView9.setOnClickListener(this);
        effectView10 = (ImageView) findViewById(R.id.ef10);
        effectView10.setOnClickListener(this);
        effectView11 = (ImageView) findViewById(R.id.ef11);
        effectView11.setOnClickListener(this);
        effectView12 = (ImageView) findViewById(R.id.ef12);
        effectView12.setOnClickListener(this);
        effectView13 = (ImageView) findViewById(R.id.ef13);
        effectView13.setOnClickListener(this);
        effectView14 = (ImageView) findViewById(R.id.ef14);
        effectView14.setOnClickListener(this);
        effectView15 = (ImageView) findViewById(R.id.ef15);
        effectView15.setOnClickListener(this);
        effectView16 = (ImageView) findViewById(R.id.ef16);
        effectView16.setOnClickListener(this);
        effectView17 = (ImageView) findViewById(R.id.ef17);
        effectView17.setOnClickListener(this);
        effectView18 = (ImageView) findViewById(R.id.ef18);
        effectView18.setOnClickListener(this);
        effectView19 = (ImageView) findViewById(R.id.ef19);
        effectView19.setOnClickListener(this);
        effectView20 = (ImageView) findViewById(R.id.ef20);
        effectView20.setOnClickListener(this);
        effectView21 = (ImageView) findViewById(R.id.ef21);
        effectView21.setOnClickListener(this);
        effectView22 = (ImageView) findViewById(R.id.ef22);
        effectView22.setOnClickListener(this);
        // Each thumbnail gets the same ImageFilters call that the matching case in onClick applies
        // to the preview.
        ImageFilters.applyOriginal(originalEffectView);
        ImageFilters.applyGrayscale(effectView1);
        ImageFilters.applyDesaturateWarm(effectView2);
        ImageFilters.applyDarkTone(effectView3);
        ImageFilters.applyOverexpose(effectView4);
        ImageFilters.applyBrightenSoft(effectView5);
        ImageFilters.applyHighlight(effectView6);
        ImageFilters.applyHighlightShadow(effectView7);
        ImageFilters.applyCoolTone(effectView8);
        ImageFilters.applyWarmTone(effectView9);
        ImageFilters.applyWarmGrayTone(effectView10);
        ImageFilters.applyCoolGrayTone(effectView11);
        ImageFilters.applyCyanTone(effectView12);
        ImageFilters.applyAlphaOnly(effectView13);
        ImageFilters.applyVintage(effectView14);
        ImageFilters.applyFilmTone(effectView15);
        ImageFilters.applyGoldTone(effectView16);
        ImageFilters.applyMistTone(effectView17);
        ImageFilters.applySoftTone(effectView18);
        ImageFilters.applyFadeTone(effectView19);
        ImageFilters.applyRetroTone(effectView20);
        ImageFilters.applyNoirTone(effectView21);
        ImageFilters.applyNoirBright(effectView22);
        // The effect strip starts hidden.
        effectScrollView.setVisibility(View.GONE);
    }

    /**
     * Loads the starting photo and looks up the main controls. The static imageUri is turned into
     * a string and decoded as a file path, so it must hold a plain path; if decoding yields null,
     * createScaledBitmap throws on it.
     */
    private void initMainViews() {
        previewView = (ImageView) findViewById(R.id.iv_showimage);
        originalBitmap = BitmapFactory.decodeFile(String.valueOf(CollageEditingActivity.imageUri));
        // Scales to exactly 1200x1200 without keeping the aspect ratio: a 4000x3000 photo has its
        // width divided by 3.33 and its height by 2.5. Filter false means nearest-pixel sampling.
        originalBitmap = Bitmap.createScaledBitmap(originalBitmap, 1200, 1200, false);
        // Both fields share one bitmap until a rotation gives workingBitmap a new one.
        workingBitmap = originalBitmap;
        previewView.setImageBitmap(workingBitmap);
        effectToggleView = (ImageView) findViewById(R.id.iv_effact);
        effectToggleView.setOnClickListener(this);
        effectScrollView = (HorizontalScrollView) findViewById(R.id.HL_Effact);
        backView = (ImageView) findViewById(R.id.fback);
        backView.setOnClickListener(this);
        doneView = (ImageView) findViewById(R.id.ic_done);
        doneView.setOnClickListener(this);
        galleryView = (ImageView) findViewById(R.id.iv_Gallary);
        galleryView.setOnClickListener(this);
        mainFrame = (FrameLayout) findViewById(R.id.MainFrame);
        blurView = (ImageView) findViewById(R.id.iv_Blur);
        blurView.setOnClickListener(this);
        rotateView = (ImageView) findViewById(R.id.iv_Rotate);
        rotateView.setOnClickListener(this);
        flipView = (ImageView) findViewById(R.id.iv_Flip);
        flipView.setOnClickListener(this);
        blurSeekBar = (DiscreteSeekBar) findViewById(R.id.blurseekBar);
        // The transformer doubles as a progress listener: it re-blurs the preview on every change
        blurSeekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                // Reads the progress from the bar instead of using value, and blurs workingBitmap
                // rather than the already blurred preview, so the result depends only on the
                // current radius.
                blurRadius = (float) blurSeekBar.getProgress();
                previewView.setImageBitmap(blurBitmap(workingBitmap, blurRadius));
                // Returns value unchanged, so the number the bar shows equals its progress.
                return value;
            }
        });
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View v) {
        int id = v.getId();
        if (id != R.id.fback) {
            if (id != R.id.ic_done) {
                if (id != R.id.iv_Blur) {
                    if (id != R.id.iv_Flip) {
                        if (id != R.id.iv_Gallary) {
                            if (id != R.id.iv_Rotate) {
                                if (id != R.id.iv_effact) {
                                    // Effect cases change only the preview and leave the panel
                                    // flags alone, so the strip stays open for trying another
                                    // effect.
                                    switch (id) {
                                        case R.id.ef1:
                                            ImageFilters.applyGrayscale(previewView);
                                            return;
                                        case R.id.ef10:
                                            ImageFilters.applyWarmGrayTone(previewView);
                                            return;
                                        case R.id.ef11:
                                            ImageFilters.applyCoolGrayTone(previewView);
                                            return;
                                        case R.id.ef12:
                                            ImageFilters.applyCyanTone(previewView);
                                            return;
                                        case R.id.ef13:
                                            ImageFilters.applyAlphaOnly(previewView);
                                            return;
                                        case R.id.ef14:
                                            ImageFilters.applyVintage(previewView);
                                            return;
                                        case R.id.ef15:
                                            ImageFilters.applyFilmTone(previewView);
                                            return;
                                        case R.id.ef16:
                                            ImageFilters.applyGoldTone(previewView);
                                            return;
                                        case R.id.ef17:
                                            ImageFilters.applyMistTone(previewView);
                                            return;
                                        case R.id.ef18:
                                            ImageFilters.applySoftTone(previewView);
                                            return;
                                        case R.id.ef19:
                                            ImageFilters.applyFadeTone(previewView);
                                            return;
                                        case R.id.ef2:
                                            ImageFilters.applyDesaturateWarm(previewView);
                                            return;
                                        case R.id.ef20:
                                            ImageFilters.applyRetroTone(previewView);
                                            return;
                                        case R.id.ef21:
                                            ImageFilters.applyNoirTone(previewView);
                                            return;
                                        case R.id.ef22:
                                            ImageFilters.applyNoirBright(previewView);
                                            return;
                                        case R.id.ef3:
                                            ImageFilters.applyDarkTone(previewView);
                                            return;
                                        case R.id.ef4:
                                            ImageFilters.applyOverexpose(previewView);
                                            return;
                                        case R.id.ef5:
                                            ImageFilters.applyBrightenSoft(previewView);
                                            return;
                                        case R.id.ef6:
                                            ImageFilters.applyHighlight(previewView);
                                            return;
                                        case R.id.ef7:
                                            ImageFilters.applyHighlightShadow(previewView);
                                            return;
                                        case R.id.ef8:
                                            ImageFilters.applyCoolTone(previewView);
                                            return;
                                        case R.id.ef9:
                                            ImageFilters.applyWarmTone(previewView);
                                            return;
                                        case R.id.ef_original:
                                            ImageFilters.applyOriginal(previewView);
                                            return;
                                        default:
                                            return;
                                    }
                                }
                                // Opening the strip hides the blur bar in the same step, so the
                                // two panels never show together.
                                if (effectPanelHidden) {
                                    effectPanelHidden = false;
                                    seekBarHidden = true;
                                    actionTaken = true;
                                    blurSeekBar.setVisibility(View.GONE);
                                    effectScrollView.setVisibility(View.VISIBLE);
                                    return;
                                }
                                blurSeekBar.setVisibility(View.GONE);
                                effectScrollView.setVisibility(View.GONE);
                                seekBarHidden = true;
                                effectPanelHidden = true;
                                actionTaken = true;
                                return;
                            }
                            // rotateImage redraws the preview blurred at the current radius, and
                            // then both panels are closed.
                            rotateImage();
                            blurSeekBar.setVisibility(View.GONE);
                            effectScrollView.setVisibility(View.GONE);
                            seekBarHidden = true;
                            actionTaken = true;
                            effectPanelHidden = true;
                            return;
                        }
                        seekBarHidden = true;
                        blurSeekBar.setVisibility(View.GONE);
                        effectScrollView.setVisibility(View.GONE);
                        effectPanelHidden = true;
                        actionTaken = true;
                        // Below API 23 storage permission is granted at install, so the picker
                        // opens at once. Otherwise it opens only if the permission is already
                        // granted (0 is PERMISSION_GRANTED); if not, the permission is requested
                        // with request code 1 and this click opens nothing.
                        if (Build.VERSION.SDK_INT < 23) {
                            pickFromGallery();
                        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") == 0) {
                            pickFromGallery();
                        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        }
                    } else if (flipped) {
                        blurSeekBar.setVisibility(View.GONE);
                        effectScrollView.setVisibility(View.GONE);
                        seekBarHidden = true;
                        effectPanelHidden = true;
                        actionTaken = true;
                        previewView.setRotationY(180.0f);
                        flipped = false;
                    } else {
                        blurSeekBar.setVisibility(View.GONE);
                        effectScrollView.setVisibility(View.GONE);
                        seekBarHidden = true;
                        effectPanelHidden = true;
                        actionTaken = true;
                        previewView.setRotationY(360.0f);
                        flipped = true;
                    }
                } else if (seekBarHidden) {
                    blurSeekBar.setVisibility(View.VISIBLE);
                    effectScrollView.setVisibility(View.GONE);
                    effectPanelHidden = true;
                    actionTaken = true;
                    seekBarHidden = false;
                } else {
                    seekBarHidden = true;
                    blurSeekBar.setVisibility(View.GONE);
                    effectScrollView.setVisibility(View.GONE);
                    effectPanelHidden = true;
                    actionTaken = true;
                }
            } else {
                seekBarHidden = true;
                blurSeekBar.setVisibility(View.GONE);
                effectScrollView.setVisibility(View.GONE);
                effectPanelHidden = true;
                actionTaken = true;
                // saveBitmapToFile sets savedPath, so it must run before Uri.parse(savedPath).
                // savedPath is cleared when writing fails, and then the screen stays open.
                saveEditedImage();
                if (this.savedPath == null) {
                    return;
                }
                // The result goes back through static fields: isFirstRun is set, and imageUri
                // becomes the plain file path, the same form initMainViews decodes.
                CollageEditingActivity.isFirstRun = true;
                CollageEditingActivity.imageUri = Uri.parse(this.savedPath);
                setResult(RESULT_OK);
                finish();
            }
        } else {
            seekBarHidden = true;
            blurSeekBar.setVisibility(View.GONE);
            effectScrollView.setVisibility(View.GONE);
            effectPanelHidden = true;
            actionTaken = true;
            // Leaves without saving or setting a result, so CollageEditingActivity's fields stay
            // as they were.
            finish();
        }
    }

    /**
     * Each call turns workingBitmap a further 90 degrees clockwise, so three clicks give 270, and
     * a 1200x1200 image keeps its size. The preview then shows a blurred copy at blurRadius.
     */
    private void rotateImage() {
        rotationAngle = 90;
        workingBitmap = rotateBitmap(workingBitmap, (float) rotationAngle);
        previewView.setImageBitmap(blurBitmap(workingBitmap, blurRadius));
    }

    /**
     * Builds a new bitmap through a rotation matrix. createBitmap sizes it to the rotated bounds,
     * so at 90 degrees a WxH source becomes HxW, and filter true smooths the resampled pixels.
     */
    public Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Returns a new blurred bitmap and leaves the input as it is; needs API 17, where
     * ScriptIntrinsicBlur is available.
     */
    @TargetApi(17)
    private Bitmap blurBitmap(Bitmap bitmap, float radius) {
        // ScriptIntrinsicBlur only accepts radii in (0, 25]
        if (((double) radius) <= 0.0d) {
            // For example, a seek bar at 0 gives 0.1, and a radius of 40 is cut to 25.
            radius = 0.1f;
        } else if (radius > 25.0f) {
            radius = 25.0f;
        }
        // The output is ARGB_8888, matching the four-byte U8_4 element the blur script is created
        // with.
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), conf);
        // A RenderScript context is created on every call and destroyed at the end, so each
        // seek-bar change pays that setup cost.
        RenderScript rs = RenderScript.create(this);
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);
        script.forEach(output);
        // copyTo moves the blurred pixels from the allocation into blurredBitmap, so it has to
        // come before rs.destroy.
        output.copyTo(blurredBitmap);
        rs.destroy();
        return blurredBitmap;
    }

    private void pickFromGallery() {
        // Opens the system image picker; the choice comes back in onActivityResult under request
        // code 2.
        startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /**
     * Captures what mainFrame currently draws instead of encoding workingBitmap, and keeps the
     * capture in the static savedBitmap before writing it.
     */
    private void saveEditedImage() {
        savedBitmap = captureDrawing();
        saveBitmapToFile(savedBitmap);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into Image/Photo Collage Maker under external
     * storage, creating the folders if they don't exist. The name comes from incrementing the
     * static counter CollageEditingActivity.canvasHeight: if it was 4, the file is
     * GridEdit_5.jpeg.
     */
    private void saveBitmapToFile(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        String savefilepath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File baseDir = new File(savefilepath, "/Image/" + "Photo Collage Maker");
        baseDir.mkdirs();
        new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        CollageEditingActivity.canvasHeight++;
        String fname = "GridEdit_" + CollageEditingActivity.canvasHeight + ".jpeg";
        File imageFile = new File(baseDir, fname);
        imageFile.renameTo(imageFile);
        // CacheUri is only written to the log.
        String CacheUri = "file://" + savefilepath + "/Image/" + "Photo Collage Maker" + "/" + fname;
        this.savedPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Image/Photo Collage Maker/" + fname;
        Log.d("cache uri=", CacheUri);
        // The try-with-resources closes the stream even when compress or flush throws.
        try (OutputStream myOutputStream = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, myOutputStream);
            myOutputStream.flush();
            myOutputStream.close();
            // The media scanner broadcast lets gallery apps index the new file.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(imageFile)));
        } catch (Exception e) {
            e.printStackTrace();
            this.savedPath = null;
        }
    }

    /**
     * Turns on mainFrame's drawing cache and copies it with createBitmap, so the copy outlives the
     * cache when it is turned off again. On API 19 and above the copy's config is set to
     * ARGB_8888.
     */
    private Bitmap captureDrawing() {
        mainFrame.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(mainFrame.getDrawingCache());
        if (Build.VERSION.SDK_INT >= 19) {
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
        }
        mainFrame.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Acts only on a successful gallery pick; cancelled picks and other request codes leave the
     * image as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2 is the request code used by pickFromGallery. If getBitmap throws,
        // the pick is ignored.
        if (resultCode == RESULT_OK && requestCode == 2) {
            imageUri = data.getData();
            try {
                originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The picked photo is scaled to 1200x1200 like the first one. Replacing workingBitmap
            // drops earlier rotations, and the preview shows the photo unblurred; the view's
            // mirroring through rotationY is left unchanged.
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, 1200, 1200, false);
            workingBitmap = originalBitmap;
            previewView.setImageBitmap(workingBitmap);
        }
    }
}
