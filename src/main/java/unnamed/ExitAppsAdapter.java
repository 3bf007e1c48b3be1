/*
 * Fills BackActivity's grid from three parallel lists that share one index per app, with the name
 * setting the row count. Each row shows the name as text and an icon fetched by Picasso from its
 * URL, with no_image shown until the icon is loaded. The link list is only handed out through
 * getItem.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import telvitia.pip.camera.collagemaker.R;

/**
 * The other apps of BackActivity's grid: each one's icon and name. Taps are handled by
 * BackActivity's item click listener, which opens the link at the same position.
 */
public class ExitAppsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Must hold at least as many entries as appNames, since getItem indexes it by the same
     * position.
     */
    private final ArrayList<String> appLinks;
    private final ArrayList<String> iconUrls;
    private final ArrayList<String> appNames;

    public ExitAppsAdapter(Context context, ArrayList<String> appLinks, ArrayList<String> iconUrls, ArrayList<String> appNames) {
        this.context = context;
        this.appLinks = appLinks;
        this.iconUrls = iconUrls;
        this.appNames = appNames;
    }

    @Override
    public int getCount() {
        // Counts by names only, so a shorter link or icon list throws IndexOutOfBoundsException
        // for the later rows.
        return appNames.size();
    }

    @Override
    public Object getItem(int position) {
        return appLinks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one, so the name and icon are rewritten on every call
        // to clear the previous app's values.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        ((TextView) view.findViewById(R.id.app_name)).setText(appNames.get(position));
        ImageView icon = (ImageView) view.findViewById(R.id.app_icon);
        // Picasso loads asynchronously; binding a new request to the same ImageView replaces any
        // load still pending from the recycled row.
        Picasso.with(context).load(iconUrls.get(position)).placeholder(R.drawable.no_image).into(icon);
        return view;
    }
}
