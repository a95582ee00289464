/*
 * Positions RecyclerView items in rows from the left padding edge, wrapping to a new row when the
 * next item would pass the right edge. Each pass scraps all views and lays out again from item 0,
 * measuring each child with its margins. A row's height is its tallest item. The list cannot
 * scroll vertically.
 */
package com.selmetix.ui.adapter.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子项从左到右排列，一行放不下时换到下一行。
 * With isFullyLayout every item is laid out, even below the bottom edge (for lists inside a
 * scrolling page); otherwise layout stops once a row would start below the bottom edge. The list
 * itself does not scroll.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private final boolean isFullyLayout;

    public FlowLayoutManager(Context context, boolean isFullyLayout) {
        this.isFullyLayout = isFullyLayout;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts clean from position 0, so no earlier view position is kept.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        int bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < getItemCount(); i++) {
            // While the height is still 0, bottom is zero or negative and y would stop the loop at
            // once. The getHeight() > 0 test lays out all items in that case.
            if (!isFullyLayout && getHeight() > 0 && y >= bottom) {
                break;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            // The array holds margins in the order left, top, right, bottom.
            int[] m = margins(child);
            // The width includes the margins. A 100 px child with 8 px side margins gives w = 116.
            int w = getDecoratedMeasuredWidth(child) + m[0] + m[2];
            int h = getDecoratedMeasuredHeight(child) + m[1] + m[3];
            // 换行：本行已有子项且放不下
            if (x > left && x + w > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            // The child is placed inside its margin box, so the margins stay as empty space around
            // it.
            layoutDecorated(child, x + m[0], y + m[1], x + w - m[2], y + h - m[3]);
            x += w;
            // The next row starts below the tallest item of this row, margins included.
            rowHeight = Math.max(rowHeight, h);
        }
    }

    private int[] margins(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            return new int[]{mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin};
        }
        // Layout params without margins count as all-zero margins.
        return new int[4];
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
