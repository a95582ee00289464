/*
 * Binds each goods entry of a product list to a row: the goods image is loaded with Glide from the
 * image host URL, and the code, name, stock and retail price are filled in. A cart count badge
 * appears only when that count is nonzero. Taps on the add button reach the adapter's child-click
 * listener.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.http.GoodsListData;
import com.selmetix.utils.UrlAddress;

import java.util.List;

public class SelectShopAdapter extends BaseQuickAdapter<GoodsListData.ReturnList, BaseViewHolder>{

    public SelectShopAdapter(@Nullable List<GoodsListData.ReturnList> data) {
        super(R.layout.layout_biling_item_hrad, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListData.ReturnList item) {
        Glide.with(mContext).load(String.format(UrlAddress.IMAGE_HOST, item.getResourceId()))
                .into((ImageView) helper.getView(R.id.image_view));
        // setGone takes a visibility flag: false hides the view (GONE) and true shows it, so this
        // shared item layout shows the add button and never the delete button.
        helper.setGone(R.id.item1_delect_btn, false)
                .setGone(R.id.add_shop_btn, true)

                .setText(R.id.goods_code, String.format(mContext.getString(R.string.system_0028),
                        item.getGoodsCode()))
                .setText(R.id.name_view, item.getName())
                .setText(R.id.total_stock_num, String.format(mContext.getString(R.string.system_0174),
                        item.getSurplusNum()))
                .setText(R.id.tatal, String.format("\uffe5%s", item.getRetailPrice()))

                .setGone(R.id.cart_sum, item.cart_sum != 0)
                .setText(R.id.cart_sum, item.cart_sum + "")

                .addOnClickListener(R.id.add_shop_btn);

    }
}
