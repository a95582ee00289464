/*
 * Binds the goods lines of sale print data into rows showing name, spec, quantity, unit price and
 * line total, each passed as text.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;

import com.selmetix.R;
import com.selmetix.bean.SellPringData;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.List;

public class PrintListAdapter extends BaseQuickAdapter<SellPringData.Goods, BaseViewHolder> {
    public PrintListAdapter(@Nullable List<SellPringData.Goods> data) {
        super(R.layout.item_pring_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SellPringData.Goods item) {
       // The spec view is shown only when checkStringNoNull accepts item.spec, so goods without a
       // spec collapse that line.
       helper.setText(R.id.name,item.name)
               .setText(R.id.spec,item.spec)
               .setText(R.id.sum,item.sum)
               .setText(R.id.price,item.price)
               .setText(R.id.price_sum,item.sumPrice)
               .setGone(R.id.spec, StringUtil.checkStringNoNull(item.spec))
       ;

    }
}
