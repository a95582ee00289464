/*
 * Shows a paged list of sales orders for one store, with pull-to-refresh and load-more feeding the
 * same list. Main accounts first load the store list to fill a picker, then load orders. Picking a
 * store swaps mStoreId and restarts paging. pageNum moves forward after each successful page, and
 * refreshCount stamps every request so that replies sent before a refresh are dropped. After each
 * page, orders whose goods are null are removed from the shown list.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.http.OrderListData;
import com.selmetix.bean.http.StoreListData;
import com.selmetix.ui.adapter.SalesHistoryAdapter;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 销售历史
 */

public class SalesHistoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Starts as the user's own store and is replaced when a store is picked; it is sent with every
     * order request.
     */
    private String mStoreId;

    private SwipeRefreshLayout swiperefresh_view;

    SalesHistoryAdapter adapter;
    /**
     * Filled from the store list in reply order, so the picker index options1 maps straight into
     * it.
     */
    private ArrayList<StoreListData.Data> cardItem = new ArrayList<>();
    /**
     * 1-based page to request next; onRefresh resets it to 1 and each successful reply increments
     * it.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    /**
     * Counts refreshes; a reply to a request sent before the latest refresh is dropped.
     */
    private int refreshCount = 0;
    /**
     * The adapter is built on this same list, so it is only changed in place and never reassigned.
     */
    private ArrayList<OrderListData.DList> datas = new ArrayList<>();

    @Override
    protected String getJurString() {
        return "/salesOrder/salesOrder";
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_sales_history;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0010);
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new SalesHistoryAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        swiperefresh_view = (SwipeRefreshLayout) getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(this, (RecyclerView) getView(R.id.recyclerView));
        // Shown while datas is empty, for example before the first page arrives or when the store
        // has no orders.
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_no_history, null, false));

        setViewClick(R.id.filtrate_btn);
        mStoreId = UserUtil.getUser().getStoreId();
        setVisible(R.id.filtrate_btn, ActivityUtil.isMainAccc());
        // Only main accounts can switch stores, so only they wait for the store list; store_http
        // starts the order load itself on success or failure.
        if (ActivityUtil.isMainAccc()) {
            store_http();
        } else {
            http();
        }
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        // options1 indexes cardItem because the picker was given that list; the other option
        // indexes are unused.
        mStoreId = cardItem.get(options1).getId();
        setText(R.id.filtrate_btn, cardItem.get(options1).getName());
        // Refreshing restarts at page 1 and clears old rows so the new store's orders don't mix
        // with the previous ones.
        onRefresh();
    }

    private void store_http() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST).params(map).build().execute(new HttpArrayCallback<StoreListData>(this, false) {
            @Override
            protected void onSuccess(StoreListData data) {
                cardItem.addAll(data.getData());
                getPickerView(cardItem);
                http();
            }

            @Override
            protected void onFail(int code, String msg) {
                // Without the store list the orders of the user's own store still load.
                http();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.filtrate_btn:
                getPickerView().show();
                break;
        }
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        map.put("storeId", mStoreId);
        map.put("pageNum", "" + pageNum);
        map.put("pageSize", "" + pageSize);
        // Captures the refresh generation at send time; both callbacks compare it with the current
        // refreshCount.
        final int sentAt = refreshCount;
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_ORDER).params(map).build().execute(new HttpArrayCallback<OrderListData>(this) {
            @Override
            protected void onSuccess(OrderListData data) {
                // Example: page 2 is in flight when the user pulls to refresh (refreshCount goes
                // from 1 to 2 and datas is cleared); the late page-2 reply sees sentAt 1 ≠ 2 and
                // is discarded instead of being appended to the fresh list.
                if (sentAt != refreshCount) return;
                datas.addAll(data.getData().getList());
                // The filter runs over all of datas after appending, so a page can add fewer rows
                // than pageSize.
                ArrayList<OrderListData.DList> arrayList = new ArrayList<>();
                for (int i=0; i< datas.size(); i++) {
                    if (datas.get(i).getGoods() == null){
                        arrayList.add(datas.get(i));
                    }
                }
                datas.removeAll(arrayList);
                adapter.loadMoreComplete();
                // An empty page marks the end of the data, so the adapter stops asking for more.
                if (data.getData().getList().size() == 0) {
                    adapter.loadMoreEnd();
                }
                // Advances even on an empty page; the next request would go past it.
                pageNum++;
                // Both pull-to-refresh and load-more pass through here, so the spinner is stopped
                // for either.
                swiperefresh_view.setRefreshing(false);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFail(int code, String msg) {
                if (sentAt != refreshCount) return;
                // pageNum is unchanged on failure, so a retried load-more asks for the same page
                // again.
                adapter.loadMoreFail();
                swiperefresh_view.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        bundleData = new Bundle();
        // Adapter positions match datas indexes because the adapter renders this list directly.
        bundleData.putString("orderId", datas.get(position).getOrder().getId());
        skip(LookSalesTicketActivity.class);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // Incrementing before http() gives the new request the new generation, so replies still
        // pending from before are ignored.
        refreshCount++;
        datas.clear();
        http();
    }

    @Override
    public void onLoadMoreRequested() {
        // pageNum already points at the next page after each successful load
        http();
    }
}
