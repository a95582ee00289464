/*
 * Shows each template entry as a single text row with its name and a visible arrow image, and
 * reports taps on the whole row through the adapter's child-click listener.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;

import com.selmetix.R;
import com.selmetix.bean.http.Template1Data;

import java.util.List;

public class SelectTemplate1Adapter extends BaseQuickAdapter<Template1Data.DList, BaseViewHolder> {
    public SelectTemplate1Adapter(@Nullable List<Template1Data.DList> data) {
        super(R.layout.layout_text_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Template1Data.DList item) {
        helper.setText(R.id.text_view, item.getName())
                .addOnClickListener(R.id.item_view)
                .setGone(R.id.go_image, true);
    }
}
