/*
 * Lists stores by name, showing the remark text plus a suffix character in the person view. The
 * arrow icon is hidden on the first row, and taps on the row go to the child-click listener.
 */
package com.selmetix.ui.adapter;

import com.selmetix.R;
import com.selmetix.bean.StoreListBean;

import java.util.List;

public class StoreManageAdapter extends BaseQuickAdapter<StoreListBean.DataBean,BaseViewHolder> {

    public StoreManageAdapter(List<StoreListBean.DataBean> data) {
        super(R.layout.store_manage_item , data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreListBean.DataBean item) {
        helper.addOnClickListener(R.id.manage_relative)
              .setText(R.id.store_name,item.getName())
              .setGone(R.id.ico_you,helper.getAdapterPosition() != 0)
              .setText(R.id.person,item.getRemark() + "人");
    }
}
