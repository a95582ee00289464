/*
 * Shows several orders in a vertical list; each row holds its own nested RecyclerView with a
 * BillingAttributeAdapter and a header. The inner adapter is created on the first bind and cached
 * on the BillingData, so later binds reuse it and its header. The header's divider lines and
 * delete button are hidden. Child clicks inside an inner list are passed on to this adapter's own
 * child click listener.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.BillingData;

import java.util.List;

/**
 * 属性总折叠后列表
 * tab adapter
 *
 */
public class BillingAttributeListAdapter extends BaseQuickAdapter<BillingData, BaseViewHolder> {

    public BillingAttributeListAdapter(@Nullable List<BillingData> data) {
        super(R.layout.layout_recycler_wrap_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillingData item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // With nested scrolling off, the inner list scrolls along with the outer one.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (item.adapter == null) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_biling_item_hrad, null, false);
            headView.findViewById(R.id.halving_top).setVisibility(View.GONE);
            headView.findViewById(R.id.halving_bottom).setVisibility(View.GONE);
            headView.findViewById(R.id.halving_center).setVisibility(View.GONE);
            // Built once for each BillingData and kept in item.adapter; later binds only reattach
            // it to the recycled view.
            item.adapter = new BillingAttributeAdapter(item.itemDatas, item.headData, headView);
            ((BillingAttributeAdapter) item.adapter).setHeaderView(headView);
            View item1_delect_btn = headView.findViewById(R.id.item1_delect_btn);
            item1_delect_btn.setVisibility(View.GONE);
            ((BillingAttributeAdapter) item.adapter).setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                    // Passes the inner adapter and inner position through unchanged. This
                    // adapter's listener must be set before any tap, because it is fetched at
                    // click time.
                    getOnItemChildClickListener().onItemChildClick(adapter, view, position);
                }
            });
        }
        ((BillingAttributeAdapter) item.adapter).getHradView().findViewById(R.id.hidden_line_top).setVisibility(helper.getAdapterPosition() == 0 ? View.GONE : View.VISIBLE);
        recyclerView.setAdapter(item.adapter);
    }
}
