/*
 * Wires the four buttons to one click handler that maps each view id to the screen it starts: the
 * grid photo picker, SelectCollageActivity for PIP, SelectNoFrameActivity for the family collage,
 * and MyCreation. This screen stays on the back stack under each of those screens. Back instead
 * replaces it with BackActivity.
 */
package telvitia.pip.camera.collagemaker.Splash.Splesh;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import telvitia.pip.camera.collagemaker.Activity.MyCreation;
import telvitia.pip.camera.collagemaker.Activity.SelectCollageActivity;
import telvitia.pip.camera.collagemaker.FamilyCollage.activity.SelectNoFrameActivity;
import telvitia.pip.camera.collagemaker.R;
import telvitia.pip.camera.collagemaker.multiselect.ImagePickerActivity;

/**
 * The home screen, opened by MainActivity's Start: it leads to the three collage kinds and to the
 * saved collages. Back leads to the exit screen.
 */
public class StartBtnActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_btn);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // All four buttons share this activity as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.btn_grid).setOnClickListener(this);
        findViewById(R.id.btn_pip).setOnClickListener(this);
        findViewById(R.id.btn_family).setOnClickListener(this);
        findViewById(R.id.btn_creation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_grid:
                // This is the base multiselect picker, whose editor is the grid collage screen,
                // not the PIP or family subclass.
                startActivity(new Intent(this, ImagePickerActivity.class));
                break;
            case R.id.btn_pip:
                startActivity(new Intent(this, SelectCollageActivity.class));
                break;
            case R.id.btn_family:
                startActivity(new Intent(this, SelectNoFrameActivity.class));
                break;
            case R.id.btn_creation:
                startActivity(new Intent(this, MyCreation.class));
                break;
            // Any other view given this listener is ignored.
            default:
                break;
        }
    }

    /**
     * Back opens the exit screen, whose "No" starts this screen again.
     */
    @Override
    public void onBackPressed() {
        // The exit screen is started before this one finishes, so the task always has a screen
        // showing.
        startActivity(new Intent(this, BackActivity.class));
        // Once finished, this screen is no longer on the back stack, so leaving the exit screen
        // does not return to it.
        finish();
    }
}
