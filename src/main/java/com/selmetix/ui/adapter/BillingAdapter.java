/*
 * Renders one sales order as an expandable list. Level-1 rows show a goods line with name, size,
 * count and price, and expand or collapse when tapped. Level-2 rows are their children and carry a
 * delete button. A header view supplied by the owner shows the order code, image, store, total
 * count and amount from a GoodsItemData. The header is redrawn by updateHradViewData on the first
 * bind, on setHeadData, and when the outer list rebinds.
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
import com.selmetix.bean.BillingItemLecel2Data;
import com.selmetix.bean.GoodsItemData;
import com.selmetix.utils.UrlAddress;

import java.util.List;

/**
 * 销售开单
 * adapter
 *
 */
public class BillingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public BillingAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        // With no header data, updateHradViewData does nothing, so this form draws no header
        // content.
        init(null, null);
    }

    public BillingAdapter(@Nullable List<MultiItemEntity> data, GoodsItemData headData, View hradView) {
        super(data);
        init(headData, hradView);
    }

    private void init(GoodsItemData headData, View hradView) {
        this.hradView = hradView;
        this.headData = headData;
        // Each item's type must be TYPE_LEVEL_1 or TYPE_LEVEL_2; convert's switch binds nothing
        // for any other type.
        addItemType(TYPE_LEVEL_1, R.layout.item_biling_level_1);
        addItemType(TYPE_LEVEL_2, R.layout.item_biling_level_2);
    }

    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;

    private View hradView;
    private GoodsItemData headData;

    private boolean headViewIsInit = false;


    public void updateHradViewData() {
        // Guards the no-header constructor. When headData is set, hradView must be set too,
        // because findViewById is called on it.
        if (headData != null) {
            TextView goods_code = hradView.findViewById(R.id.goods_code);
            TextView name_view = hradView.findViewById(R.id.name_view);
            TextView total_stock_num = hradView.findViewById(R.id.total_stock_num);
            TextView tatal = hradView.findViewById(R.id.tatal);
            ImageView imageView = hradView.findViewById(R.id.image_view);
            // Each value is formatted into a string resource pattern; the amount goes through
            // Html.fromHtml so any markup in its pattern is rendered.
            goods_code.setText(String.format(hradView.getContext().getString(R.string.system_0028), headData.order_id));
            Glide.with(hradView.getContext()).load(String.format(UrlAddress.IMAGE_HOST, headData.img_id)).into(imageView);
            name_view.setText(headData.store_name);
            total_stock_num.setText(String.format(hradView.getContext().getString(R.string.system_0174), headData.goods_amount));
            tatal.setText(Html.fromHtml(String.format(hradView.getContext().getString(R.string.system_0037), headData.amount_price)));
        }
    }

    /**
     * Replaces the header data and redraws the header at once, without notifying the list.
     */
    public void setHeadData(GoodsItemData headData) {
        this.headData = headData;
        updateHradViewData();
    }

    public GoodsItemData getHeadData() {
        return headData;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The constructor leaves the header empty, so it is filled on the first bind.
        if (!headViewIsInit) {
            updateHradViewData();
            headViewIsInit = true;
        }
        // The position is captured at bind time and used by the click handler below; it stays
        // current because notifyDataSetChanged rebinds every row after each expand or collapse.
        final int pos = helper.getAdapterPosition();
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_1:
                final BillingItemLecel1Data lv1 = (BillingItemLecel1Data) item;
                helper.setText(R.id.name_view, lv1.name)
                        .setText(R.id.size_view, lv1.size)
                        .setText(R.id.shop_count_view, String.format("×%s", "" + lv1.shop_count))
                        .setText(R.id.price_view, String.format("￥%s", "" + lv1.price))
                        .setImageResource(R.id.iv, lv1.isExpanded() ? R.drawable.ico_top : R.drawable.ico_bottom)
                        .getView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (lv1.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                        notifyDataSetChanged();
                    }
                });
                break;
            case TYPE_LEVEL_2:
                final BillingItemLecel2Data lv2 = (BillingItemLecel2Data) item;
                // The item is set as the tag on both clickable views, so the child click listener
                // can recover the entry from the view itself.
                helper.getView(R.id.biling_leve_2_layout).setTag(item);
                helper.addOnClickListener(R.id.biling_leve_2_layout)
                        .setText(R.id.shop_count_view, lv2.lecel1Data.shop_count)
                        .setText(R.id.price_view, lv2.lecel1Data.price)
                        .addOnClickListener(R.id.item2_delect_btn)
                        .getView(R.id.item2_delect_btn).setTag(item);
                break;
        }
    }
}
