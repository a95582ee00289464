/*
 * Binds each FullServiceBean to a service row: its name, parsed as HTML, and an image set from a
 * drawable resource id.
 */
package com.selmetix.ui.adapter;

import android.content.Context;
import android.text.Html;

import com.selmetix.R;
import com.selmetix.bean.FullServiceBean;

import java.util.List;

public class FullServiceAdapter extends BaseQuickAdapter<FullServiceBean, BaseViewHolder> {
    private Context context;

    public FullServiceAdapter(List<FullServiceBean> data, Context context) {
        super(R.layout.fullservice_item_layout, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, FullServiceBean item) {

        // Names may hold font-colour markup.
        helper.setText(R.id.full_sv_name, Html.fromHtml(item.getFull_sv_name()))
                .setImageResource(R.id.full_sv_image, item.getFull_sv_image());
    }
}
