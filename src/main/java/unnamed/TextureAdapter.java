/*
 * Shows each asset path in the list as a thumbnail, in list order, and hands the path back as the
 * item. Decoding the image into the reused ImageView is left to AppHelper.loadAssetImage.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import telvitia.pip.camera.collagemaker.R;

/**
 * The text textures' thumbnails, decoded from their asset paths in list order. The asset folder's
 * first entry stands for "no texture".
 */
public class TextureAdapter extends BaseAdapter {
    private final ArrayList<String> assetPaths;
    private final Context context;

    /**
     * Takes the paths before the context, unlike the other adapters in this package.
     */
    public TextureAdapter(ArrayList<String> assetPaths, Context context) {
        this.assetPaths = assetPaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return assetPaths.size();
    }

    @Override
    public Object getItem(int position) {
        return assetPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled thumbnail view when given one; the load below overwrites its old
        // image.
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false));
        // Called on every getView, so scrolling back to a row loads its asset again.
        AppHelper.loadAssetImage(context, view, assetPaths.get(position));
        return view;
    }
}
