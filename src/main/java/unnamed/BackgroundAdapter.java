/*
 * Maps each BackgroundItem to its thumbnail id, in list order, and hands those ids to
 * DrawableAdapter, which draws and marks them; the image ids stay with the items.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The backgrounds' thumbnails; the background in use is marked.
 */
public class BackgroundAdapter extends DrawableAdapter {
    public BackgroundAdapter(Context context, ArrayList<BackgroundItem> items) {
        super(context, thumbnails(items));
    }

    /**
     * Builds a fresh list, so later changes to the items list do not reach the adapter; an empty
     * list gives an adapter with no rows.
     */
    private static ArrayList<Integer> thumbnails(ArrayList<BackgroundItem> items) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (BackgroundItem item : items) {
            ids.add(item.getThumbResId());
        }
        return ids;
    }
}
