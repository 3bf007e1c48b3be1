/*
 * Builds one child per adapter item in fillItems, measures each child at its natural width, and
 * lays the children edge to edge from x = 0. Scrolling moves the view's own scroll offset, not the
 * children. Drags call scrollBy, flings run the Scroller that computeScroll polls each frame, and
 * every path ends in the clamped scrollTo. dispatchTouchEvent feeds every event to the
 * GestureDetector, whose listener handles drags, flings and taps; a tap is hit-tested against the
 * child bounds in content coordinates.
 */
package telvitia.pip.camera.collagemaker.PIP_multiselect.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out in one row and scrolls sideways by drag or fling. A tap on an
 * item goes to the OnItemClickListener with the item's position. The lists it shows are short, so
 * every item has its view, rebuilt when the adapter's data change.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Any change or invalidation of the adapter's data rebuilds every child from scratch.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling. Returning true lets the detector go on to
                // report scrolls, flings and taps for this gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the old finger x minus the new one. A leftward drag is therefore
                // positive, raises the offset and reveals items further right.
                scrollBy((int) distanceX, 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because the scroll x grows opposite to the finger's
                // motion. Bounding the fling to 0..maxScrollX makes it stop at the row's ends.
                scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScrollX(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap is shifted by the scroll offset into the children's coordinates. For
                // example, a tap at 50 with an offset of 300 falls at 350, inside a child spanning
                // 300..400.
                float x = e.getX() + getScrollX();
                for (int position = 0; position < getChildCount(); position++) {
                    View child = getChildAt(position);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index serves as the adapter position. This holds because
                        // fillItems appends exactly one child per position, in order.
                        return performItemClick(child, position, adapter.getItemId(position));
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            // The old adapter would otherwise go on rebuilding this view's children when its own
            // data change.
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // New content starts at its first item.
        scrollTo(0, 0);
        fillItems();
    }

    private void fillItems() {
        // The in-layout variants add and remove children without each one requesting a layout; the
        // single requestLayout at the end does that.
        removeAllViewsInLayout();
        for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
            // convertView is always null, so the adapter builds a fresh view for each item.
            View child = adapter.getView(position, null, this);
            LayoutParams params = child.getLayoutParams();
            // Index -1 appends, so the children keep adapter order.
            addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // The offset is clamped by scrollTo, so an item near the end of the row stops short of the
        // left edge.
        scrollTo(getChildAt(position).getLeft(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the parent's height as an upper bound, or no bound when the parent left the
        // height unspecified.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
                : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams params = child.getLayoutParams();
            // An UNSPECIFIED width lets WRAP_CONTENT children take their natural width, and an
            // exact params.width is still honoured.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                    getChildMeasureSpec(childHeightSpec, 0, params.height));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The height is the tallest child's. The width is what the parent offers, not the row's
        // total, which is why the row needs to scroll.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child sits at the top at its own measured height, right after the previous one.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Re-clamps the current offset, because the new layout may have made the row shorter than
        // the old scroll position.
        scrollTo(getScrollX(), 0);
    }

    private int maxScrollX() {
        // The row ends at the last child's right edge. Showing that edge at the right border needs
        // that edge minus the view width, floored at 0 when everything fits. For example, children
        // ending at 900 in a 400-wide view allow offsets 0..500.
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(getChildCount() - 1).getRight() - getWidth());
    }

    /** Keeps the row within its ends. */
    @Override
    public void scrollTo(int x, int y) {
        // Drags through scrollBy, flings and setSelection all end here, so x stays within
        // 0..maxScrollX and y stays 0.
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), 0);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns true while the fling runs. Each frame applies its position
        // and asks for another frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    /** The row takes every touch itself: it scrolls, and a tap picks the item under it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Children are never dispatched the event, so their own click listeners do not fire; only
        // the tap handler's item click does.
        return true;
    }
}
