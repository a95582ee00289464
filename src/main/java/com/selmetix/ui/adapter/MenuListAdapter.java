/*
 * Builds the grouped index menu: each ListView row is a titled group holding a three-column
 * RecyclerView of IndexRecyclerAdapter cells. The outer adapter registers itself as every inner
 * adapter's child click listener, so a tap on any cell comes back to onItemChildClick. That method
 * turns the cell's text resource id into a navigation call.
 */
package com.selmetix.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetix.R;
import com.selmetix.bean.IndexMenuItemData;
import com.selmetix.bean.IndexMenuListData;
import com.selmetix.utils.ActivityUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MenuListAdapter extends BaseAdapter implements com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener {

    private List<IndexMenuListData> listData;
    private Context mContext;


    public MenuListAdapter(List<IndexMenuListData> listData, Context context) {
        this.listData = listData;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem is only called for positions below this count.
        return listData == null ? 0 : listData.size();
    }

    @Override
    public IndexMenuListData getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_menu_grouping, viewGroup, false);
            AutoUtils.auto(view);
            vh.line_layout = view.findViewById(R.id.line_layout);
            vh.recyclerView = view.findViewById(R.id.recyclerView);
            // The layout manager and inner adapter are created once per inflated row and reused
            // when the row is recycled; their first data is replaced on every bind below.
            vh.recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            vh.adapter = new IndexRecyclerAdapter(getItem(i).menuItemData);
            vh.menu_title_text = view.findViewById(R.id.menu_title_text);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.menu_title_text.setText(getItem(i).title_str_id);
        vh.recyclerView.setAdapter(vh.adapter);
        // Swaps in the current group's cells, since a recycled row still holds the previous
        // group's data.
        vh.adapter.setNewData(getItem(i).menuItemData);
        vh.adapter.setOnItemChildClickListener(this);

        // The separator line is hidden only on the first group, so it appears between groups and
        // not above the top one.
        if (i > 0) {
            vh.line_layout.setVisibility(View.VISIBLE);
        } else {
            vh.line_layout.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        public TextView menu_title_text;
        public RecyclerView recyclerView;
        public IndexRecyclerAdapter adapter;
        public View line_layout;
    }


    @Override
    public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {

        List<IndexMenuItemData> datas = adapter.getData();
        // The clicked cell's string resource id doubles as the menu key passed to menuCommonSkip,
        // so the cell's label and its destination share one id.
        int id = datas.get(position).text_id;
        ActivityUtil.menuCommonSkip(mContext, id);
    }

}
