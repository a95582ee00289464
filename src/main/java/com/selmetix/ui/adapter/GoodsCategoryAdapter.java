/*
 * Lists goods categories by name and reports taps on each row through the adapter's child click
 * listener.
 */
package com.selmetix.ui.adapter;

import com.selmetix.R;
import com.selmetix.bean.GoodsCategoryBean;

import java.util.List;

/**
 *
 * 货品分类
 * <p>
 *
 */
public class GoodsCategoryAdapter extends BaseQuickAdapter<GoodsCategoryBean.DataBean, BaseViewHolder> {
    public GoodsCategoryAdapter(List<GoodsCategoryBean.DataBean> data) {
        super(R.layout.goods_category_recycle_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCategoryBean.DataBean item) {
        helper.setText(R.id.goods_category_name, item.getName())
                .setGone(R.id.rigth_flag, helper.getAdapterPosition() != 0)
                .addOnClickListener(R.id.goods_category_relative);
    }

}
