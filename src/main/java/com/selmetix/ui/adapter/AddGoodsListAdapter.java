/*
 * Binds one row per AddGoodsData showing a spec name, its stock and the chosen quantity. Taps on
 * the quantity, minus and plus controls are sent to the adapter's child click listener.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;

import com.selmetix.R;
import com.selmetix.bean.AddGoodsData;

import java.util.List;

public class AddGoodsListAdapter extends BaseQuickAdapter<AddGoodsData, BaseViewHolder> {

    public AddGoodsListAdapter(@Nullable List<AddGoodsData> data) {
        super(R.layout.item_select_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddGoodsData item) {
        helper.setText(R.id.spec_name, item.name)
                .setText(R.id.inventory, item.inventory)
                .setText(R.id.select_number, item.select_number + "")
                .addOnClickListener(R.id.select_number)
                .addOnClickListener(R.id.cut_btn)
                .addOnClickListener(R.id.add_btn);
    }
}
