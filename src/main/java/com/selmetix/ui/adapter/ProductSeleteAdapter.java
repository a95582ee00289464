/*
 * Single-choice list of products, each row showing a name and a count badge. A tap clears isSelete
 * on every item, marks the tapped one and repaints through the views cached on the items. It then
 * reports the choice to the child click listener with the item_layout view and the row's adapter
 * position.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.ProductitemData;

import java.util.List;

public class ProductSeleteAdapter extends BaseQuickAdapter<ProductitemData, BaseViewHolder> {
    public ProductSeleteAdapter(@Nullable List<ProductitemData> data) {
        super(R.layout.item_product, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ProductitemData item) {
        // The views are kept on the item so updateSeleteState can restyle rows without
        // notifyDataSetChanged. A recycled row's views are first taken from the item previously
        // bound to them.
        for (ProductitemData other : getData()) {
            if (other.text_view == helper.getView(R.id.text_view)) {
                other.text_view = null;
                other.sign_view = null;
            }
        }
        item.text_view = helper.getView(R.id.text_view);
        item.sign_view = helper.getView(R.id.sign_view);
        // sign_sum is appended to an empty string, so the count is passed as text.
        helper.setText(R.id.text_view, item.type).setText(R.id.sign_view, "" + item.sign_sum);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ProductitemData> dataList = getData();
                for (int i = 0; i < dataList.size(); i++) {
                    ProductitemData itemdata = dataList.get(i);
                    // Clearing every flag first keeps at most one item selected.
                    itemdata.isSelete = false;
                }
                item.isSelete = true;
                updateSeleteState();
                OnItemChildClickListener listener = getOnItemChildClickListener();
                if (listener != null) {
                    // getAdapterPosition is read at click time, so the reported position is the
                    // row's current place.
                    listener.onItemChildClick(ProductSeleteAdapter.this, helper.getView(R.id.item_layout), helper.getAdapterPosition());
                }
            }
        });
        item.text_view.setEnabled(item.isSelete);
        item.sign_view.setEnabled(item.isSelete);
    }

    public void updateSeleteState() {
        List<ProductitemData> dataList = getData();
        for (int i = 0; i < dataList.size(); i++) {
            ProductitemData item = dataList.get(i);
            // Both views must be cached; rows whose views were taken by another item keep their
            // old state until convert binds them again.
            if (item.text_view != null && item.sign_view != null) {
                if (item.isSelete) {
                    item.text_view.setEnabled(true);
                    item.sign_view.setEnabled(true);
                } else {
                    item.text_view.setEnabled(false);
                    item.sign_view.setEnabled(false);
                }
            }
        }
    }


}
