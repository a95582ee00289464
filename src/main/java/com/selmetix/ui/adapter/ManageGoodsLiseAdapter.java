/*
 * Binds managed goods entries to rows with order id, store name, sold count and stock, loading the
 * image by img_id through the IMAGE_HOST format; row taps go to the child click listener.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.GoodsItemData;
import com.selmetix.utils.UrlAddress;

import java.util.List;

public class ManageGoodsLiseAdapter extends BaseQuickAdapter<GoodsItemData, BaseViewHolder> {
    public ManageGoodsLiseAdapter(@Nullable List<GoodsItemData> data) {
        super(R.layout.layout_goods_item_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsItemData item) {
        helper.setText(R.id.order_view,String.format(mContext.getString(R.string.system_0028),item.order_id))
                .setText(R.id.shop_name,item.store_name)
                .setText(R.id.sold_sum,String.format(mContext.getString(R.string.system_0121),""+item.sold_sum))
                .setText(R.id.inventory,String.format(mContext.getString(R.string.system_0122),""+item.inventory))
                .setTextColor(R.id.inventory,item.is_warning?mContext.getResources().getColor(R.color.color_0017):mContext.getResources().getColor(R.color.color_0003))
                .addOnClickListener(R.id.item_layout)
        ;
        Glide.with(mContext).load(String.format(UrlAddress.IMAGE_HOST,item.img_id)).into((ImageView) helper.getView(R.id.image_view));

    }
}
