/*
 * Uses the same row layout and steps as the sales ranking adapter, applied to profit entries. Each
 * row shows the name, amount and image, and the amount's percent of the total appears as text and
 * as a progress bar. The first three rows get rank colours.
 */
package com.selmetix.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.SellProfitData;
import com.selmetix.utils.UrlAddress;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SellProfitAdapter extends BaseQuickAdapter<SellProfitData.DataBean.LevelBean,BaseViewHolder> {
    private Context context;
    public SellProfitAdapter(@Nullable List<SellProfitData.DataBean.LevelBean> data, Context context) {
        super(R.layout.item_sell_goods_layout, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SellProfitData.DataBean.LevelBean item) {
        // The divider is hidden only on the first row, and the row position picks the rank text
        // colour through getTextColor.
        helper.setVisible(R.id.line,helper.getAdapterPosition()!=0)
                .setTextColor(R.id.left_sum, mContext.getResources().getColor(getTextColor(helper.getAdapterPosition())));

        helper.setText(R.id.goods_name,item.getName())
                .setText(R.id.goods_price,"¥ "+item.getOnlyMoney());

        String url =  String.format(UrlAddress.IMAGE_HOST, item.getResourceId());

        Glide.with(context).load(url).into((ImageView) helper.getView(R.id.goods_image));

        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.ROOT));

        // Profit share as a percent of total with a point in any locale, e.g. 30 / 120 gives
        // "25.00".
        String num = df.format(Double.parseDouble(item.getOnlyMoney()) / item.getTatal()*100);

        helper.setText(R.id.percent,num+"%");

        // Progress is the integer part of the formatted percent, e.g. "25.00" sets 25.
        helper.setProgress(R.id.progressBar,(int)Double.parseDouble(num));
    }

    /**
     * Rows 0 to 2 get distinct colour ids; every later row falls back to color_01.
     */
    private int getTextColor(int position) {
        return position==0?R.color.color_0025: position==1?R.color.color_0023: position==2? R.color.color_0026:R.color.color_01;
    }
}
