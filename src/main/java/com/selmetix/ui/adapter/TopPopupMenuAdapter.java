package com.selmetix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetix.R;

import java.util.List;

/**
 * Rows of the top dropdown menu; each entry is a string resource id shown as one line of text.
 * The list is kept as given, so the popup changes it in place and calls notifyDataSetChanged.
 */
public class TopPopupMenuAdapter extends BaseAdapter {

    List<Integer> stringResIds;

    public TopPopupMenuAdapter(List<Integer> stringResIds) {
        this.stringResIds = stringResIds;
    }

    @Override
    public int getCount() {
        // A null list gives an empty menu.
        return stringResIds == null ? 0 : stringResIds.size();
    }

    @Override
    public Integer getItem(int position) {
        return stringResIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; entries carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // A recycled row reuses the holder kept in its tag, so findViewById runs once per row
        // view.
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_top_popup_menu, viewGroup, false);
            vh.text_view = view.findViewById(R.id.text_view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        // The Integer unboxes to int and picks setText(int), so entries must be resource ids, not
        // plain numbers.
        vh.text_view.setText(getItem(i));
        return view;
    }

    class ViewHolder {
        public TextView text_view;
    }
}
