/*
 * Lists salesmen from the server for the user to pick one, and adds new salesmen by name. init
 * chooses the first load. A main account first fetches the store list to fill a store picker and
 * then loads salesmen with no store filter, while other accounts load the salesmen of the user's
 * own store. Picking a store sets mStoreId and reloads, and adding a salesman reloads on success.
 * Rows in datas mirror dataList one to one, so a tapped position returns the matching
 * QueryStoreData.Data to the caller.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.VipData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.QueryStoreData;
import com.selmetix.bean.http.StoreListData;
import com.selmetix.ui.adapter.TextListAdapter;
import com.selmetix.ui.dialog.CommonEditViewDialog;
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
 * 选择业务员
 */

public class SelectSalesmanActivity extends BaseActivity implements CommonEditViewDialog.OnAffirmReturnTextListener
                                                                    , BaseQuickAdapter.OnItemChildClickListener{

    public final static int CODE_SALESMAN = 2120;
    TextListAdapter adapter;
    List<VipData> datas = new ArrayList<>();
    CommonEditViewDialog commonEditViewDialog;
    /**
     * Server salesman objects in the same order as the adapter's datas; the tapped row's entry is
     * the one returned.
     */
    ArrayList<QueryStoreData.Data> dataList = new ArrayList<>();
    /**
     * Store filter for the salesman query; when null, the query carries no storeId.
     */
    private String mStoreId;
    /**
     * Store picker entries: index 0 is the extra entry built from a name string, followed by the
     * server's stores.
     */
    private ArrayList<StoreListData.Data> cardItem = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_sales_history;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0032);
        getTextView(R.id.menu).setCompoundDrawables(null,null,getBoundedDrawable(R.drawable.ico_jia),null);
        setViewClick(R.id.menu);
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new TextListAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        adapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_select_vip_null, null, false));
        adapter.setOnItemChildClickListener(this);
        commonEditViewDialog = new CommonEditViewDialog(this);
        commonEditViewDialog.setOnAffirmReturnTextListener(this);
        setViewClick(R.id.filtrate_btn);
        // The store filter button appears only for a main account, which is also the only case
        // that loads stores.
        setVisible(R.id.filtrate_btn, ActivityUtil.isMainAccc());
        mStoreId = UserUtil.getUser().getStoreId();
        if (ActivityUtil.isMainAccc()) {
            store_http();
        } else {
            http();
        }
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Clears the list first so the previous store's salesmen are not shown while the new query
        // runs; options1 indexes cardItem, and an entry whose id is null leads to a query with no
        // storeId.
        datas.clear();
        adapter.notifyDataSetChanged();
        mStoreId = cardItem.get(options1).getId();
        setText(R.id.filtrate_btn, cardItem.get(options1).getName());
        http();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.menu:
                commonEditViewDialog.show();
                break;
            case R.id.filtrate_btn:
                // Shows the picker that store_http built from cardItem.
                getPickerView().show();
                break;
        }
    }

    private void store_http() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST).params(map)
                .build().execute(new HttpArrayCallback<StoreListData>(this, false) {
            @Override
            protected void onSuccess(StoreListData httpData) {
                // Inserts the name-only entry at the head of the server list before copying it, so
                // it becomes picker option 0.
                httpData.getData().add(0, new StoreListData.Data(getString(R.string.system_0369)));
                cardItem.addAll(httpData.getData());
                getPickerView(cardItem);
                // Clears the user's own store id so the first salesman load for a main account is
                // not filtered by store.
                mStoreId = null;
                http();
            }
            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        // storeId is sent only when set; without it, the request has no store filter.
        if (mStoreId != null) {
            map.put("storeId", mStoreId);
        }

        OkHttpUtils.post().url(UrlAddress.URL_SELECT_SALES).params(map)
                .build().execute(new HttpArrayCallback<QueryStoreData>(this){
            @Override
            protected void onSuccess(QueryStoreData httpData) {
                // Both lists are cleared and refilled together to keep their positions aligned.
                datas.clear();
                dataList.clear();
                List<QueryStoreData.Data> salesmen = httpData.getData();
                dataList.addAll(salesmen);
                for(int i = 0;i < salesmen.size();i++){
                     datas.add(new VipData(salesmen.get(i).getId(),salesmen.get(i).getName()));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    private void addHttp(String name){
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        OkHttpUtils.post().url(UrlAddress.URL_ADD_SALES).params(map)
                .build().execute(new HttpArrayCallback<MessageData>(this, false){
            @Override
            protected void onSuccess(MessageData httpData) {
                // The server reports the outcome as the string "true" in data: only that value
                // shows the success toast and reloads the list, while any other value shows the
                // failure toast and closes the loading message.
                if(httpData.getData().equals("true")){
                    toast(getString(R.string.system_0092));
                    http();
                }else {
                    toast(getString(R.string.system_0092_2));
                    closeLoadingMessage();
                }
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    @Override
    public boolean affirmReturnTextListener(String text, Message message) {
        // The dialog's Message is not used; the entered text is sent as the new salesman's name.
        addHttp(text);
        commonEditViewDialog.dismiss();
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        switch (view.getId()){
            case R.id.item_view:
                Intent intent = new Intent();
                // Returns the tapped salesman as the "data" extra with RESULT_OK; only taps on
                // item_view do this.
                intent.putExtra("data", dataList.get(i));
                finish(RESULT_OK, intent);
                break;
        }
    }
}
