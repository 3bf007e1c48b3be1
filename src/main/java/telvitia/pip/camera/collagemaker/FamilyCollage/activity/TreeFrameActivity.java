/*
 * Lists the frame images of the asset folder named by AppHelper.selectedPath into frameNames, then
 * shows them through an anonymous adapter over that same list, so grid positions and list indexes
 * match. A tap stores a key in the static AppHelper.lastAssetPath before starting the family
 * ImagePickerActivity, and that picker and the screens after it can read the key there; the
 * activity keeps no other state.
 */
package telvitia.pip.camera.collagemaker.FamilyCollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

import telvitia.pip.camera.collagemaker.FamilyCollage.multiselect.ImagePickerActivity;
import telvitia.pip.camera.collagemaker.R;
import unnamed.AppHelper;

/**
 * Shows the tree frames of the chosen size (the asset folder AppHelper.selectedPath). A tap keeps
 * the frame's key, the folder name plus the frame's position, for FrameEditActivity, and opens
 * the family picker.
 */
public class TreeFrameActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Asset names of the frames. It is filled once in onCreate before the adapter is set, and
     * nothing here adds to it later.
     */
    private final ArrayList<String> frameNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_frame);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This runs before setAdapter, so getCount already sees every frame at the grid's first
        // layout.
        AppHelper.listAssetFiles(this, frameNames, AppHelper.selectedPath);
        GridView frameGrid = (GridView) findViewById(R.id.gv_frames);
        frameGrid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return frameNames.size();
            }

            @Override
            public Object getItem(int position) {
                return frameNames.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell keeps its inflated layout, but its image is loaded again for
                // every call because the cell may now show another position.
                if (convertView == null) {
                    convertView = LayoutInflater.from(TreeFrameActivity.this).inflate(R.layout.layout_card1, parent, false);
                }
                AppHelper.loadAssetImage(TreeFrameActivity.this, (ImageView) convertView.findViewById(R.id.img_android), frameNames.get(position));
                return convertView;
            }
        });
        frameGrid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is appended as decimal digits with no separator. For example, a
        // selectedPath of "a" and a tap on position 12 give "a12".
        AppHelper.lastAssetPath = AppHelper.selectedPath + position;
        startActivity(new Intent(this, ImagePickerActivity.class));
    }
}
