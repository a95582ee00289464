/*
 * Binds an editable list in which each row edits one field of a SettingGoodsPriceData: price, code
 * or inventory, chosen by the item type. All three types share one layout. convert sets the label,
 * current value, hint and input type, then attaches a TextWatcher that writes each text change
 * back into the entry of getData() found from the row's adapter position. The data list thus holds
 * whatever the user has typed.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

import com.selmetix.R;
import com.selmetix.bean.SettingGoodsPriceData;
import com.selmetix.utils.TimeUtil;

import java.util.List;

public class SettingGoodsPriceListAdapter extends BaseMultiItemQuickAdapter<SettingGoodsPriceData, BaseViewHolder> {
    public SettingGoodsPriceListAdapter(@Nullable List<SettingGoodsPriceData> data) {
        super(data);
        // Every type maps to the same layout, so the switch in convert, not the layout, decides
        // which field a row edits.
        addItemType(SettingGoodsPriceData.TYPE_PEICE, R.layout.item_setting_goods_price);
        addItemType(SettingGoodsPriceData.TYPE_CODE, R.layout.item_setting_goods_price);
        addItemType(SettingGoodsPriceData.TYPE_INVENTORY, R.layout.item_setting_goods_price);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SettingGoodsPriceData item) {
        EditText editText = helper.getView(R.id.price_view);
        SpannableString ss = null;

        switch (item.getItemType()) {
            case SettingGoodsPriceData.TYPE_PEICE:
                // A zero price shows as an empty field so the hint is visible; any other price is
                // formatted with TimeUtil.decimalFormat.
                helper.setText(R.id.goods_name, item.styleName + "-" + item.specifiName)
                        .setText(R.id.left_text_view, R.string.system_0100)
                        .setText(R.id.price_view, item.price == 0f ? "" : TimeUtil.decimalFormat.format(item.price));

                ss = new SpannableString(mContext.getString(R.string.system_0110));
                // Price rows accept digits with a decimal point, and inventory rows below accept
                // whole digits only.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            case SettingGoodsPriceData.TYPE_CODE:
                helper.setText(R.id.goods_name, item.styleName + "-" + item.specifiName)
                        .setText(R.id.left_text_view, R.string.system_0110_2)
                        .setText(R.id.price_view, item.code)
                        .addOnClickListener(R.id.open_qr_code)
                        .setGone(R.id.open_qr_code, true);
                ss = new SpannableString(mContext.getString(R.string.system_0111));
                break;
            case SettingGoodsPriceData.TYPE_INVENTORY:
                helper.setText(R.id.goods_name, item.styleName + "-" + item.specifiName)
                        .setText(R.id.left_text_view, R.string.system_0110_3)
                        .setText(R.id.price_view, item.inventory == 0 ? "" : item.inventory + "");
                ss = new SpannableString(mContext.getString(R.string.system_0111_2));
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
        }

        // The watcher keeps this holder and item and reads the position on each change, not at
        // bind time, so it follows the row if it moves.
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = s.toString();
                int p = helper.getAdapterPosition();

                // Inventory rows subtract one from the adapter position before indexing getData();
                // an inventory row at position 5 writes entry 4.
                if (item.getItemType() == SettingGoodsPriceData.TYPE_INVENTORY)
                    p -= 1;

                SettingGoodsPriceData data = getData().get(p);

                switch (item.getItemType()) {
                    case SettingGoodsPriceData.TYPE_PEICE:
                        // Empty input, or a lone "." begun with, is stored as zero.
                        if (str.equals("") || str.equals("."))
                            str = "0";
                        // The parsed text replaces the stored price at once, e.g. typing "12.5"
                        // leaves price 12.5f.
                        data.price = Float.valueOf(str);
                        break;
                    case SettingGoodsPriceData.TYPE_CODE:
                        // Code text is stored exactly as typed, including an empty string.
                        data.code = str;
                        break;
                    case SettingGoodsPriceData.TYPE_INVENTORY:
                        if (str.equals(""))
                            str = "0";
                        // A value beyond int range keeps the last one that fitted.
                        try {
                            data.inventory = Integer.valueOf(str);
                        } catch (NumberFormatException e) {
                        }
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The hint is drawn at 13 dip, since the true flag makes the size device-independent, by
        // spanning the chosen string over its full length. Wrapping it in a SpannedString keeps
        // that span when it is set as the hint, whatever the field's own text size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }
}
