package telvitia.pip.camera.collagemaker.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, is as tall as all its rows, so several grids can sit one under
 * the other in one scrolling screen.
 */
public class ExpandableGridView extends GridView {
    private boolean expanded;

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured "at most" a height no screen reaches, the grid takes the height of all its rows.
        super.onMeasure(widthMeasureSpec, expanded
                ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
