/*
 * Binds stock transfer records. Each row shows the goods image, creation time, goods name and
 * code, quantity, source and target store, operator and a status line. Whether the logged-in
 * user's store is the target decides both the status text and whether the accept and reject
 * controls appear. Taps on the row and both buttons go to the child-click listener.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.TransfersRecordsData;
import com.selmetix.utils.TimeUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.UserUtil;

import java.util.List;

public class TransfersRecordsAdapter extends BaseQuickAdapter<TransfersRecordsData.Data, BaseViewHolder> {
    public TransfersRecordsAdapter(@Nullable List<TransfersRecordsData.Data> data) {
        super(R.layout.item_transfers_records, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TransfersRecordsData.Data item) {
        Glide.with(mContext).load(String.format(UrlAddress.IMAGE_HOST, item.getGoods().getResourceId()))
                .into((ImageView) helper.getView(R.id.image_view));

        // createTime is a millisecond string parsed to long before formatting. The accept/reject
        // layout shows only when the target is the user's store and the status is "0". The
        // operator label uses the contact person for a level "1" user and the name otherwise,
        // followed by the account.
        helper.setText(R.id.time_view, TimeUtil.formatMsecConvertTime(Long.valueOf(item.getCreateTime())))
                .setText(R.id.goods_name, item.getGoods().getName())
                .setText(R.id.state_view, getStateString(item))

                .setText(R.id.order_view, String.format(mContext.getString(R.string.system_0028), item.getGoods().getGoodsCode()))
                .setText(R.id.totalNum, String.format(mContext.getString(R.string.system_0110_4), item.getTotalNum()))
                .setText(R.id.fromStoreName, item.getFromStoreName() + "->" + item.getToStoreName())
                .setGone(R.id.affirm_layout, item.getToStore().equals(UserUtil.getUser().getStoreId()) && item.getStatus().equals("0"))

                .addOnClickListener(R.id.item_layout)
                .addOnClickListener(R.id.item_affirm_btn)
                .addOnClickListener(R.id.item_reject_btn)

                .setText(R.id.operator, String.format(mContext.getString(R.string.system_0349),
                                        item.getOperationUser().getLevel().equals("1") ?
                                        item.getOperationUser().getContactPerson() : item.getOperationUser().getName(),
                                        item.getOperationUser().getAccount()));
    }

    /**
     * For a transfer to another store, an operration of "0" picks a fixed message and anything
     * else shows the status text. For a transfer to this store, status "0" shows empty text, while
     * the action buttons are visible instead.
     */
    private Spanned getStateString(TransfersRecordsData.Data item) {
        Spanned state;
        // 如果门店不是指定门店
        if (!item.getToStore().equals(UserUtil.getUser().getStoreId())) {
            if (item.getOperration() != null && item.getOperration().equals("0")) {
                state = Html.fromHtml(mContext.getString(R.string.system_0350));
            } else {
                state = Html.fromHtml(getState(item.getStatus()));
            }
        } else {
            if (!item.getStatus().equals("0")) {
                state = Html.fromHtml(getState(item.getStatus()));
            } else
                state = Html.fromHtml("");
        }

        return state;
    }

    /**
     * Maps the status codes "0" to "3" to their string resources; any other code yields an empty
     * string.
     */
    private String getState(String state) {
        String s = "";
        switch (state) {
            case "0":
                s = mContext.getString(R.string.system_0353);
                break;
            case "1":
                s = mContext.getString(R.string.system_0351);
                break;
            case "2":
                s = mContext.getString(R.string.system_0352);
                break;
            case "3":
                s = mContext.getString(R.string.system_0354);
                break;

        }
        return s;
    }
}
