/*
 * Lists product attribute groups. Each row holds the group's name, edit and delete buttons, and a
 * flow-laid RecyclerView of chips driven by a ProductMultiSelectAdapter. Inner adapters report
 * child clicks and long clicks back to this adapter, which forwards them to its own listeners. One
 * listener therefore handles both the group buttons and the chip events, and tells them apart by
 * the adapter argument.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.ProductGroupingData;
import com.selmetix.ui.adapter.manager.FlowLayoutManager;

import java.util.List;

public class ProductGrouppingAdapter extends BaseQuickAdapter<ProductGroupingData, BaseViewHolder> implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener, com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildLongClickListener {
    public boolean isAdd;

    public ProductGrouppingAdapter(@Nullable List<ProductGroupingData> data) {
        super(R.layout.layout_style_grouping, data);
    }


    @Override
    protected void convert(final BaseViewHolder helper, final ProductGroupingData item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView1);

        recyclerView.setLayoutManager(new FlowLayoutManager(mContext,true));
        // Turns off nested scrolling for the inner list, leaving scrolling to the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        // The inner adapter is stored on the group item and built only once, so chip selection
        // survives row recycling. isAdd is copied only at that moment, so later changes to this
        // adapter's isAdd do not reach groups that already have an inner adapter.
        if (item.adapter == null) {
            item.adapter = new ProductMultiSelectAdapter(item.id, item.dataList);
            item.adapter.setOnItemChildClickListener(this);
            item.adapter.setOnItemChildLongClickListener(this);
            item.adapter.isAdd = isAdd;
        }
        recyclerView.setAdapter(item.adapter);

        // Passing true to setGone shows edit_layout for every group.
        helper.setGone(R.id.edit_layout, true)
                .setText(R.id.grouping_name, item.groupingName)
                .addOnClickListener(R.id.group_delete_btn)
                .addOnClickListener(R.id.groip_edit_btn);


    }

    @Override
    public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        if (getOnItemChildClickListener() != null) {
            getOnItemChildClickListener().onItemChildClick(adapter, view, position);
        }


    }

    @Override
    public boolean onItemChildLongClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
        // Returns false when no listener is set, which leaves the long press unconsumed.
        return getOnItemChildLongClickListener() != null ? getOnItemChildLongClickListener().onItemChildLongClick(adapter, view, position) : false;
    }
}
