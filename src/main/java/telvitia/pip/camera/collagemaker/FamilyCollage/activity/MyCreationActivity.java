/*
 * Shows the files of the "Photo Collage Maker" folder on external storage in a grid through
 * FileImageAdapter. onCreate clears the static creationPaths list, refills it with one path per
 * file, then attaches the adapter that was given that list.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.GridView;

import telvitia.pip.camera.collagemaker.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.FileImageAdapter;

/**
 * Displays saved creations in a grid.
 */
public class MyCreationActivity extends AppCompatActivity {

    private GridView creationGrid;
    FileImageAdapter gridAdapter;

    /**
     * Static, so its contents outlive the activity; onCreate clears it before refilling.
     */
    public static ArrayList<String> creationPaths = new ArrayList<>(); // All saved creation paths

    public static int selectedCount;
    private boolean isLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_creation);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        creationGrid = (GridView) findViewById(R.id.gridview);
        gridAdapter = new FileImageAdapter(MyCreationActivity.this,creationPaths);
        creationPaths.clear();
        // The frame editor saves each creation into this folder.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Photo Collage Maker").listFiles();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty. The order of entries is not guaranteed.
        if (files != null) {
            for (File file : files) {
                creationPaths.add(file.getPath());
            }
        }

        creationGrid.setAdapter(gridAdapter);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
