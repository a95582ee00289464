/*
 * Renders a ranked sales list where each row shows the goods name, its money amount, its image,
 * and that amount's share of the total as a percent label and a progress bar. Row position drives
 * the styling: the first three rows get their own colours on the rank text, and the divider line
 * is hidden above the first row.
 */
package com.selmetix.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.SellGoodsData;
import com.selmetix.utils.UrlAddress;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class SellGoodsAdapter extends BaseQuickAdapter<SellGoodsData.DataBean.LevelBean, BaseViewHolder> {
    /**
     * The Context passed in here is used only for Glide, while resource lookups go through the
     * base adapter's mContext.
     */
    private Context context;

    public SellGoodsAdapter(@Nullable List<SellGoodsData.DataBean.LevelBean> data, Context context) {
        super(R.layout.item_sell_goods_layout, data);
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, SellGoodsData.DataBean.LevelBean item) {
        helper.setVisible(R.id.line, helper.getAdapterPosition() != 0)
              .setTextColor(R.id.left_sum, mContext.getResources().getColor(getTextColor(helper.getAdapterPosition())));

        helper.setText(R.id.goods_name, item.getName())
              .setText(R.id.goods_price, "¥ " + item.getOnlyMoney());

        String url = String.format(UrlAddress.IMAGE_HOST, item.getResourceId());
        Glide.with(context).load(url).into((ImageView) helper.getView(R.id.goods_image));

        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.ROOT));

        // Share is money divided by total, times 100, to two decimals with a point in any locale,
        // e.g. 25 / 200 gives "12.50". A non-numeric money string throws NumberFormatException.
        String num = df.format((Double.parseDouble(item.getOnlyMoney()) / item.getTatal()) * 100);

        helper.setText(R.id.percent, num + "%");

        // The progress bar gets the formatted percent truncated to an int, so "12.50" sets 12.
        // Parsing the string back works because the formatter always writes a point.
        helper.setProgress(R.id.progressBar, (int) Double.parseDouble(num));
    }

    /**
     * Maps rows 0, 1 and 2 to their own colour resource ids and every later row to color_01; the
     * caller resolves the id to a colour.
     */
    private int getTextColor(int position) {
        return position == 0 ? R.color.color_0025
                : position == 1 ? R.color.color_0023
                : position == 2 ? R.color.color_0026
                : R.color.color_01;
    }
}
