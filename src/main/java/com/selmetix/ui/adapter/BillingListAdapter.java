/*
 * Lists sales orders; each is a row with a nested RecyclerView whose BillingAdapter draws the
 * order's expandable goods lines under a header. The inner adapter and its header are built on an
 * order's first bind and cached on its BillingData. Later binds refresh the header from headData
 * and reattach the same adapter. Clicks on the header's delete button and on child views inside
 * the inner list both reach this adapter's child click listener, which must be set before any tap.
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
 * 销售开单
 * tab adapter
 *
 */
public class BillingListAdapter extends BaseQuickAdapter<BillingData, BaseViewHolder> {

    public BillingListAdapter(@Nullable List<BillingData> data) {
        super(R.layout.layout_recycler_wrap_view, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BillingData item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The inner list scrolls with the outer one.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (item.adapter == null) {
            View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_biling_item_hrad, null, false);
            // Built once for each BillingData; rebinding a recycled row reuses it together with
            // its header and listeners.
            item.adapter = new BillingAdapter(item.itemDatas, item.headData, headView);
            ((BillingAdapter) item.adapter).setHeaderView(headView);
            final View item1_delect_btn = headView.findViewById(R.id.item1_delect_btn);
            item1_delect_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A header delete click is reported with the outer adapter and the item's
                    // current position, since the holder that built this header may be gone.
                    getOnItemChildClickListener().onItemChildClick(BillingListAdapter.this, item1_delect_btn, getData().indexOf(item));
                }
            });
            ((BillingAdapter) item.adapter).setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                    // Passes the inner adapter and position through, so the receiver can tell
                    // these clicks from header delete clicks, which carry this outer adapter.
                    getOnItemChildClickListener().onItemChildClick(adapter, view, position);
                }
            });
        } else {
            ((BillingAdapter) item.adapter).updateHradViewData();
        }
        recyclerView.setAdapter(item.adapter);
    }
}
