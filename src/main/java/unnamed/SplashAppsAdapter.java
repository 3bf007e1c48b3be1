/*
 * Binds MainActivity's promoted apps into RecyclerView rows from three parallel lists that share
 * one index per app, with the name setting the count. Each row shows the name and a Picasso-loaded
 * icon. A tap sends an ACTION_VIEW intent for the link at that position, and a toast appears when
 * no activity can handle it.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import telvitia.pip.camera.collagemaker.R;

/**
 * The promoted apps of MainActivity: each one's icon and name; a tap opens its link.
 */
public class SplashAppsAdapter extends RecyclerView.Adapter<SplashAppsAdapter.AppHolder> {
    private final Context context;
    /**
     * Indexed by the same position as appNames, so it must be at least as long.
     */
    private final ArrayList<String> appLinks;
    private final ArrayList<String> iconUrls;
    private final ArrayList<String> appNames;

    public SplashAppsAdapter(Context context, ArrayList<String> appLinks, ArrayList<String> iconUrls, ArrayList<String> appNames) {
        this.context = context;
        this.appLinks = appLinks;
        this.iconUrls = iconUrls;
        this.appNames = appNames;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false for attaching, because RecyclerView adds the row to its parent itself.
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, final int position) {
        holder.name.setText(appNames.get(position));
        // The placeholder fills the icon until Picasso's asynchronous load finishes on the reused
        // holder.
        Picasso.with(context).load(iconUrls.get(position)).placeholder(R.drawable.no_image).into(holder.icon);
        // A new listener is set on every bind so that a recycled row opens its current app's link
        // and not the previous one's.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The link is parsed as a URI and handed to whatever app handles ACTION_VIEW
                    // for it.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLinks.get(position))));
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed activity can handle the intent, so the tap ends in
                    // a message instead of a crash.
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Only the names list sets the count, so shorter link or icon lists fail on the later
        // rows.
        return appNames.size();
    }

    /**
     * Looks up the icon and name views once per inflated row, so binding does not search the
     * layout again.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            name = (TextView) itemView.findViewById(R.id.app_name);
        }
    }
}
