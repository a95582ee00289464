/*
 * Lists stock transfer records for one store and lets the user confirm or reject them. init takes
 * the store id from the signed-in user. For a main account it first fetches the store list, builds
 * the picker from it and then loads records; otherwise it loads records at once. http() refills
 * the shared datas list that the adapter draws, and it runs again on pull-to-refresh, on restart
 * and after a store is picked. Row buttons either open a record or post a status change, which is
 * applied to the local row when the server answers "true".
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.TransfersRecordsData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.StoreListData;
import com.selmetix.ui.adapter.TransfersRecordsAdapter;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：调拨记录
 */
public class TransfersRecordsActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * datas backs the adapter and is only cleared and refilled in place, so the adapter built in
     * init keeps pointing at the same list.
     */
    List<TransfersRecordsData.Data> datas = new ArrayList<>();
    TransfersRecordsAdapter adapter;
    private SwipeRefreshLayout swiperefresh_view;
    private String mStoreId;
    /**
     * Holds the stores fetched by store_http, in the order the picker shows them; onOptionsSelect
     * indexes into this list.
     */
    private List<StoreListData.Data> cardItem = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_sales_history;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0187);
        setViewClick(R.id.filtrate_btn);
        setMenuImage(R.drawable.ico_add);
        swiperefresh_view = (SwipeRefreshLayout) getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new TransfersRecordsAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        adapter.setOnItemChildClickListener(this);
        // The default store is the user's own; a main account can change it through the picker.
        mStoreId = UserUtil.getUser().getStoreId();
        setVisible(R.id.filtrate_btn, ActivityUtil.isMainAccc());
        if (ActivityUtil.isMainAccc()) {
            store_http();
        } else {
            http();
        }

    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        //返回的分别是三个级别的选中位置
        mStoreId = cardItem.get(options1).getId();
        setText(R.id.filtrate_btn, cardItem.get(options1).getName());
        http();
    }

    /**
     * Sends an empty parameter map. It is called only from init, so the addAll below does not pile
     * up duplicate stores.
     */
    private void store_http() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<StoreListData>(this, false) {

                    @Override
                    protected void onSuccess(StoreListData data) {

                        cardItem.addAll(data.getData());
                        getPickerView(cardItem);
                        // Records load only after the stores arrive, so if the store request fails
                        // a main account sees no records until a pull-to-refresh.
                        http();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /***
     * 调拨记录
     */
    private void http() {
        Map<String, String> map = new HashMap<>();
        map.put("storeId", mStoreId);
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_TRANSFERS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<TransfersRecordsData>(this) {

                    @Override
                    protected void onSuccess(TransfersRecordsData data) {

                        // Clearing before addAll replaces the rows instead of appending to them on
                        // each refresh.
                        datas.clear();
                        datas.addAll(data.getData());
                        adapter.notifyDataSetChanged();
                        // The refresh spinner is stopped here and in onFail, so it stops whether
                        // the request succeeds or fails.
                        swiperefresh_view.setRefreshing(false);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        swiperefresh_view.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading on restart shows records that changed on the screens opened from here.
        http();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu:
                bundleData = new Bundle();
                // clearCart is set to true in bundleData before AddAllotActivity is opened.
                bundleData.putBoolean("clearCart", true);
                skip(AddAllotActivity.class);
                break;
            case R.id.filtrate_btn:
                getPickerView().show();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_layout:
                bundleData = new Bundle();
                // The tapped record's id goes into bundleData for LookTransfersActivity.
                bundleData.putString("id", datas.get(position).getId());
                skip(LookTransfersActivity.class);
                break;
            case R.id.item_affirm_btn:
                //确认
                updateHttp(position, "1");
                break;
            case R.id.item_reject_btn:
                //拒绝
                updateHttp(position, "2");
                break;
        }
    }

    private void updateHttp(final int dataPosition, final String status) {
        Map<String, String> map = new HashMap<>();
        // transferId is the tapped row's id; status is "1" for confirm or "2" for reject, as
        // chosen in onItemChildClick.
        map.put("transferId", datas.get(dataPosition).getId());
        map.put("status", status);
        OkHttpUtils.post().url(UrlAddress.URL_UPDATE_TRANSFERS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {

                    @Override
                    protected void onSuccess(MessageData data) {

                        if (data.getData().equals("true")) {
                            // Only the local row's status is changed, so the list redraws without
                            // another fetch.
                            datas.get(dataPosition).setStatus(status);
                            adapter.notifyDataSetChanged();
                            toast(getString(R.string.system_0191));
                        } else {
                            toast(getString(R.string.system_0192));
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void onRefresh() {
        http();
    }
}
