/*
 * Binds each editable goods form row: a label, a message on the right with an optional icon, a
 * remote image and an EditText whose typed text is written back into the row's data object. A
 * value of -1 in a text or icon resource id field means nothing is shown. Clicks on the whole row
 * or on the message text go to the adapter's child click listener.
 */
package com.selmetix.ui.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.AddEditGoodsMenuData;
import com.selmetix.utils.UrlAddress;

import java.util.List;

public class AddEditGoodsAdapter extends BaseQuickAdapter<AddEditGoodsMenuData, BaseViewHolder> {

    public AddEditGoodsAdapter(@Nullable List<AddEditGoodsMenuData> data) {
        super(R.layout.layout_common_item_text_view, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddEditGoodsMenuData item) {
        // A label id of -1 gives an empty label instead of a resource lookup, and the setGone
        // flags show or hide the dividers, the edit box and the image.
        helper.setText(R.id.menu_text, item.menu_text_id == -1 ? "" : mContext.getText(item.menu_text_id))
                .setText(R.id.rigth_message_text, item.rigth_message_text)
                .setText(R.id.edit_view, item.edit_text_str)
                .setGone(R.id.halving_bottom, item.halving_bottom)
                .setGone(R.id.halving_line_bottom, item.halving_line_bottom)
                .setGone(R.id.halving_top, item.halving_top)
                .setGone(R.id.halving_line_top, item.halving_line_top)
                .setGone(R.id.edit_view, item.showEditView)
                .setGone(R.id.image_view, item.showRigthImage)
                .addOnClickListener(R.id.item_layout)
                .addOnClickListener(R.id.rigth_message_text);
        // The image address is built by formatting the item's rigthImage into the IMAGE_HOST
        // pattern.
        Glide.with(mContext).load(String.format(UrlAddress.IMAGE_HOST, item.rigthImage)).into((ImageView) helper.getView(R.id.image_view));

        EditText editText = helper.getView(R.id.edit_view);
        editText.setHint(item.edit_text_hint_id == -1 ? "" : mContext.getText(item.edit_text_hint_id));
        editText.setInputType(item.editInputType);
        // The bound EditText is stored on the item, so code that holds the item can reach the
        // field currently showing it.
        item.editText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change is written to the item at the holder's current position, so the text
                // outlives recycling and the edit_view setText above restores it on the next bind.
                getData().get(helper.getAdapterPosition()).edit_text_str = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Stays null when rigth_image_id is -1, which clears any icon left on a recycled view.
        Drawable drawable = null;
        if (item.rigth_image_id != -1) {
            drawable = mContext.getResources().getDrawable(item.rigth_image_id);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        TextView textView = helper.getView(R.id.rigth_message_text);
        textView.setCompoundDrawables(null, null, drawable, null);

    }
}
