/*
 * Lets the user edit one image before handing it back to CollageEditingActivity2. onCreate loads
 * the file named by that activity's static pickedImageUri into originalBitmap and currentBitmap,
 * and routes every button tap to onClick. Rotation replaces currentBitmap, while the blur slider
 * and the flip change only what imageView shows, and effect taps hand imageView itself to
 * ImageFilters. On done, the whole MainFrame is drawn into a bitmap, cropped to its
 * non-transparent pixels, kept in the static sharedBitmap and written as a JPEG; when the write
 * succeeds, the saved path is stored back in pickedImageUri. The gallery button can replace both
 * bitmaps with a newly picked image.
 */
package telvitia.pip.camera.collagemaker.Activity;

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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import telvitia.pip.camera.collagemaker.R;
import unnamed.ImageFilters;

public class ImageEditActivity2 extends AppCompatActivity implements View.OnClickListener {

    /**
     * True while the effect strip is hidden, so the next effect tap shows it; every other toolbar
     * tap sets it back to true.
     */
    public boolean effectPanelOpen = true;
    /**
     * True means the next blur tap shows the slider. It starts false, so the first blur tap takes
     * the hide branch unless another toolbar tap has already set it to true.
     */
    public boolean blurPanelOpen = false;
    /**
     * Set to true by every toolbar tap, back included.
     */
    public boolean edited = false;

    /**
     * currentBitmap starts as the same object as originalBitmap and is replaced only by a rotation
     * or a new pick, so the blur shown on screen never feeds back into it.
     */
    private Bitmap originalBitmap, currentBitmap;
    private ImageView imageView, effectButton, blurButton, flipButton,
            rotateButton, backButton, doneButton, galleryButton;
    /**
     * One preview per effect; the ef1 to ef22 cases in onClick apply the same ImageFilters method
     * that each matching preview got in bindEffectViews.
     */
    private ImageView originalEffectView,
            effectView1, effectView2, effectView3, effectView4, effectView5,
            effectView6, effectView7, effectView8, effectView9, effectView10,
            effectView11, effectView12, effectView13, effectView14, effectView15,
            effectView16, effectView17, effectView18, effectView19, effectView20,
            effectView21, effectView22;

    private HorizontalScrollView effectScroll;
    public Uri selectedImageUri;
    private android.widget.FrameLayout mainFrame;
    /**
     * Request code that onActivityResult checks to recognise the gallery pick.
     */
    private static final int PICK_REQUEST = 2;

    private SeekBar blurSeekBar;
    /**
     * Overwritten with 90 before each rotation, so every tap turns the image one more quarter turn
     * from where it is.
     */
    private int rotationDegrees = 0;
    /**
     * Last slider value; it starts at 2, which is the blur rotateImage applies before the slider
     * has ever moved.
     */
    private float blurRadius = 2f;
    /**
     * Starts true; while true the next flip sets rotationY to 180, otherwise to 360, which shows
     * the image as at 0.
     */
    private boolean mirrored = true;
    /**
     * Plain filesystem path of the last JPEG written, or null after a failed write; the done case
     * reads it to decide whether to report a result.
     */
    private String savedPath;

