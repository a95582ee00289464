/*
 * Base for the app's popup windows. The constructor loads the subclass layout, reads the screen
 * ratio values and makes the window focusable, closable by an outside touch and transparent behind
 * its content. show anchors it under follow_view. Views are found once by id and cached, and the
 * RecyclerView helpers skip ids that are missing.
 */
package com.selmetix.ui.popup_window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import android.widget.PopupWindow;

import com.selmetix.utils.ActivityUtil;

/**
 * 弹出窗基类：构造时装入 getContentViewId() 的布局（子类字段初始化即可 getView），
 * 默认在 follow_view 下方弹出。pixi_width / pixi_height 为屏幕与设计图的比例。
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Context mContext;

    protected View follow_view;

    protected View mView;

    protected float pixi_width;

    protected float pixi_height;

    /**
     * Maps each view id to its view, so repeated getView calls avoid findViewById.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    public BasePopupWindow(Context mContext, View follow_view) {
        super(mContext);
        this.mContext = mContext;
        this.follow_view = follow_view;
        float[] pixi = ActivityUtil.getScreenPixi(mContext);
        pixi_width = pixi[0];
        pixi_height = pixi[1];
        // With no parent, the root's layout_ attributes from the layout file are not applied.
        mView = LayoutInflater.from(mContext).inflate(getContentViewId(), null, false);
        setContentView(mView);
        // Focus, outside-touch and a background drawable are set together so a touch outside the
        // popup closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract int getContentViewId();

    public void show() {
        // Shown just below follow_view, aligned to its left edge.
        showAsDropDown(follow_view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null && mView != null) {
            view = mView.findViewById(viewId);
            if (view != null) {
                // Only found views are cached, so a missing id is searched again on each call.
                mViews.put(viewId, view);
            }
        }
        return (T) view;
    }

    protected void setRecyclerViewAdapter(int viewId, RecyclerView.Adapter adapter) {
        // Does nothing if the id is not found in the popup's layout.
        RecyclerView view = getView(viewId);
        if (view != null) {
            view.setAdapter(adapter);
        }
    }

    protected void setRecyclerViewLayoutManager(int viewId, RecyclerView.LayoutManager layoutManager) {
        RecyclerView view = getView(viewId);
        if (view != null) {
            view.setLayoutManager(layoutManager);
        }
    }
}
