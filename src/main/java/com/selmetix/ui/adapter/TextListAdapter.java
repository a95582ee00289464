/*
 * Shows text rows from VipData with the name, an optional checkbox whose visibility and state come
 * from showCheck and check, and a bottom line. Taps and long taps on the row go to the adapter's
 * listeners.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;

import com.selmetix.R;
import com.selmetix.bean.VipData;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.List;

public class TextListAdapter extends BaseQuickAdapter<VipData, BaseViewHolder> {
    public TextListAdapter(@Nullable List<VipData> data) {
        super(R.layout.layout_text_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipData item) {
        // The bottom text is shown only when StringUtil.checkStringNoNull passes; otherwise it is
        // set empty so a recycled row keeps no old text.
        helper.setText(R.id.text_view, item.name)
                .setGone(R.id.checkbox, item.showCheck)
                .setChecked(R.id.checkbox, item.check)
                .setText(R.id.bottom_text_view, StringUtil.checkStringNoNull(item.bottomText) ? item.bottomText : "")
                .setGone(R.id.bottom_text_view, StringUtil.checkStringNoNull(item.bottomText))
                .addOnLongClickListener(R.id.item_view)
                .addOnClickListener(R.id.item_view);
    }
}
