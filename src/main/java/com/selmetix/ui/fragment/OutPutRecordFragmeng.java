/*
 * Lists stock-out or stock-in records page by page for one store, with pull-to-refresh, load-more
 * and tap-to-open detail. The "type" argument picks the endpoint (0 out, 1 in) and is also given
 * to the adapter and the detail screen. pageNum holds the next page to request: each success
 * appends that page to the shared datas list and advances the counter, while refresh, or switching
 * stores through setStoreId, starts over at page 1.
 */
package com.selmetix.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.http.DeliveryRecordListData;
import com.selmetix.ui.activity.LookOutPutRecordActivity;
import com.selmetix.ui.adapter.OutPutRecordAdapter;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Desc 出库/入库记录
 */

public class OutPutRecordFragmeng extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    OutPutRecordAdapter adapter;
    private String mStoreId;
    private SwipeRefreshLayout swiperefresh_view;
    /**
     * Read from the arguments in init; a value other than 0 or 1 leaves the request URL empty.
     */
    private int type = 0;
    /**
     * The adapter is built on this same list, so changes to it are shown after
     * notifyDataSetChanged.
     */
    List<DeliveryRecordListData.DList> datas = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.layout_recycler_view;
    }


    /**
     * Pages start at 1. Example with pageSize 20: the first load asks for page 1 and moves the
     * counter to 2, and the next load-more asks for page 2, which holds rows 21 to 40.
     */
    private int pageNum = 1;

    @Override
    protected void init() {
        // getArguments() must not be null here, or the call throws a NullPointerException.
        this.type = getArguments().getInt("type", 0);
        swiperefresh_view = (SwipeRefreshLayout) getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new OutPutRecordAdapter(datas,type));
        adapter.setOnItemChildClickListener(this);
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(mContext));
        adapter.setOnLoadMoreListener(this, (RecyclerView) getView(R.id.recyclerView));
        View null_data = LayoutInflater.from(mContext).inflate(R.layout.layout_null_goods_info, null, false);
        final TextView textView = (TextView) null_data.findViewById(R.id.text_view);
        textView.setText(R.string.system_0190);
        adapter.setEmptyView(null_data);
        // Defaults to the logged-in user's store until setStoreId supplies another.
        mStoreId = UserUtil.getUser().getStoreId();
        http();
    }

    private int pageSize = 20;

    /**
     * Switches store and reloads from page 1; the old rows stay on screen until the new first page
     * arrives and replaces them.
     */
    public void setStoreId(String storeId) {
        mStoreId = storeId;
        http(true);
    }

    private void http() {
        http(false);
    }

    /**
     * With update true the counter is reset before the request and the list is cleared only in the
     * success callback, so a failed reload keeps the old rows.
     */
    private void http(final boolean update) {
        if (update)
            pageNum = 1;
        Map map = new HashMap();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        map.put("storeId", mStoreId);
        String url = "";
        if (type == 0)
            url = UrlAddress.URL_QUERY_OUT_LIST;
        else if (type == 1)
            url = UrlAddress.URL_QUERY_IN_LIST;
        OkHttpUtils
                .post()
                .url(url)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<DeliveryRecordListData>(mContext) {

                    @Override
                    protected void onSuccess(DeliveryRecordListData data) {
                        if (update) {
                            datas.clear();
                        }
                        datas.addAll(data.getData().getList());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                        // Only an empty page stops load-more, so a short page still allows one
                        // more request, which then returns empty and ends paging.
                        if (data.getData().getList().size() == 0)
                            adapter.loadMoreEnd();
                        // pageNum now points at the next page to load
                        pageNum++;
                        swiperefresh_view.setRefreshing(false);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // The counter does not move on failure, so a retry asks for the same page
                        // again.
                        adapter.loadMoreFail();
                        swiperefresh_view.setRefreshing(false);
                    }
                });
    }


    @Override
    public void onRefresh() {
        // Unlike setStoreId, refresh clears the list at once, before the request returns.
        pageNum = 1;
        datas.clear();
        http();
    }

    @Override
    public void onLoadMoreRequested() {
        http();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_layout:
                bundleData = new Bundle();
                // The detail screen receives the tapped record's id and the list type through
                // bundleData, which is filled before skip is called.
                bundleData.putString("id", datas.get(position).getId());
                bundleData.putInt("type", type);
                skip(LookOutPutRecordActivity.class);
                break;
        }
    }
}
