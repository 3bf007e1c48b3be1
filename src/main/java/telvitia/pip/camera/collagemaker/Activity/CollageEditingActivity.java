package telvitia.pip.camera.collagemaker.Activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import telvitia.pip.camera.collagemaker.Fragment.CollageControls;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity;
import unnamed.AppHelper;

/**
 * The grid collage editor. It shows the Collage_N_M fragment for the N picked photos, switches
 * among N's layouts, drives the fragment's controls from its seek bars and its colour and picture
 * swatches, and saves the collage for the share screen.
 */
public class CollageEditingActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The slot being edited ("img1".."img9") and its photo, handed to ImageEditActivity and back.
     * isFirstRun is set by ImageEditActivity when an edited photo is ready for the slot.
     */
    public static String imagePath = "";
    public static Uri imageUri;
    public static boolean isFirstRun;
    /**
     * Set when a collage has just been saved; the share screen then offers its interstitial.
     */
    public static boolean imageReady;
    /**
     * Counts the photos ImageEditActivity saves; each is named GridEdit_<count>.jpeg.
     */
    public static int canvasHeight;

    /**
     * How many layouts each photo count has: Collage_N_1 to Collage_N_LAYOUT_COUNTS[N - 1].
     */
    static final int[] LAYOUT_COUNTS = {19, 6, 14, 24, 16, 18, 8, 8, 8};

    private CollageControls collage;
    private View mainFrame;
    private SeekBar borderSeekBar, spacingSeekBar, rotationSeekBar, cornerSeekBar;
    private Integer backgroundColor;
    private int backgroundPicture;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editing);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mainFrame = findViewById(R.id.FlMainFrame);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        borderSeekBar = bindSeekBar(R.id.sb_border);
        spacingSeekBar = bindSeekBar(R.id.sb_spacing);
        rotationSeekBar = bindSeekBar(R.id.sb_rotation);
        cornerSeekBar = bindSeekBar(R.id.sb_corner);

        LinearLayout layoutStrip = (LinearLayout) findViewById(R.id.ll_layouts);
        for (int layout = 1; layout <= LAYOUT_COUNTS[ImagePickerActivity.selectedImageUris.size() - 1]; layout++) {
            Button layoutButton = (Button) getLayoutInflater().inflate(R.layout.item_layout_button, layoutStrip, false);
            layoutButton.setText(String.valueOf(layout));
            layoutButton.setTag(layout);
            layoutButton.setOnClickListener(this);
            layoutStrip.addView(layoutButton);
        }
        LinearLayout backgroundStrip = (LinearLayout) findViewById(R.id.ll_backgrounds);
        for (int color : getResources().getIntArray(R.array.collage_backgrounds)) {
            addSwatch(backgroundStrip, R.id.ll_backgrounds, color).setBackgroundColor(color);
        }
        for (int picture = 1; picture <= 18; picture++) {
            int drawable = getResources().getIdentifier("bg" + picture, "drawable", getPackageName());
            addSwatch(backgroundStrip, R.id.iv_Background, drawable).setBackgroundResource(drawable);
        }
        showLayout(1);
    }

    /**
     * Adds a tappable swatch to the background strip, tagged under key with the colour or picture
     * it stands for.
     */
    private View addSwatch(LinearLayout strip, int key, int value) {
        View swatch = getLayoutInflater().inflate(R.layout.item_color_swatch, strip, false);
        swatch.setTag(key, value);
        swatch.setOnClickListener(this);
        strip.addView(swatch);
        return swatch;
    }

    private SeekBar bindSeekBar(int id) {
        SeekBar seekBar = (SeekBar) findViewById(id);
        seekBar.setOnSeekBarChangeListener(this);
        return seekBar;
    }

    /**
     * Shows layout number layout for the picked photos, keeping the current settings.
     */
    private void showLayout(int layout) {
        Fragment fragment;
        try {
            fragment = (Fragment) Class.forName("telvitia.pip.camera.collagemaker.Fragment.Collage_"
                    + ImagePickerActivity.selectedImageUris.size() + "_" + layout).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        getFragmentManager().beginTransaction().replace(R.id.collage_frame, fragment).commitNow();
        collage = (CollageControls) fragment;
        // A fragment added while this screen is being created gets its views later, with the
        // settings at their defaults.
        if (fragment.getView() != null) {
            applySettings();
        }
    }

    private void applySettings() {
        collage.setContainerMargin(borderSeekBar.getProgress());
        collage.setInnerMargin(spacingSeekBar.getProgress());
        collage.setImagesRotation(rotationSeekBar.getProgress());
        collage.setImagesCornerRadius(cornerSeekBar.getProgress());
        if (backgroundColor != null || backgroundPicture != 0) {
            collage.setBackgroundImage(backgroundPicture, backgroundColor != null ? backgroundColor : Color.TRANSPARENT);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        applySettings();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_save) {
            saveCollage();
        } else if (v.getTag() instanceof Integer) {
            showLayout((Integer) v.getTag());
        } else if (v.getTag(R.id.iv_Background) != null) {
            backgroundPicture = (Integer) v.getTag(R.id.iv_Background);
            applySettings();
        } else {
            backgroundColor = (Integer) v.getTag(R.id.ll_backgrounds);
            backgroundPicture = 0;
            applySettings();
        }
    }

    /**
     * Writes the collage as a JPEG into the "Photo Collage Maker" folder and opens the share
     * screen on it.
     */
    private void saveCollage() {
        Bitmap bitmap = Bitmap.createBitmap(mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        mainFrame.draw(new Canvas(bitmap));
        File folder = new File(Environment.getExternalStorageDirectory(), "Photo Collage Maker");
        folder.mkdirs();
        File file = new File(folder, new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to save the collage", Toast.LENGTH_SHORT).show();
            return;
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        AppHelper.currentDirectory = file.getAbsolutePath();
        imageReady = true;
        startActivity(new Intent(this, ShareActivity.class));
    }
}
