/*
 * Shows each template entry's detail text in a checkbox whose checked state mirrors the item's
 * isSelect flag. Taps on the row layout go to the adapter's child-click listener. The box only
 * changes when isSelect changes and the row is bound again.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;

import com.selmetix.R;
import com.selmetix.bean.http.Template1Data;

import java.util.List;

public class SelectTemplate2Adapter extends BaseQuickAdapter<Template1Data.DList, BaseViewHolder> {
    public SelectTemplate2Adapter(@Nullable List<Template1Data.DList> data) {
        super(R.layout.item_template_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Template1Data.DList item) {
        helper.setText(R.id.checkbox, item.getDetail())
                .setChecked(R.id.checkbox, item.isSelect)
                .addOnClickListener(R.id.item_layout);
    }
}
