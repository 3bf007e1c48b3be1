/*
 * Presents three grids of collage layout thumbnails and, when a tile is tapped, records which
 * layout was chosen and opens the image picker. setupGrids fills the grids one after another, each
 * time reloading collageDrawables with ten drawable ids and building a fresh adapter, so after
 * onCreate the collageGrid, adapter and collageDrawables fields all refer to the third grid. A tap
 * stores the group number in selectedCollage and a key such as "two_5" in selectedCollageKey, both
 * public static. launchImagePicker then installs a new PickerConfig2 on ImagePickerActivity and
 * starts it for a result, passing along any image URIs held in imageUris.
 */
package telvitia.pip.camera.collagemaker.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import telvitia.pip.camera.collagemaker.Custom.ExpandableGridView;
import telvitia.pip.camera.collagemaker.PIP_multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.R;

import java.util.ArrayList;

import unnamed.DrawableAdapter;
import unnamed.PickerConfig2;

public class SelectCollageActivity extends AppCompatActivity{

    private ExpandableGridView collageGrid;
    private DrawableAdapter adapter;
    /**
     * Each load method assigns a new list, and the adapter built right after it receives that
     * list, so each grid keeps its own ten ids even after the field moves on.
     */
    private ArrayList collageDrawables;
    /**
     * Public static list handed to the picker under the "image_uris" extra; this class reads it
     * but never adds to it.
     */
    public static ArrayList imageUris = new ArrayList<>();
    /**
     * Group of the tapped grid: 1, 2 or 3.
     */
    public static int selectedCollage;
    /**
     * Group prefix plus the 1-based tile number, for example "one_1" for the first tile of the
     * first grid.
     */
    public static String selectedCollageKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_collage);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setupGrids();
    }

    private void setupGrids() {

        // Order matters only for the shared fields: each setup overwrites collageGrid, adapter and
        // collageDrawables, and the last call leaves them pointing at the third grid.
        setupFirstGrid();
        setupSecondGrid();
        setupThirdGrid();
    }

    private void setupFirstGrid() {

        collageGrid = (ExpandableGridView)findViewById(R.id.grid_collage_1);
        collageGrid.setExpanded(true);

        loadFirstCollageDrawables();

        adapter = new DrawableAdapter(this, collageDrawables);
        collageGrid.setAdapter(adapter);

        collageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedCollage = 1;
                // Positions are 0-based, so position 0 gives "one_1", which lines up with tpip1_1
                // at index 0 of the list.
                selectedCollageKey = "one_"+(position+1);

                launchImagePicker(new PickerConfig2());
            }
        });
    }

    private void setupSecondGrid() {

        collageGrid = (ExpandableGridView) findViewById(R.id.grid_collage_2);
        collageGrid.setExpanded(true);

        loadSecondCollageDrawables();

        adapter = new DrawableAdapter(this, collageDrawables);
        collageGrid.setAdapter(adapter);

        collageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedCollage = 2;
                // For example, the fifth tile (position 4) yields "two_5".
                selectedCollageKey = "two_"+(position+1);

                launchImagePicker(new PickerConfig2());
            }
        });
    }

    private void setupThirdGrid() {

        collageGrid = (ExpandableGridView) findViewById(R.id.grid_collage_3);
        collageGrid.setExpanded(true);

        loadThirdCollageDrawables();

        adapter = new DrawableAdapter(this, collageDrawables);
        collageGrid.setAdapter(adapter);

        collageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedCollage = 3;
                // The last of the ten tiles (position 9) yields "three_10".
                selectedCollageKey = "three_"+(position+1);

                launchImagePicker(new PickerConfig2());
            }
        });
    }

    /**
     * List order defines the tile positions: index i holds tpip1_(i+1), matching the key suffix
     * built in the click handler.
     */
    private void loadFirstCollageDrawables() {

        collageDrawables = new ArrayList();
        collageDrawables.add(R.drawable.tpip1_1);
        collageDrawables.add(R.drawable.tpip1_2);
        collageDrawables.add(R.drawable.tpip1_3);
        collageDrawables.add(R.drawable.tpip1_4);
        collageDrawables.add(R.drawable.tpip1_5);
        collageDrawables.add(R.drawable.tpip1_6);
        collageDrawables.add(R.drawable.tpip1_7);
        collageDrawables.add(R.drawable.tpip1_8);
        collageDrawables.add(R.drawable.tpip1_9);
        collageDrawables.add(R.drawable.tpip1_10);
    }

    private void loadSecondCollageDrawables() {

        collageDrawables = new ArrayList();
        collageDrawables.add(R.drawable.tpip2_1);
        collageDrawables.add(R.drawable.tpip2_2);
        collageDrawables.add(R.drawable.tpip2_3);
        collageDrawables.add(R.drawable.tpip2_4);
        collageDrawables.add(R.drawable.tpip2_5);
        collageDrawables.add(R.drawable.tpip2_6);
        collageDrawables.add(R.drawable.tpip2_7);
        collageDrawables.add(R.drawable.tpip2_8);
        collageDrawables.add(R.drawable.tpip2_9);
        collageDrawables.add(R.drawable.tpip2_10);
     }

    private void loadThirdCollageDrawables() {

        collageDrawables = new ArrayList();
        collageDrawables.add(R.drawable.tpip3_1);
        collageDrawables.add(R.drawable.tpip3_2);
        collageDrawables.add(R.drawable.tpip3_3);
        collageDrawables.add(R.drawable.tpip3_4);
        collageDrawables.add(R.drawable.tpip3_5);
        collageDrawables.add(R.drawable.tpip3_6);
        collageDrawables.add(R.drawable.tpip3_7);
        collageDrawables.add(R.drawable.tpip3_8);
        collageDrawables.add(R.drawable.tpip3_9);
        collageDrawables.add(R.drawable.tpip3_10);
     }

    /**
     * The config goes in through a static setter on ImagePickerActivity rather than through the
     * intent, so it has to be set before the activity starts.
     */
    private void launchImagePicker(PickerConfig2 config) {

        ImagePickerActivity.setConfig(config);
                            Intent intent = new Intent(SelectCollageActivity.this,
                                    ImagePickerActivity.class);
                            // imageUris starts non-null, but since it is public static it can be
                            // reassigned; when it is null the extra is simply left out.
                            if (imageUris != null) {
                                intent.putParcelableArrayListExtra(
                                        "image_uris",
                                        imageUris);
                            }
                            // Started for a result under request code 2.
                            startActivityForResult(intent, 2);

    }
}
