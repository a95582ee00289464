/*
 * Lists goods with filters for category, name search, scanned barcode, store and low-stock
 * warning. For a main account, init first loads the store list, prepends an extra entry and clears
 * mStoreId; otherwise it loads categories directly. The category response rebuilds the left menu
 * with an "all" entry first and starts an unfiltered goods query. Each goods query stores the raw
 * result in mReturnList and writes the totals. updateListData then copies that result into
 * goodsItemData, the list the adapter shows, keeping only warning items when the warning checkbox
 * is visible and checked. mStoreId and selectClass are shared by the picker, the menu and refresh,
 * and every query sends them again.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.GoodsItemData;
import com.selmetix.bean.LeftMenuItemData;
import com.selmetix.bean.http.GoodsClassData;
import com.selmetix.bean.http.GoodsListData;
import com.selmetix.bean.http.StoreListData;
import com.selmetix.ui.adapter.LeftMenuListAdapter;
import com.selmetix.ui.adapter.ManageGoodsLiseAdapter;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageGoodsActivity extends BaseActivity implements AdapterView.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    ListView menuList;
    List<LeftMenuItemData> menuItemData = new ArrayList<>();
    LeftMenuListAdapter menuListAdapter;

    List<GoodsItemData> goodsItemData = new ArrayList<>();
    ManageGoodsLiseAdapter goodsLiseAdapter;

    private SwipeRefreshLayout swiperefresh_view;
    /**
     * Store choices for the picker, whose index 0 is the extra entry added in store_http.
     */
    private ArrayList<StoreListData.Data> cardItem = new ArrayList<>();

    /**
     * Last unfiltered goods list from the server, kept so that toggling the warning checkbox can
     * refilter without a new request.
     */
    private ArrayList<GoodsListData.ReturnList> mReturnList = new ArrayList<>();

    private String mStoreId;

    @Override
    protected String getJurString() {
        return "/cdManagement/commodityList";
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_manage_goods;
    }

    @Override
    protected void init() {
        setText(R.id.menu,R.string.system_0059);
        setText(R.id.title,R.string.system_0008);

        setViewClick(R.id.add_goods_btn);
        setViewClick(R.id.open_qr_code);
        setViewClick(R.id.search_go_btn);

        swiperefresh_view = (SwipeRefreshLayout) getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);

        menuList = (ListView)getView(R.id.listView);
        menuList.setAdapter(menuListAdapter = new LeftMenuListAdapter(menuItemData));
        menuList.setOnItemClickListener(this);

        setHtmlText(R.id.variety_sum_view,String.format(getString(R.string.system_0120),"0"));
        setRecyclerViewAdapter(R.id.recyclerView,goodsLiseAdapter = new ManageGoodsLiseAdapter(goodsItemData));
        setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(this));
        goodsLiseAdapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.layout_null_goods_info,null,false));
        goodsLiseAdapter.setOnItemChildClickListener(this);

        setViewClick(R.id.filtrate_btn);
        // Starts as the user's own store; store_http later sets it to null for main accounts.
        mStoreId = UserUtil.getUser().getStoreId();
        // Only main accounts see the store filter button, and only they load the store list.
        setVisible(R.id.filtrate_btn, ActivityUtil.isMainAccc());

        if (ActivityUtil.isMainAccc()){
            store_http();
        }else {
            http();
        }

        getCheckBox(R.id.yujing_btn).setOnCheckedChangeListener(this);
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // options1 indexes cardItem, so option 0 is the entry prepended in store_http.
        StoreListData.Data data = cardItem.get(options1);

        mStoreId = data.getId();
        setText(R.id.filtrate_btn,data.getName());
        // Requery keeps the chosen category but drops any search text or scanned code.
        selectGoodsHttp(null,null,selectClass);

        // The warning checkbox is shown unless the picked store is named 全部门店. Its visibility in
        // turn decides whether the warning filter applies after the next goods query.
        setVisible(R.id.yujing_btn,!data.getName().equals("全部门店"));
    }

    private void store_http(){
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST)
                .params(map)
                .build().execute(new HttpArrayCallback<StoreListData>(this,false) {
            @Override
            protected void onSuccess(StoreListData data) {
                // Inserting at index 0 shifts every server store down by one, which is why the
                // picker index maps straight onto cardItem.
                data.getData().add(0,new StoreListData.Data(getString(R.string.system_0369)));
                cardItem.addAll(data.getData());
                getPickerView(cardItem);
                // A null mStoreId is omitted from the goods request, so the first query for a main
                // account is not limited to one store.
                mStoreId = null;
                http();
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    private void http(){
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_GOODS_CLASS)
                .params(map)
                .build().execute(new HttpArrayCallback<GoodsClassData>(this,false) {
            @Override
            protected void onSuccess(GoodsClassData data) {
                menuItemData.clear();
                List<GoodsClassData.Data> dataList = data.getData();
                for (int i = 0; i < dataList.size(); i++) {
                    GoodsClassData.Data d = dataList.get(i);
                    LeftMenuItemData itemData = new LeftMenuItemData(d.getName(),d.getId());
                    // The first category is replaced by an "all" entry with an empty id, marked
                    // selected. It also starts the unfiltered goods query and drops the chosen
                    // category, so a refresh stays unfiltered.
                    if (i == 0){
                        itemData.name = getString(R.string.system_0304);
                        // The unfiltered goods query starts while the menu is still being rebuilt;
                        // the request runs asynchronously and does not depend on the menu list.
                        selectGoodsHttp(null,null,null);
                        selectClass = null;
                        itemData.isSelete = true;
                        itemData.id = "";
                    }
                    menuItemData.add(itemData);
                }
                menuListAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }


    private void selectGoodsHttp(String goodsName,String goodsCode,String goodsClass){
        Map<String, String> map = new HashMap<>();
        // Each argument, and mStoreId, is sent only when StringUtil.checkStringNoNull accepts it,
        // so a null argument removes that filter from the request.
        if (StringUtil.checkStringNoNull(goodsName)) map.put("goodsName",goodsName);
        if (StringUtil.checkStringNoNull(goodsCode)) map.put("goodsCode",goodsCode);
        if (StringUtil.checkStringNoNull(goodsClass)) map.put("goodsClass",goodsClass);
        if (StringUtil.checkStringNoNull(mStoreId)) map.put("storeId",mStoreId);

        OkHttpUtils.post().url(UrlAddress.URL_SELECT_GOODS_LIST)
                .params(map)
                .build().execute(new HttpArrayCallback<GoodsListData>(this) {
            @Override
            protected void onSuccess(GoodsListData data) {
                GoodsListData.Data d = data.getData();
                setText(R.id.surplusNumber,d.getSurplusNumber());
                setText(R.id.costNum,String.format("￥%s",d.getCostNum()));
                setText(R.id.warning,d.getWarning());
                setHtmlText(R.id.variety_sum_view,String.format(getString(R.string.system_0120),d.getReturnCount()));
                mReturnList.clear();
                mReturnList.addAll(d.getReturnList());
                // The warning filter is applied only while the checkbox is visible, that is, when
                // a specific store has been picked.
                updateListData(getView(R.id.yujing_btn).getVisibility() == View.VISIBLE);
                goodsLiseAdapter.notifyDataSetChanged();
                swiperefresh_view.setRefreshing(false);
            }

            @Override
            protected void onFail(int code, String msg) {
                swiperefresh_view.setRefreshing(false);
            }
        });
    }

    /**
     * Rebuilds goodsItemData from mReturnList. With the filter on and the box checked, items whose
     * is_warning is "true", "false" and null keep only the first. Without the filter all three are
     * kept, and only the first gets the warning flag set.
     */
    private void updateListData(boolean checkWarningSelect){
        goodsItemData.clear();
        for (int i = 0; i < mReturnList.size(); i++) {
            GoodsListData.ReturnList list = mReturnList.get(i);
            if (checkWarningSelect){
                if (getCheckBox(R.id.yujing_btn).isChecked()){
                    if (!(list.getIs_warning()!=null && list.getIs_warning().equals("true")))
                        continue;
                }
            }
            goodsItemData.add(new GoodsItemData(list.getId(),list.getGoodsCode(),list.getResourceId(),list.getName(),list.getSurplusNum(),list.getSold_number(),list.getIs_warning()!=null && list.getIs_warning().equals("true")));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.add_goods_btn:
                // The category screen uses the same request code 2000, and any result code reloads
                // the categories, which also resets the category filter to "all".
                skipResult(AddGoodsActivity.class,2000);
                break;
            case R.id.open_qr_code:
                openQrCamera(ActivityUtil.BAR_CODE);
                break;
            case R.id.filtrate_btn:
                getPickerView().show();
                break;
            case R.id.menu:
                skipResult(GoodsCategoryActivity.class,2000);
                break;
            case R.id.search_go_btn:
                String search_string = getEditText(R.id.select_edit_text).getText().toString();
                // Searches by name only, and selectClass is left unchanged, so a later refresh
                // goes back to the category filter without the search text.
                selectGoodsHttp(search_string,null,null);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2000){
            http();
        }
    }

    @Override
    protected void returnQrCameraData(int requestCode, String result) {
        // The scanned result is shown in the search box and queried as a goods code.
        setText(R.id.select_edit_text,result);
        selectGoodsHttp(null,result,null);
    }

    private String selectClass;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < menuItemData.size(); i++) {
            menuItemData.get(i).isSelete = false;
        }
        selectClass = menuItemData.get(position).id;
        selectGoodsHttp(null,null,selectClass);

        menuItemData.get(position).isSelete = !menuItemData.get(position).isSelete;
        menuListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        bundleData = new Bundle();
        // position indexes the filtered goodsItemData that the adapter shows, so the id matches
        // the tapped row even while the warning filter hides items.
        bundleData.putString("goodsId",goodsItemData.get(position).id);
        skip(GoodsInfoActivity.class);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh repeats the query with the current category only.
        selectGoodsHttp(null,null,selectClass);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Refilters locally from mReturnList, with no network call.
        updateListData(true);
        goodsLiseAdapter.notifyDataSetChanged();
    }
}
