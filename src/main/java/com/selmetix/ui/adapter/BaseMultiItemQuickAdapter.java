package com.selmetix.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Multi-type base that scales each item view for screen size and captures the Context from the
 * parent view.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends com.chad.library.adapter.base.BaseViewHolder> extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<T, K> {
    protected Context mContext;

    public BaseMultiItemQuickAdapter(List data) {
        super(data);
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // mContext is set only once the first item view is created; before that it is null.
        mContext = parent.getContext();
        View v = super.getItemView(layoutResId, parent);
        AutoUtils.auto(v);
        return v;
    }
}
