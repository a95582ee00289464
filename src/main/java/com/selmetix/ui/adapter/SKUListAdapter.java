/*
 * Binds spec entries to rows showing the name, a price prefixed with a yen sign, the stander id
 * and the stock.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;

import com.selmetix.R;
import com.selmetix.bean.SpecPageData;

import java.util.List;

public class SKUListAdapter extends BaseQuickAdapter<SpecPageData, BaseViewHolder> {
    public SKUListAdapter(@Nullable List<SpecPageData> data) {
        super(R.layout.item_spec, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecPageData item) {
            // A null inventory is shown as "0" rather than passing null into the template.
            helper.setText(R.id.name_view,item.specName)
                    .setText(R.id.price_view,String.format("￥%s",item.price))
                    .setText(R.id.order_view,item.standerId)
                    .setText(R.id.inventory_view,String.format(mContext.getString(R.string.system_0122),item.inventory==null?"0":item.inventory))

            ;
    }
}
