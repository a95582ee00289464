/*
 * Binds index menu entries, each an icon resource and a string resource, into grid cells; a tap on
 * item_layout goes to the child click listener, which MenuListAdapter uses for navigation.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;

import com.selmetix.R;
import com.selmetix.bean.IndexMenuItemData;

import java.util.List;

public class IndexRecyclerAdapter extends BaseQuickAdapter<IndexMenuItemData, BaseViewHolder> {
    public IndexRecyclerAdapter(@Nullable List<IndexMenuItemData> data) {
        super(R.layout.item_index_mune, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexMenuItemData item) {
        helper.setImageResource(R.id.image_view, item.image_id)
                .setText(R.id.text_view, item.text_id)
                .addOnClickListener(R.id.item_layout)
                ;
    }
}
