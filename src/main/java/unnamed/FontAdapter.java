/*
 * Lists the given typefaces for a spinner, one row per font. Each row's text is the label plus a
 * 1-based number, drawn in that row's font.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The font spinner's rows: the label written in each font, in list order.
 */
public class FontAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Typeface> fonts;
    private final String label;

    public FontAdapter(Context context, ArrayList<Typeface> fonts, String label) {
        this.context = context;
        this.fonts = fonts;
        this.label = label;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform layout simple_spinner_dropdown_item has a CheckedTextView as its root, so
        // the cast to TextView holds.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        // The number is 1-based: with label "Font", position 0 shows "Font 1" and position 22
        // shows "Font 23".
        view.setText(label + " " + (position + 1));
        view.setTypeface(fonts.get(position));
        return view;
    }
}
