package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The stickers' thumbnails, one per drawable id, in list order.
 */
public class StickerAdapter extends DrawableAdapter {
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds) {
        super(context, stickerIds);
    }
}
