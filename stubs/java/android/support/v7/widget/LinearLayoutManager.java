// Stand-in for the Android support library's v7 LinearLayoutManager (not served by any registry here):
// lays every item out in one column (VERTICAL) or one row (HORIZONTAL), in adapter order or reversed.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places every adapter item on each pass, visible or not; with reverseLayout the last item still
 * starts at the top or left padding edge, whereas the library anchors a reversed layout to the
 * bottom or right edge.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private final int mOrientation;
    private final boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int offset = mOrientation == VERTICAL ? getPaddingTop() : getPaddingLeft();
        for (int n = 0; n < count; n++) {
            int position = mReverseLayout ? count - 1 - n : n;
            View child = recycler.getViewForPosition(position);
            addView(child);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            measureChildWithMargins(child, 0, 0);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            if (mOrientation == VERTICAL) {
                int left = getPaddingLeft() + lp.leftMargin;
                int top = offset + lp.topMargin;
                layoutDecorated(child, left, top, left + w, top + h);
                offset = top + h + lp.bottomMargin;
            } else {
                int left = offset + lp.leftMargin;
                int top = getPaddingTop() + lp.topMargin;
                layoutDecorated(child, left, top, left + w, top + h);
                offset = left + w + lp.rightMargin;
            }
        }
    }
}
