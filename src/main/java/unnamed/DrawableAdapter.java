package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import telvitia.pip.camera.collagemaker.R;

/**
 * Shows each drawable of a list of drawable ids as a thumbnail. The item at the selected position,
 * if one is set, is marked with the accent colour behind it.
 */
public class DrawableAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Integer> drawableIds;
    private int selectedPosition = -1;

    public DrawableAdapter(Context context, ArrayList drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public Object getItem(int position) {
        return drawableIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_thumb, parent, false));
        view.setImageResource(drawableIds.get(position));
        view.setBackgroundColor(position == selectedPosition ? context.getColor(R.color.colorAccent) : Color.TRANSPARENT);
        return view;
    }
}
