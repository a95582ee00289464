/*
 * Binds member entries into rows showing the name and mobile number, with taps on the row reported
 * through the adapter's child-click listener.
 */
package com.selmetix.ui.adapter;

import com.selmetix.R;
import com.selmetix.bean.VipManageBean;

import java.util.List;

public class VipManageAdapter extends BaseQuickAdapter<VipManageBean.DataBean,BaseViewHolder> {

    public VipManageAdapter(List<VipManageBean.DataBean> data) {
        super(R.layout.vip_manage_recycle_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VipManageBean.DataBean item) {
        helper.setText(R.id.vip_name,item.getName())
                .addOnClickListener(R.id.vip_item)
                .setText(R.id.vip_photo,item.getMobile());
    }
}
