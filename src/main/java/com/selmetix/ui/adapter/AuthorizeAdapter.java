/*
 * Shows permission rows and lets the user toggle each one, keeping a list of selected ids in step
 * with the taps. The constructor marks a row checked when its id appears in the given id array and
 * seeds the selected-id list with that array. convert draws each row from that state. A click
 * flips the row, adds or removes its id, and hands the whole id list to the listener set through
 * SetSelect, so SetSelect must be called before the first tap.
 */
package com.selmetix.ui.adapter;

import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.AuthorizeBean;
import com.selmetix.bean.CheckBean;
import com.selmetix.inter.SelectInterfaces;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeAdapter extends BaseQuickAdapter<AuthorizeBean.DataBean, BaseViewHolder> {
    /**
     * Holds the check state for each row, read by adapter position; the bean for row i always sits
     * at index i.
     */
    List<CheckBean> list = new ArrayList<>();
    List<AuthorizeBean.DataBean> data=new ArrayList<>();
    /**
     * The selected ids. They start as the constructor's id array, change on each click, and this
     * same list object is passed to the listener.
     */
    List<String>CheckId=new ArrayList<>();
    SelectInterfaces selectInterfaces;
    String[]id;
    public AuthorizeAdapter(List<AuthorizeBean.DataBean> data,String[]id) {
        super(R.layout.authorize_layout, data);
            for (int k=0;k<id.length;k++){
                CheckId.add(id[k]);
            }
            // For example, with id {"3"} and rows whose ids are "1" and "3", row 0 gets an
            // unchecked bean, row 1 gets a checked one, and CheckId starts as ["3"].
            for (int i = 0; i < data.size(); i++) {
                CheckBean checkBean = new CheckBean();
                checkBean.setPosition(i);
                checkBean.setCheck(false);
                list.add(i, checkBean);
                for (int j=0;j<id.length;j++){
                    if (data.get(i).getId().equals(id[j])){
                        checkBean.setPosition(i);
                        checkBean.setCheck(true);
                        list.add(i,checkBean);
                    }
                }
            }this.data=data;
            this.id=id;
    }

    @Override
    protected void convert(final BaseViewHolder helper, AuthorizeBean.DataBean item) {
        helper.setText(R.id.authorize_name,item.getName())
                .setImageResource(R.id.authorize_image,item.getAuthorize_image())
                .addOnClickListener(R.id.authorize_relative);
        // The check state comes from list and not from the view, because holders are reused across
        // rows.
        if (list.get(helper.getAdapterPosition()).isCheck()){
            CheckBean checkBean = list.get(helper.getAdapterPosition());
            checkBean.setCheck(true);
            list.set(helper.getAdapterPosition(), checkBean);
            helper.setVisible(R.id.select_permission, true);
            helper.setBackgroundRes(R.id.authorize_relative, R.drawable.authorize_check_shape);
            data.get(helper.getAdapterPosition()).getId();
        } else {
            // A recycled view may still show another row's check.
            helper.setVisible(R.id.select_permission, false);
            helper.setBackgroundRes(R.id.authorize_relative, R.drawable.authorize_no_check_shape);
        }

        helper.setOnClickListener(R.id.authorize_relative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the index that equals the holder's current position is toggled.
                for (int i = 0; i < list.size(); i++) {
                        if (helper.getAdapterPosition() == i) {
                            if (list.get(i).isCheck()) {
                                CheckBean checkBean = list.get(i);
                                checkBean.setCheck(false);
                                list.set(i, checkBean);
                                helper.setVisible(R.id.select_permission, false);
                                helper.setBackgroundRes(R.id.authorize_relative, R.drawable.authorize_no_check_shape);
                                // Unchecking removes the row's id, so CheckId ["3","1"] becomes
                                // ["3"] after the row with id "1" is unchecked.
                                for (int k=0;k<CheckId.size();k++){
                                    if (data.get(i).getId().equals(CheckId.get(k))){
                                        CheckId.remove(k);
                                    }
                                }
                            } else {
                                CheckBean checkBean = list.get(i);
                                checkBean.setCheck(true);
                                list.set(i, checkBean);
                                helper.setVisible(R.id.select_permission, true);
                                helper.setBackgroundRes(R.id.authorize_relative, R.drawable.authorize_check_shape);
                                // Checking appends the id, so with CheckId ["3"] a tap on the row
                                // with id "1" gives ["3","1"].
                                CheckId.add(data.get(i).getId());
                            }

                        }
                }
                // Runs after every toggle, so it needs a listener set through SetSelect.
                selectInterfaces.Select(CheckId);
                Log.e("----------","--------"+CheckId.size());
            }
        });
    }
    /**
     * Registers the receiver of the selected-id list; it must be set before any row is tapped.
     */
    public void SetSelect(SelectInterfaces selectInterfaces){
        this.selectInterfaces=selectInterfaces;
    }



}
