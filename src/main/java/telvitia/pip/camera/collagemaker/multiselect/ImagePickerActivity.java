/*
 * Loads every media-store photo path once into photoPaths and shows the paths in a grid. Taps
 * toggle photos in and out of pickedUris, up to getMaxCount, and showPicked refreshes the picked
 * strip and the grid's marks together. Done checks getMinCount, copies the picks into the shared
 * static list and starts the getEditor() activity. Subclasses change only the three protected
 * hooks, so the tap limit, the Done check, the toast texts and the strip adapter's count all
 * follow them.
 */
package telvitia.pip.camera.collagemaker.multiselect;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import telvitia.pip.camera.collagemaker.Activity.CollageEditingActivity;
import telvitia.pip.camera.collagemaker.R;
import unnamed.PickerConfig2;
import unnamed.SelectedPhotoAdapter;

/**
 * Picks photos from the device's media store, then opens the editor. The picked photos go into
 * selectedImageUris, each Uri a plain file path, as the collage fragments and the photo editors
 * read it. This picker leads to the grid collage with 1 to PickerConfig2's maximum photos; the PIP
 * and family pickers extend it with their own counts and editors.
 */
public class ImagePickerActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The picked photos. Editors keep a reference to this list, so it is refilled, never replaced.
     */
    public static ArrayList<Uri> selectedImageUris = new ArrayList<>();
    /**
     * Set when an editor is opened; the editor offers its interstitial while it is set.
     */
    public static boolean showAd;
    /**
     * The config is static and shared by every picker screen, including subclasses whose counts
     * call super. setConfig replaces it for every picker opened afterwards.
     */
    private static PickerConfig2 config = new PickerConfig2();

    /**
     * Media-store file paths. Grid positions index into this list.
     */
    private final ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * This screen's working selection. It is kept apart from selectedImageUris, so leaving without
     * Done leaves the shared list untouched.
     */
    private final ArrayList<Uri> pickedUris = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    private SelectedPhotoAdapter selectedAdapter;

    public static void setConfig(PickerConfig2 pickerConfig) {
        config = pickerConfig;
    }

    protected int getMinCount() {
        // The count is never below 1, so Done here needs at least one photo even if the config
        // allows zero.
        return Math.max(1, config.getMinCount());
    }

    protected int getMaxCount() {
        return config.getMaxCount();
    }

    protected Class<? extends Activity> getEditor() {
        return CollageEditingActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        ((TextView) findViewById(R.id.tv_picker_title)).setText(config.getToolbarTitleRes());
        View doneButton = findViewById(R.id.btn_picker_done);
        doneButton.setBackgroundResource(config.getButtonBackgroundRes());
        doneButton.setOnClickListener(this);

        // Photos handed in by the caller start out picked.
        ArrayList<Uri> given = getIntent().getParcelableArrayListExtra("image_uris");
        // A missing extra gives null, and the selection then starts empty.
        if (given != null) {
            pickedUris.addAll(given);
        }
        // This runs before the adapter is set, so the grid's first layout already sees every path.
        loadPhotos();
        photoAdapter = new PhotoAdapter();
        GridView photoGrid = (GridView) findViewById(R.id.gv_picker_photos);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(this);

        RecyclerView selectedStrip = (RecyclerView) findViewById(R.id.rv_selected_photos);
        selectedStrip.getLayoutParams().height = getResources().getDimensionPixelSize(config.getSelectedImageHeightRes());
        selectedStrip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The strip adapter gets its count from the hook, so a subclass's limit reaches it too.
        selectedAdapter = new SelectedPhotoAdapter(this, getMaxCount());
        selectedStrip.setAdapter(selectedAdapter);
        // Shows any photos handed in by the caller as soon as the screen opens.
        selectedAdapter.updateItems(pickedUris);
    }

    /**
     * The device's photos, newest first, by their file paths.
     */
    private void loadPhotos() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 0 is DATA, the only column in the projection.
            photoPaths.add(cursor.getString(0));
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uri.parse on the same path gives equal Uris, so contains and remove can match a photo by
        // its path.
        Uri uri = Uri.parse(photoPaths.get(position));
        // Tapping a picked photo unpicks it, so each tap toggles the photo.
        if (pickedUris.contains(uri)) {
            removeImage(uri);
        } else if (pickedUris.size() < getMaxCount()) {
            pickedUris.add(uri);
            showPicked();
        } else {
            Toast.makeText(this, "You can pick up to " + getMaxCount() + " photos", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes by equality. A Uri that is not in the list changes nothing, but the views are
     * refreshed anyway.
     */
    public void removeImage(Uri uri) {
        pickedUris.remove(uri);
        showPicked();
    }

    private void showPicked() {
        // Both views need the update: the strip lists the picks, and the grid marks each picked
        // cell.
        selectedAdapter.updateItems(pickedUris);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // For example, with a minimum of 2 and one pick, Done shows the toast and stays on this
        // screen.
        if (pickedUris.size() < getMinCount()) {
            Toast.makeText(this, "Pick at least " + getMinCount() + " photos", Toast.LENGTH_SHORT).show();
            return;
        }
        // The list is cleared and refilled in place, so earlier picks from any picker are
        // replaced.
        selectedImageUris.clear();
        selectedImageUris.addAll(pickedUris);
        showAd = true;
        // This picker is not finished, so Back from the editor returns here with pickedUris
        // intact.
        startActivity(new Intent(this, getEditor()));
    }

    /**
     * The photo grid: each photo's thumbnail, marked while it is picked.
     */
    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return photoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImagePickerActivity.this).inflate(R.layout.picker_item_photo, parent, false);
            }
            String path = photoPaths.get(position);
            // Glide ties the load to the ImageView, so a recycled cell's earlier request gives way
            // to this path's.
            Glide.with(ImagePickerActivity.this).load(path).centerCrop().into((ImageView) convertView.findViewById(R.id.iv_picker_photo));
            // The mark is set both ways on every bind, because a recycled cell may carry the
            // previous photo's mark.
            convertView.findViewById(R.id.v_picker_picked).setVisibility(pickedUris.contains(Uri.parse(path)) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
