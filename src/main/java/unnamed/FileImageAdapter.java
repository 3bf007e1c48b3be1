package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import telvitia.pip.camera.collagemaker.R;

/**
 * The saved collages of MyCreation's grid, one square thumbnail per image file path. It keeps the
 * caller's list itself, not a copy, since MyCreation fills the list after creating the adapter.
 */
public class FileImageAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> imagePaths;

    public FileImageAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) convertView;
        if (view == null) {
            int size = (int) (120 * context.getResources().getDisplayMetrics().density);
            view = new ImageView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Decoded off the main thread and scaled down, so large collages don't stall the grid.
        Picasso.with(context).load(new File(imagePaths.get(position))).resize(300, 300).centerCrop()
                .placeholder(R.drawable.no_image).into(view);
        return view;
    }
}
