package unnamed;

import android.content.Context;

import java.util.ArrayList;

/**
 * The PIP editor's template icons; the template shown is marked.
 */
public class CollageLayoutAdapter extends DrawableAdapter {
    public CollageLayoutAdapter(Context context, ArrayList<Integer> iconIds) {
        super(context, iconIds);
    }
}
