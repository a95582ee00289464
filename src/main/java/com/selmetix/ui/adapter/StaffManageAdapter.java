/*
 * Binds staff entries into rows showing account, name and store name; long and short taps on the
 * row go to the adapter's listeners. The first row is the only one that hides its store name. If
 * that row's level is 1, it shows the remark as an admin badge together with a login flag.
 */
package com.selmetix.ui.adapter;

import com.selmetix.R;
import com.selmetix.bean.StaffManageBean;

import java.util.List;

public class StaffManageAdapter extends BaseQuickAdapter<StaffManageBean.DataBean.ListBean,BaseViewHolder> {



    public StaffManageAdapter(List<StaffManageBean.DataBean.ListBean> data) {
        super(R.layout.staff_manage_recycler_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StaffManageBean.DataBean.ListBean item) {
        // Only the first row can show the admin badge and login flag; they are hidden first, so a
        // recycled view does not keep them.
        helper.setGone(R.id.super_admin, false).setGone(R.id.login_book_flog, false);
        if (helper.getAdapterPosition() == 0){
            if (item.getLevel() == 1) {
                helper.setGone(R.id.super_admin,true)
                        .setText(R.id.super_admin, item.getRemark())
                        .setGone(R.id.login_book_flog,true);
            }
        }
        helper.setText(R.id.staff_photo,item.getAccount())
                .setText(R.id.staff_name,item.getName())
                .setText(R.id.store_name,item.getStoreName())
                .setGone(R.id.store_name,helper.getAdapterPosition()!=0)
                .addOnLongClickListener(R.id.staff_item_id)
                .addOnClickListener(R.id.staff_item_id);
    }
}
