/*
 * ListView adapter for the left-hand menu: each row shows an entry's name, and its enabled state
 * follows the entry's isSelete flag, so selection is shown through the view's enabled styling.
 */
package com.selmetix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetix.R;
import com.selmetix.bean.LeftMenuItemData;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class LeftMenuListAdapter extends BaseAdapter {

    List<LeftMenuItemData> menuItemData;
    public LeftMenuListAdapter(List<LeftMenuItemData> data){
        menuItemData=data;
    }
    @Override
    public int getCount() {
        return menuItemData.size();
    }

    @Override
    public LeftMenuItemData getItem(int position) {
        return menuItemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return menuItemData==null?0:menuItemData.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Inflates and scales a row only when no recycled view is offered; the holder is stored as
        // the view's tag so later binds skip findViewById.
        if(view==null){
            vh=new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_left_list_menu_view, viewGroup, false);
            AutoUtils.auto(view);
            vh.text_view=view.findViewById(R.id.text_view);
            view.setTag(vh);
        }else{
            vh=(ViewHolder) view.getTag();
        }

        vh.text_view.setText(getItem(i).name);
        // Enabled stands for selected here: only rows whose entry has isSelete true are enabled.
        vh.text_view.setEnabled(getItem(i).isSelete);

        return view;
    }

    class ViewHolder{
        public TextView text_view;
    }
}
