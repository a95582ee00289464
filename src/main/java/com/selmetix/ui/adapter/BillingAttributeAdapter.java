/*
 * Draws a read-only summary of one order's goods lines. Each row shows name, size, count and
 * price. A header view supplied by the caller shows the order code, image, store, total count and
 * amount from a GoodsItemData. updateHradViewData reads headData and hradView without a null
 * check, so both must be non-null. Every data item must be a BillingItemLecel1Data.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selmetix.R;
import com.selmetix.bean.BillingItemLecel1Data;
import com.selmetix.bean.GoodsItemData;
import com.selmetix.utils.UrlAddress;

import java.util.List;

/**
 * 属性总折叠后列表
 * adapter
 *
 */
public class BillingAttributeAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private View hradView;
    private GoodsItemData headData;

    private boolean headViewIsInit = false;

    public BillingAttributeAdapter(@Nullable List<MultiItemEntity> data, GoodsItemData headData, View hradView) {
        super(R.layout.item_biling_attribute, data);
        this.hradView = hradView;
        this.headData = headData;

    }

    public void updateHradViewData() {
        TextView goods_code = hradView.findViewById(R.id.goods_code);
        TextView name_view = hradView.findViewById(R.id.name_view);
        TextView total_stock_num = hradView.findViewById(R.id.total_stock_num);
        TextView tatal = hradView.findViewById(R.id.tatal);
        ImageView imageView = hradView.findViewById(R.id.image_view);
        goods_code.setText(String.format(hradView.getContext().getString(R.string.system_0028), headData.order_id));
        Glide.with(hradView.getContext()).load(String.format(UrlAddress.IMAGE_HOST, headData.img_id)).into(imageView);
        name_view.setText(headData.store_name);
        // The count and total patterns differ from the ones in BillingAdapter's header; the total
        // is run through Html.fromHtml.
        total_stock_num.setText(String.format(hradView.getContext().getString(R.string.system_0110_4), headData.goods_amount));
        tatal.setText(Html.fromHtml(String.format(hradView.getContext().getString(R.string.system_0170), headData.amount_price)));
    }

    /**
     * Replaces the header data and redraws the header straight away.
     */
    public void setHeadData(GoodsItemData headData) {
        this.headData = headData;
        updateHradViewData();
    }

    public View getHradView() {
        return hradView;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The constructor leaves the header empty, so it is filled on the first bind.
        if (!headViewIsInit) {
            updateHradViewData();
            headViewIsInit = true;
        }
        final BillingItemLecel1Data lv1 = (BillingItemLecel1Data) item;
        helper.setText(R.id.name_view, lv1.name)
                .setText(R.id.size_view, lv1.size)
                .setText(R.id.shop_count_view, String.format("×%s", "" + lv1.shop_count))
                .setText(R.id.price_view, String.format("￥%s", "" + lv1.price))
                .setGone(R.id.hidden_line_bottom, helper.getAdapterPosition() != getData().size());
    }
}
