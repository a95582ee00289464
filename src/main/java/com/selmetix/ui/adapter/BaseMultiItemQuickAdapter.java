/*
 * Extends the BaseRecyclerViewAdapterHelper multi-type adapter so that each inflated item view
 * passes through AutoLayout's AutoUtils.auto before use. Subclasses register their item types with
 * addItemType as usual.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * Multi-type base that scales each item view for screen size.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends com.chad.library.adapter.base.BaseViewHolder> extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<T, K> {

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected View getItemView(@LayoutRes int layoutResId, ViewGroup parent) {
        // The library inflates the layout registered for the item type. Scaling is applied once,
        // when the view is created, not on every bind.
        View v = super.getItemView(layoutResId, parent);
        AutoUtils.auto(v);
        return v;
    }
}
