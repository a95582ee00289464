/*
 * Content-sized dropdown menu under follow_view whose rows are string resource ids. show copies
 * the given ids into the list the TopPopupMenuAdapter holds, refreshes it and shows the popup. A
 * row tap is forwarded to the optional listener, and the popup then dismisses itself.
 */
package com.selmetix.ui.popup_window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selmetix.R;
import com.selmetix.ui.adapter.TopPopupMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopMenuListPopupWindow extends BasePopupWindow implements AdapterView.OnItemClickListener {
    ListView listView = (ListView) getView(R.id.listView);
    TopPopupMenuAdapter adapter;
    /**
     * Shared by reference with the adapter, which is why show clears and refills it instead of
     * reassigning the field.
     */
    List<Integer> stringResIds = new ArrayList<>();
    AdapterView.OnItemClickListener onItemClickListener;

    public TopMenuListPopupWindow(Context mContext, View follow_view) {
        super(mContext, follow_view);
        listView.setAdapter(adapter = new TopPopupMenuAdapter(stringResIds));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        listView.setOnItemClickListener(this);
    }

    public void show(List<Integer> stringResIds) {
        this.stringResIds.clear();
        // Copying means later changes to the caller's list don't alter the menu until the next
        // show.
        this.stringResIds.addAll(stringResIds);
        adapter.notifyDataSetChanged();
        // The negative y offset of 20 times pixi_width, truncated to int, lifts the popup up from
        // the plain drop-down position.
        showAsDropDown(follow_view, 0, -(int) (20 * pixi_width));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.popup_menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The original parent, position and id are passed through, so position indexes the ids
        // given to the latest show call.
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(parent, view, position, id);
        dismiss();
    }


    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
