/*
 * Binds delivery or operation records to rows: image, goods code, creation time, goods and store
 * names, a type label, totals and the operator. The constructor's type chooses the field behind
 * the label and the label set that getTypeName uses: type 0 reads outType, and any other value
 * reads operationType.
 */
package com.selmetix.ui.adapter;

import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.http.DeliveryRecordListData;
import com.selmetix.utils.TimeUtil;
import com.selmetix.utils.UrlAddress;

import java.util.List;

public class OutPutRecordAdapter extends BaseQuickAdapter<DeliveryRecordListData.DList, BaseViewHolder> {

    private int type;

    public OutPutRecordAdapter(@Nullable List<DeliveryRecordListData.DList> data, int type) {
        super(R.layout.item_out_put_record, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryRecordListData.DList item) {
        Glide.with(mContext).load(String.format(UrlAddress.IMAGE_HOST, item.getResourceId())).into((ImageView) helper.getView(R.id.image_view));
        helper.setText(R.id.order_view, item.getGoodsCode())
                .addOnClickListener(R.id.item_layout)
                .setText(R.id.time_view, TimeUtil.formatMsecConvertTime(Long.valueOf(item.getCreateTime())))
                .setText(R.id.goods_name, item.getGoodsName())
                .setText(R.id.show_name, item.getStoreName())
                .setText(R.id.type_view, type==0?getTypeName(item.getOutType()):getTypeName(item.getOperationType()))
                .setText(R.id.totalNum, String.format(mContext.getString(R.string.system_0174), item.getTotalNum()))
                .setText(R.id.totalMoney, Html.fromHtml(String.format(mContext.getString(R.string.system_0170), item.getTotalPrice())))
                .setText(R.id.operator, String.format(mContext.getString(R.string.system_0174_1), item.getSaasUser().getContactPerson(), item.getSaasUser().getAccount()));

    }

    // Maps the record's type code to its display label, depending on the adapter type
    private String getTypeName(String typeCode) {
        // Codes that match nothing, and any type other than 0 or 1, end with the empty label. With
        // type 0, code "0" gives system_0331 and any other code gives system_0332. With type 1,
        // "2" gives system_0335, while "3" gives an empty string. typeCode must be non-null
        // because equals is called on it.
        String typeName = "";
        if (type == 0) {
            if (typeCode.equals("0")) {
                typeName = mContext.getString(R.string.system_0331);
            } else {
                typeName = mContext.getString(R.string.system_0332);
            }
        } else if (type == 1) {
            if (typeCode.equals("0")) {
                typeName = mContext.getString(R.string.system_0333);
            } else if (typeCode.equals("1")) {
                typeName = mContext.getString(R.string.system_0334);
            } else if (typeCode.equals("2")) {
                typeName = mContext.getString(R.string.system_0335);
            }
        }
        return typeName;
    }
}