    /**
     * Static, so it outlives this activity; holds the cropped frame capture from the last done
     * tap, or null when that capture was fully transparent.
     */
    public static Bitmap sharedBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit2);

        // set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // initMainViews must run first, because bindEffectViews hides effectScroll, which
        // initMainViews looks up.
        initMainViews();
        bindEffectViews();
    }

    /**
     * Finds the original preview and the 22 effect previews, sends their taps to onClick, then
     * passes each one to its ImageFilters method; the strip starts hidden until the effect button
     * opens it.
     */
    private void bindEffectViews() {
        // Assign IDs
        originalEffectView = findViewById(R.id.ef_original);
        originalEffectView.setOnClickListener(this);

        effectView1 = findViewById(R.id.ef1);
        effectView1.setOnClickListener(this);

        effectView2 = findViewById(R.id.ef2);
        effectView2.setOnClickListener(this);

        effectView3 = findViewById(R.id.ef3);
        effectView3.setOnClickListener(this);

        effectView4 = findViewById(R.id.ef4);
        effectView4.setOnClickListener(this);

        effectView5 = findViewById(R.id.ef5);
        effectView5.setOnClickListener(this);

        effectView6 = findViewById(R.id.ef6);
        effectView6.setOnClickListener(this);

        effectView7 = findViewById(R.id.ef7);
        effectView7.setOnClickListener(this);

        effectView8 = findViewById(R.id.ef8);
        effectView8.setOnClickListener(this);

        effectView9 = findViewById(R.id.ef9);
        effectView9.setOnClickListener(this);

        effectView10 = findViewById(R.id.ef10);
        effectView10.setOnClickListener(this);

        effectView11 = findViewById(R.id.ef11);
        effectView11.setOnClickListener(this);

        effectView12 = findViewById(R.id.ef12);
        effectView12.setOnClickListener(this);

        effectView13 = findViewById(R.id.ef13);
        effectView13.setOnClickListener(this);

        effectView14 = findViewById(R.id.ef14);
        effectView14.setOnClickListener(this);

        effectView15 = findViewById(R.id.ef15);
        effectView15.setOnClickListener(this);

        effectView16 = findViewById(R.id.ef16);
        effectView16.setOnClickListener(this);

        effectView17 = findViewById(R.id.ef17);
        effectView17.setOnClickListener(this);

        effectView18 = findViewById(R.id.ef18);
        effectView18.setOnClickListener(this);

        effectView19 = findViewById(R.id.ef19);
        effectView19.setOnClickListener(this);

        effectView20 = findViewById(R.id.ef20);
        effectView20.setOnClickListener(this);

        effectView21 = findViewById(R.id.ef21);
        effectView21.setOnClickListener(this);

        effectView22 = findViewById(R.id.ef22);
        effectView22.setOnClickListener(this);

        // Apply each effect to its preview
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

        // Hidden at start; the first effect tap shows it, because effectPanelOpen starts true.
        effectScroll.setVisibility(View.GONE);
    }

    private void initMainViews() {
        imageView = findViewById(R.id.iv_showimage);


        // pickedImageUri is read back through its string form as a file path. The done case stores
        // a plain path there with Uri.parse, so on the next visit that string is again a path.
        // BitmapFactory.decodeFile returns null when the file can't be decoded.
        originalBitmap = BitmapFactory.decodeFile(String.valueOf(CollageEditingActivity2.pickedImageUri));
        // Both fields share one bitmap object until a rotation or a new pick replaces
        // currentBitmap.
        currentBitmap = originalBitmap;
        imageView.setImageBitmap(currentBitmap);

        effectButton = findViewById(R.id.iv_effact);
        effectButton.setOnClickListener(this);

        effectScroll = findViewById(R.id.HL_Effact);
        backButton = findViewById(R.id.fback);
        backButton.setOnClickListener(this);

        doneButton = findViewById(R.id.ic_done);
        doneButton.setOnClickListener(this);

        galleryButton = findViewById(R.id.iv_Gallary);
        galleryButton.setOnClickListener(this);

        mainFrame = findViewById(R.id.MainFrame);

        blurButton = findViewById(R.id.iv_Blur);
        blurButton.setOnClickListener(this);

        rotateButton = findViewById(R.id.iv_Rotate);
        rotateButton.setOnClickListener(this);

        flipButton = findViewById(R.id.iv_Flip);
        flipButton.setOnClickListener(this);

        blurSeekBar = findViewById(R.id.blurseekBar);
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each move re-blurs currentBitmap from scratch rather than the image on screen,
                // so sliding down lowers the blur. Progress 0 gives blurRadius 0, which blurBitmap
                // raises to 0.1 for that call only; progress 40 would be cut to 25.
                blurRadius = progress;
                // The result replaces the image imageView shows; any rotation carries over because
                // currentBitmap already holds it.
                imageView.setImageBitmap(blurBitmap(currentBitmap, blurRadius));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });
    }

    @Override
    public void onClick(View view) {
        // One handler for the toolbar and all effect previews. Every toolbar case hides the slider
        // and the strip and puts the panel flags back to their closed values, except for the blur
        // and effect toggles when they open their panel.
        switch (view.getId()) {
            case R.id.fback:
                // Back finishes with no setResult and no save, so the caller gets the default
                // cancelled result and pickedImageUri keeps its old value.
                blurPanelOpen = true;
                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);
                effectPanelOpen = true;
                edited = true;
                finish();
                break;

            case R.id.ic_done:
                blurPanelOpen = true;
                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);

                flipButton.setImageResource(R.drawable.flip);
                blurButton.setImageResource(R.drawable.blur);
                effectButton.setImageResource(R.drawable.effect);
                rotateButton.setImageResource(R.drawable.roatete);
                galleryButton.setImageResource(R.drawable.selectpic);

                effectPanelOpen = true;
                edited = true;
                // saveEditedImage sets savedPath to the new file's path, or to null when the write
                // fails; the check below uses that to decide whether the caller is told.
                saveEditedImage();
                // enabled is set whether or not the save succeeded.
                CollageEditingActivity2.enabled = true;
                if (savedPath != null) {
                    CollageEditingActivity2.pickedImageUri = Uri.parse(savedPath);
                    setResult(RESULT_OK);
                }
                finish();
                break;

            case R.id.iv_Rotate:
                // The image is rotated first; the steps after it only hide the panels and reset
                // the icons.
                rotateImage();
                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);

                rotateButton.setImageResource(R.drawable.roatete);
                flipButton.setImageResource(R.drawable.flip);
                blurButton.setImageResource(R.drawable.blur);
                galleryButton.setImageResource(R.drawable.selectpic);
                effectButton.setImageResource(R.drawable.effect);

                blurPanelOpen = true;
                edited = true;
                effectPanelOpen = true;
                break;

            case R.id.iv_Blur:
                // With blurPanelOpen true, the slider is shown and the flag turns false; the else
                // branch hides the slider again and sets the flag back to true.
                if (blurPanelOpen) {
                    blurSeekBar.setVisibility(View.VISIBLE);
                    effectScroll.setVisibility(View.GONE);

                    flipButton.setImageResource(R.drawable.flip);
                    effectButton.setImageResource(R.drawable.effect);
                    rotateButton.setImageResource(R.drawable.roatete);
                    galleryButton.setImageResource(R.drawable.selectpic);
                    blurButton.setImageResource(R.drawable.blur);

                    effectPanelOpen = true;
                    edited = true;
                    blurPanelOpen = false;
                } else {
                    blurPanelOpen = true;
                    blurSeekBar.setVisibility(View.GONE);
                    effectScroll.setVisibility(View.GONE);
                    effectPanelOpen = true;
                    edited = true;

                    blurButton.setImageResource(R.drawable.blur);
                    flipButton.setImageResource(R.drawable.flip);
                    effectButton.setImageResource(R.drawable.effect);
                    rotateButton.setImageResource(R.drawable.roatete);
                    galleryButton.setImageResource(R.drawable.selectpic);
                }
                break;

            case R.id.iv_Flip:
                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);

                flipButton.setImageResource(R.drawable.flip);
                blurButton.setImageResource(R.drawable.blur);
                effectButton.setImageResource(R.drawable.effect);
                rotateButton.setImageResource(R.drawable.roatete);
                galleryButton.setImageResource(R.drawable.selectpic);

                blurPanelOpen = true;
                effectPanelOpen = true;
                edited = true;

                // Only the view is mirrored and currentBitmap is unchanged, so the flip reaches
                // the saved file only through captureEditedFrame drawing MainFrame with its child
                // views as shown.
                if (mirrored) {
                    imageView.setRotationY(180);
                    mirrored = false;
                } else {
                    imageView.setRotationY(360);
                    mirrored = true;
                }
                break;

            case R.id.iv_Gallary:
                blurPanelOpen = true;
                blurSeekBar.setVisibility(View.GONE);
                effectScroll.setVisibility(View.GONE);

                flipButton.setImageResource(R.drawable.flip);
                blurButton.setImageResource(R.drawable.blur);
                effectButton.setImageResource(R.drawable.effect);
                rotateButton.setImageResource(R.drawable.roatete);
                galleryButton.setImageResource(R.drawable.selectpic);

                effectPanelOpen = true;
                edited = true;

                // On Android 6.0 and later, read access is checked at runtime. When it is missing,
                // only the request with code 1 is made, and the gallery does not open on this tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        openGallery();
                    } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    openGallery();
                }
                break;

            case R.id.iv_effact:
                // Every preview gets currentBitmap before the strip toggles, so it shows the image
                // as rotated or newly picked, without the blur shown in imageView.
                originalEffectView.setImageBitmap(currentBitmap);
                effectView1.setImageBitmap(currentBitmap);
                effectView2.setImageBitmap(currentBitmap);
                effectView3.setImageBitmap(currentBitmap);
                effectView4.setImageBitmap(currentBitmap);
                effectView5.setImageBitmap(currentBitmap);
                effectView6.setImageBitmap(currentBitmap);
                effectView7.setImageBitmap(currentBitmap);
                effectView8.setImageBitmap(currentBitmap);
                effectView9.setImageBitmap(currentBitmap);
                effectView10.setImageBitmap(currentBitmap);
                effectView11.setImageBitmap(currentBitmap);
                effectView12.setImageBitmap(currentBitmap);
                effectView13.setImageBitmap(currentBitmap);
                effectView14.setImageBitmap(currentBitmap);
                effectView15.setImageBitmap(currentBitmap);
                effectView16.setImageBitmap(currentBitmap);
                effectView17.setImageBitmap(currentBitmap);
                effectView18.setImageBitmap(currentBitmap);
                effectView19.setImageBitmap(currentBitmap);
                effectView20.setImageBitmap(currentBitmap);
                effectView21.setImageBitmap(currentBitmap);
                effectView22.setImageBitmap(currentBitmap);

                // Opens the strip when it is closed, otherwise closes it; both branches set
                // blurPanelOpen to true, so a later blur tap shows the slider.
                if (effectPanelOpen) {
                    effectPanelOpen = false;
                    blurPanelOpen = true;
                    edited = true;

                    blurSeekBar.setVisibility(View.GONE);
                    effectScroll.setVisibility(View.VISIBLE);

                    flipButton.setImageResource(R.drawable.flip);
                    blurButton.setImageResource(R.drawable.blur);
                    rotateButton.setImageResource(R.drawable.roatete);
                    effectButton.setImageResource(R.drawable.effect);
                    galleryButton.setImageResource(R.drawable.selectpic);
                } else {
                    blurSeekBar.setVisibility(View.GONE);
                    effectScroll.setVisibility(View.GONE);

                    blurPanelOpen = true;
                    effectPanelOpen = true;
                    edited = true;

                    flipButton.setImageResource(R.drawable.flip);
                    blurButton.setImageResource(R.drawable.blur);
                    rotateButton.setImageResource(R.drawable.roatete);
                    effectButton.setImageResource(R.drawable.effect);
                    galleryButton.setImageResource(R.drawable.selectpic);
                }
                break;

            // These taps pass imageView itself to ImageFilters. currentBitmap is not reassigned
            // here.
            case R.id.ef_original: ImageFilters.applyOriginal(imageView); break;
            case R.id.ef1: ImageFilters.applyGrayscale(imageView); break;
            case R.id.ef2: ImageFilters.applyDesaturateWarm(imageView); break;
            case R.id.ef3: ImageFilters.applyDarkTone(imageView); break;
            case R.id.ef4: ImageFilters.applyOverexpose(imageView); break;
            case R.id.ef5: ImageFilters.applyBrightenSoft(imageView); break;
            case R.id.ef6: ImageFilters.applyHighlight(imageView); break;
            case R.id.ef7: ImageFilters.applyHighlightShadow(imageView); break;
            case R.id.ef8: ImageFilters.applyCoolTone(imageView); break;
            case R.id.ef9: ImageFilters.applyWarmTone(imageView); break;
            case R.id.ef10: ImageFilters.applyWarmGrayTone(imageView); break;
            case R.id.ef11: ImageFilters.applyCoolGrayTone(imageView); break;
            case R.id.ef12: ImageFilters.applyCyanTone(imageView); break;
            case R.id.ef13: ImageFilters.applyAlphaOnly(imageView); break;
            case R.id.ef14: ImageFilters.applyVintage(imageView); break;
            case R.id.ef15: ImageFilters.applyFilmTone(imageView); break;
            case R.id.ef16: ImageFilters.applyGoldTone(imageView); break;
            case R.id.ef17: ImageFilters.applyMistTone(imageView); break;
            case R.id.ef18: ImageFilters.applySoftTone(imageView); break;
            case R.id.ef19: ImageFilters.applyFadeTone(imageView); break;
            case R.id.ef20: ImageFilters.applyRetroTone(imageView); break;
            case R.id.ef21: ImageFilters.applyNoirTone(imageView); break;
            case R.id.ef22: ImageFilters.applyNoirBright(imageView); break;
        }
    }

    private void rotateImage() {
        // Each call sets 90 again, so four taps bring the image back to where it started; a
        // 300x200 bitmap becomes 200x300 after one tap.
        rotationDegrees = 90;
        currentBitmap = rotateBitmap(currentBitmap, rotationDegrees);
        // The rotated result is blurred at the current blurRadius, which starts at 2, and shown in
        // the view only. currentBitmap stays unblurred, so later rotations and slider blurs start
        // from the unblurred image.
        Bitmap blurredBitmap = blurBitmap(currentBitmap, blurRadius); // Apply blur after rotation
        imageView.setImageBitmap(blurredBitmap);
    }

    /**
     * Returns a new bitmap drawn through a rotation matrix with filtering on. For angles that
     * aren't multiples of 90, createBitmap enlarges the bounds to fit the rotated corners.
     */
    public Bitmap rotateBitmap(Bitmap src, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        return bmp;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Bitmap bitmap, float blurRadius) {
        // ScriptIntrinsicBlur takes radii above 0 up to 25, so the value is clamped to that range.
        // Only the parameter changes, not the blurRadius field.
        if (blurRadius <= 0) blurRadius = 0.1f;
        else if (blurRadius > 25) blurRadius = 25;

        // The output is ARGB_8888, four 8-bit channels, to match the Element.U8_4 the blur script
        // is created with.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // A RenderScript context is created and destroyed on every call, which includes every
        // slider move.
        RenderScript rs = RenderScript.create(this);
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.setRadius(blurRadius);
        theIntrinsic.forEach(tmpOut);
        // The result is copied out before rs.destroy(), since the allocations belong to that
        // context.
        tmpOut.copyTo(outputBitmap);
        rs.destroy();
        return outputBitmap;
    }

    private void openGallery() {
        // The picked image comes back in onActivityResult under PICK_REQUEST.
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickImageIntent, PICK_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, and both bitmaps stay as they were.
        if (resultCode == RESULT_OK && requestCode == PICK_REQUEST) {
            selectedImageUri = data.getData();
            try {
                // If loading throws, the pick is ignored.
                originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // The new image replaces both bitmaps and drops earlier rotations. The view's flip and
            // the slider position are not reset here.
            currentBitmap = originalBitmap;
            imageView.setImageBitmap(currentBitmap);
        }
    }

    private void saveEditedImage() {
        // sharedBitmap is set before the write, so it holds the capture even when saving fails.
        sharedBitmap = captureEditedFrame();
        saveImageToFile(sharedBitmap);
    }

    /**
     * Scans every pixel for alpha above zero to find the smallest box holding all non-transparent
     * pixels, then copies that box. Example: in a 100x80 capture whose non-transparent pixels fill
     * columns 10 to 89 on every row, minX is 10 and maxX is 89, so the result is 80x80 starting at
     * (10, 0). A fully transparent input leaves maxX at -1, below minX, so null is returned.
     */
    Bitmap cropToContent(Bitmap inputBitmap) {
        int minX = inputBitmap.getWidth(), minY = inputBitmap.getHeight();
        int maxX = -1, maxY = -1;
        for (int y = 0; y < inputBitmap.getHeight(); y++) {
            for (int x = 0; x < inputBitmap.getWidth(); x++) {
                // The top byte of the ARGB int is alpha; the & 0xFF drops the sign bits that >>
                // copies in for pixels whose alpha is 128 or more.
                int alpha = (inputBitmap.getPixel(x, y) >> 24) & 0xFF;
                if (alpha > 0) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        if (maxX < minX || maxY < minY) return null;
        // The +1 is needed because both bounds are inclusive.
        return Bitmap.createBitmap(inputBitmap, minX, minY, maxX - minX + 1, maxY - minY + 1);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG in a folder under the external storage root, then
     * asks the media scanner to index the file.
     */
    private void saveImageToFile(Bitmap bitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File rootDirectory = Environment.getExternalStorageDirectory();
        File cacheDirectory = new File(rootDirectory.getAbsolutePath() + "/Image/Photo Collage Maker");
        // mkdirs' result isn't checked; if the folder is missing, opening the stream below throws,
        // and the catch sets savedPath to null.
        cacheDirectory.mkdirs();
        // The stamp has one-second resolution, so two saves within the same second get the same
        // name, and the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "3DCollageEdit_" + timeStamp + ".jpeg";
        File cacheFile = new File(cacheDirectory, imageFileName);
        cacheFile.renameTo(cacheFile);
        // imageUri is only logged.
        String imageUri = "file://" + rootDirectory.getAbsolutePath() + "/Image/Photo Collage Maker/" + imageFileName;
        // savedPath is assigned before the write is attempted, and is cleared to null when
        // compressing or writing fails.
        savedPath = rootDirectory.getAbsolutePath() + "/Image/Photo Collage Maker/" + imageFileName;
        Log.d("cache uri=", imageUri);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(cacheFile);
            // A null bitmap, as cropToContent returns for a fully transparent capture, throws here
            // and ends in the catch, so savedPath ends up null.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The scan broadcast carries a file: URI built from savedPath.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            File imageFile = new File(savedPath);
            Uri uri = Uri.fromFile(imageFile);
            mediaScanIntent.setData(uri);
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
            savedPath = null;
        } finally {
            // Closes the stream again when an exception skipped the close inside the try.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Draws MainFrame and its children, with their view transforms such as the flip, into a
     * transparent bitmap of the frame's current size, so the frame must already be laid out. Areas
     * the frame leaves undrawn stay transparent and are cut off by cropToContent.
     */
    private Bitmap captureEditedFrame() {
        Bitmap bitmap = Bitmap.createBitmap(
                mainFrame.getWidth(),
                mainFrame.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        mainFrame.draw(canvas);
        return cropToContent(bitmap); // Crops away the transparent borders
    }

}
