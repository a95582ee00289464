/*
 * Single-layout counterpart of BaseMultiItemQuickAdapter: it extends the library's
 * BaseQuickAdapter and runs each newly created item view through AutoUtils.auto, so AutoLayout
 * scales its sizes to the screen.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends com.chad.library.adapter.base.BaseQuickAdapter<T, K> {

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // Called only when a holder's view is created, so each view is scaled once.
        View v = super.getItemView(layoutResId, parent);
        AutoUtils.auto(v);
        return v;
    }
}
