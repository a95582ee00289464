/*
 * Binds order history entries, each pairing an order with its goods, into rows: goods image by
 * resource id, store id, goods name, quantity, money total, creation time and goods code. Taps on
 * item_layout go to the child click listener.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.http.OrderListData;
import com.selmetix.utils.TimeUtil;
import com.selmetix.utils.UrlAddress;

import java.util.List;

public class SalesHistoryAdapter extends BaseQuickAdapter<OrderListData.DList, BaseViewHolder> {
    public SalesHistoryAdapter(@Nullable List<OrderListData.DList> data) {
        super(R.layout.item_sales_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListData.DList item) {
        Glide.with(mContext).load(String.format(UrlAddress.IMAGE_HOST, item.getGoods().getResourceId())).into((ImageView) helper.getView(R.id.image_view));
        helper.addOnClickListener(R.id.item_layout)
              .setText(R.id.shop_name,item.getOrder().getStoreId())
              .setText(R.id.goods_name,item.getGoods().getName())
                .setText(R.id.totalNum, String.format(mContext.getString(R.string.system_0174), item.getOrder().getTotalNum()))
                .setText(R.id.totalMoney, Html.fromHtml(String.format(mContext.getString(R.string.system_0170), item.getOrder().getTotalMoney())))
                .setText(R.id.time_view, TimeUtil.formatMsecConvertTime(Long.valueOf(item.getOrder().getCreateTime())))
                .setText(R.id.goods_order_id,String.format(mContext.getString(R.string.system_0028),item.getGoods().getGoodsCode()))
        ;
    }
}
