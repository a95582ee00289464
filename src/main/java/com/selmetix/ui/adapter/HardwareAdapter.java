/*
 * Binds hardware list entries to rows showing the title, the subtitle, a yen-prefixed price and
 * the first picture, loaded with Glide; taps on the row container go to the adapter's child click
 * listener.
 */
package com.selmetix.ui.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.HardwareBean;
import com.selmetix.utils.UrlAddress;

import java.util.List;

public class HardwareAdapter extends BaseQuickAdapter<HardwareBean.DataBean.ListBean, BaseViewHolder> {
    private Context context ;
    public HardwareAdapter(List<HardwareBean.DataBean.ListBean> data, Context context) {
        super(R.layout.hardware_item_layout, data);
        this.context = context ;
    }

    @Override
    protected void convert(BaseViewHolder helper, HardwareBean.DataBean.ListBean item) {
        helper.setText(R.id.goods_name, item.getTitle())
                .addOnClickListener(R.id.hardware_item)
                .setText(R.id.goods_price,"¥ " +item.getPrice())
                .setText(R.id.subtitle,item.getSubtitle())
              ;
        // Only the first picture is shown, so the list must hold at least one entry; that entry's
        // resource id is substituted into the IMAGE_HOST format to build the image URL.
        String pictures = String.format(UrlAddress.IMAGE_HOST, item.getPictures().get(0).getResourceId());
        Glide.with(context).load(pictures).into((ImageView) helper.getView(R.id.hardware_image));

    }
}
