// Stand-in for the Android support library's v7 GridLayoutManager (not served by any registry here):
// vertical grid, spanCount equal columns, each row as tall as its tallest item.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places every item on each layout pass, one span per item, in a single vertical flow of rows;
 * unlike the library's GridLayoutManager it offers no span-size lookup, no horizontal orientation
 * and no view recycling.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int space = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        int top = getPaddingTop();
        for (int rowStart = 0; rowStart < count; rowStart += mSpanCount) {
            int rowHeight = 0;
            int rowEnd = Math.min(count, rowStart + mSpanCount);
            for (int i = rowStart; i < rowEnd; i++) {
                int column = i - rowStart;
                int cellLeft = getPaddingLeft() + space * column / mSpanCount;
                int cellWidth = getPaddingLeft() + space * (column + 1) / mSpanCount - cellLeft;
                View child = recycler.getViewForPosition(i);
                addView(child);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                int horizontalMargins = lp.leftMargin + lp.rightMargin;
                int wSpec = childSpec(cellWidth, View.MeasureSpec.EXACTLY, horizontalMargins, lp.width, false);
                int hSpec = childSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.height, true);
                child.measure(wSpec, hSpec);
                int w = getDecoratedMeasuredWidth(child);
                int h = getDecoratedMeasuredHeight(child);
                int left = cellLeft + lp.leftMargin;
                int childTop = top + lp.topMargin;
                layoutDecorated(child, left, childTop, left + w, childTop + h);
                rowHeight = Math.max(rowHeight, lp.topMargin + h + lp.bottomMargin);
            }
            top += rowHeight;
        }
    }
}
