/*
 * Full-width list popup that shows the names of GoodsClassData entries, passes the tapped row
 * index to a listener, then closes. setDatas swaps the source list, rebuilds the title list that
 * the TextListAdapter holds, and refreshes the adapter. show fills the space from follow_view's
 * bottom edge to the screen bottom and places the popup there.
 */
package com.selmetix.ui.popup_window;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.VipData;
import com.selmetix.bean.http.GoodsClassData;
import com.selmetix.ui.adapter.TextListAdapter;
import com.selmetix.utils.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectShopTypePopupWindow extends BasePopupWindow implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Starts empty, so the list built in the constructor has no rows until setDatas is called.
     */
    List<GoodsClassData.Data> datas = new ArrayList<>();
    /**
     * This same list instance is handed to the adapter, so updateTitle clears and refills it in
     * place; assigning a new list would leave the adapter showing stale rows.
     */
    List<VipData> titles = new ArrayList<>();
    TextListAdapter adapter;
    OnSelectItemClickListener onSelectItemClickListener;

    public SelectShopTypePopupWindow(Context mContext, View follow_view) {
        super(mContext, follow_view);
        updateTitle();
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new TextListAdapter(titles));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext));
        adapter.setOnItemChildClickListener(this);
    }


    public void setDatas(List<GoodsClassData.Data> datas) {
        this.datas = datas;
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    private void updateTitle() {
        titles.clear();
        for (int i = 0; i < datas.size(); i++) {

            // Titles are built in datas order, so a row position is also a valid index into datas.
            titles.add(new VipData(datas.get(i).getId(), datas.get(i).getName()));
        }
    }

    @Override
    public void show() {
        int[] location = new int[2];

        follow_view.getLocationOnScreen(location);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height runs from the view's bottom edge to the screen bottom: a 1920 px screen with the
        // view at y=300 and 100 px tall gives 1520. getScreenHeight casts mContext to Activity.
        setHeight(ActivityUtil.getScreenHeight(mContext) - location[1] - follow_view.getHeight());
        showAtLocation(follow_view, Gravity.NO_GRAVITY, location[0], location[1] + follow_view.getHeight());
    }

    public void setOnSelectItemClickListener(OnSelectItemClickListener onSelectItemClickListener) {
        this.onSelectItemClickListener = onSelectItemClickListener;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.popup_select;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The listener is optional; the popup closes on every row tap either way.
        if (onSelectItemClickListener != null)
            onSelectItemClickListener.OnItemClickListener(position);
        dismiss();
    }

    public interface OnSelectItemClickListener {
        void OnItemClickListener(int position);
    }
}
