/*
 * Lets the user browse a store's goods, see how many of each are already in the cart, and open a
 * screen to add goods. Loading runs as a chain: http() fetches the goods classes, selectGoodsHttp
 * fetches goods with the chosen filters and replaces mGoodsList, and http2() then reads the cart
 * to set each goods' cart_sum, the item badge and the total price. A text search, a scanned code,
 * a class picked in the popup, pull-to-refresh and the return from the add screen all restart the
 * chain at selectGoodsHttp. When upActivity is "AddWarehouse", the bottom bar is hidden and the
 * screen closes after an add.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.http.CartListData;
import com.selmetix.bean.http.GoodsClassData;
import com.selmetix.bean.http.GoodsListData;
import com.selmetix.ui.adapter.SelectShopAdapter;
import com.selmetix.ui.popup_window.SelectShopTypePopupWindow;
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

/**
 * 选择商品
 */

public class SelectShopActivity extends BaseActivity
        implements BaseQuickAdapter.OnItemChildClickListener
        , SelectShopTypePopupWindow.OnSelectItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    SelectShopAdapter adapter;
    SelectShopTypePopupWindow popupWindow;
    /**
     * Goods classes loaded once in init; popup positions index this list.
     */
    List<GoodsClassData.Data> classDatas = new ArrayList<>();
    List<GoodsListData.ReturnList> mGoodsList = new ArrayList<>();
    /**
     * selectType and priceType come from the intent with a default of 0, and are only passed on to
     * SelectAddShopActivity.
     */
    private int selectType = 0;
    private int priceType;
    /**
     * Always the user's store id; every goods query sends it.
     */
    private String mStoreId;
    private String upActivity;
    private SwipeRefreshLayout swiperefresh_view;
    /**
     * Class id last picked in the popup; refresh and the return from the add screen reuse it, and
     * null means no class filter.
     */
    private String selectClassId = null;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_select_shop;
    }

    @Override
    protected void init() {
        setText(R.id.title, UserUtil.getUser().getStoreName());
        selectType = getIntent().getIntExtra("selectType", 0);
        priceType = getIntent().getIntExtra("priceType", 0);
        upActivity = getIntent().getStringExtra("upActivity");
        // Null becomes an empty string so the later equals checks on upActivity can't throw.
        upActivity = upActivity == null ? "" : upActivity;
        swiperefresh_view = (SwipeRefreshLayout) getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);

        if(upActivity.equals("AddWarehouse")){
            setVisible(R.id.bottom_layout, false);
        }

        setViewClick(R.id.bottom2_layout);
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new SelectShopAdapter(mGoodsList));
        adapter.setOnItemChildClickListener(this);
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        setViewClick(R.id.select_type_btn);
        setViewClick(R.id.open_qr_code);
        setViewClick(R.id.commit_shop);
        setViewClick(R.id.search_go_btn);
        popupWindow = new SelectShopTypePopupWindow(this, getView(R.id.top_layout));
        popupWindow.setOnSelectItemClickListener(this);
        mStoreId = UserUtil.getUser().getStoreId();
        // Starts the load chain: classes, then goods, then cart totals.
        http();
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_GOODS_CLASS).params(map)
                .build().execute(new HttpArrayCallback<GoodsClassData>(this, false) {
            @Override
            protected void onSuccess(GoodsClassData httpData) {
                // Appended without clearing, which works because http() runs only once, from init;
                // the first goods load follows with no filters.
                classDatas.addAll(httpData.getData());
                selectGoodsHttp(null, null, null);
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    private void http2() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.URL_SELCECT_CART).params(map)
                .build().execute(new HttpArrayCallback<CartListData>(this) {
            @Override
            protected void onSuccess(CartListData httpData) {
                // The cart and goods lists are walked in nested loops. Totals are added only while
                // i == 0, so each cart line counts once. Example: lines of 2 and 3 at 5.0 give 5
                // items and 25.00. The first pass runs even when mGoodsList is empty, so the
                // totals still count the whole cart.
                int goods_amount = 0;
                float amount_price = 0;
                for (int i = 0; i < mGoodsList.size() || i == 0; i++) {
                    GoodsListData.ReturnList returnList = i < mGoodsList.size() ? mGoodsList.get(i) : null;
                    List<CartListData.Data> itemDatas = httpData.getData();
                    for (int itemI = 0; itemI < itemDatas.size(); itemI++) {
                        CartListData.Goods goods = itemDatas.get(itemI).getGoods();
                        List<CartListData.DList> datas = itemDatas.get(itemI).getList();
                        for (int j = 0; j < datas.size(); j++) {
                            CartListData.DList cartLine = datas.get(j);
                            int totalNum = Integer.valueOf(cartLine.getTotalNum());
                            // cart totals are summed only once, on the first goods pass
                            if (i == 0) {
                                goods_amount += totalNum;
                                amount_price += totalNum * Float.valueOf(cartLine.getRealPrice());
                            }
                            // A goods' cart_sum adds every cart line whose entry's goods id equals
                            // its id; for example, lines of 1 and 4 for that goods add 5.
                            if (returnList != null && returnList.getId().equals(goods.getId())) {
                                returnList.cart_sum += totalNum;
                            }
                        }
                    }
                }
                // The badge shows only when the cart holds at least one item.
                setVisible(R.id.sign_amount, goods_amount > 0);
                setText(R.id.sign_amount, goods_amount + "");
                // The total is formatted by StringUtil.fromTowDecimal, inserted into the
                // system_0037 format and set as HTML.
                setHtmlText(R.id.total_price, String.format(getString(R.string.system_0037), StringUtil.fromTowDecimal(amount_price) + ""));
                // Redraws the rows so the new cart_sum values show.
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.open_qr_code:
                openQrCamera(ActivityUtil.BAR_CODE);
                break;
            case R.id.select_type_btn:
                popupWindow.setDatas(classDatas);
                popupWindow.show();
                break;
            case R.id.bottom2_layout:
                // Opens Billing2Activity without closing this screen.
                skip(Billing2Activity.class);
                break;
            case R.id.commit_shop:
                finish();
                break;
            case R.id.search_go_btn:
                // A text search sends only goodsName; the class filter in selectClassId is not
                // sent with it.
                selectGoodsHttp(getTextView(R.id.select_edit_text).getText().toString(), null, null);
                break;
        }
    }

    @Override
    protected void returnQrCameraData(int requestCode, String resultData) {
        // The scanned code is shown in the search box but sent as goodsCode, not goodsName.
        setText(R.id.select_edit_text, resultData);
        selectGoodsHttp(null, resultData, null);
    }

    private void selectGoodsHttp(String goodsName, String goodsCode, String goodsClass) {
        Map map = new HashMap();
        // Only filters that pass checkStringNoNull are added, while storeId is added in every
        // case.
        if (StringUtil.checkStringNoNull(goodsName)) {
            map.put("goodsName", goodsName);
        }
        if (StringUtil.checkStringNoNull(goodsCode)) {
            map.put("goodsCode", goodsCode);
        }
        if (StringUtil.checkStringNoNull(goodsClass)) {
            map.put("goodsClass", goodsClass);
        }
        map.put("storeId", mStoreId);

        OkHttpUtils.post().url(UrlAddress.URL_SELECT_GOODS_LIST).params(map)
                .build().execute(new HttpArrayCallback<GoodsListData>(this, false) {
            @Override
            protected void onSuccess(GoodsListData httpData) {
                GoodsListData.Data data = httpData.getData();
                ArrayList<GoodsListData.ReturnList> returnList = data.getReturnList();
                // The list is replaced, not appended to, and the refresh spinner is stopped before
                // http2 recounts the cart for the new goods objects.
                mGoodsList.clear();
                mGoodsList.addAll(returnList);
                adapter.notifyDataSetChanged();
                swiperefresh_view.setRefreshing(false);

                http2();
            }

            @Override
            protected void onFail(int code, String msg) {
                // Failure also stops the spinner so pull-to-refresh does not stay spinning.
                swiperefresh_view.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        switch (view.getId()) {
            case R.id.add_shop_btn:
                // bundleData is an inherited field, filled here before skipResult opens the add
                // screen with request code 1000, which onActivityResult matches.
                bundleData = new Bundle();
                bundleData.putInt("priceType", priceType);
                bundleData.putInt("selectType", selectType);
                bundleData.putString("goodsId", mGoodsList.get(i).getId());
                skipResult(SelectAddShopActivity.class, 1000);
                break;
        }
    }

    @Override
    public void OnItemClickListener(int position) {
        // position indexes classDatas and is turned into the class id here.
        configSelectClass(classDatas.get(position).getId());
    }

    private void configSelectClass(String id) {
        // A null id does nothing. A matching id sets the button label to the class name and
        // queries goods of that class, and if no class matches, only the loading message is
        // closed.
        if (id != null) {
            for (int i = 0; i < classDatas.size(); i++) {
                GoodsClassData.Data data = classDatas.get(i);
                if (data.getId().equals(id)) {
                    selectClassId = data.getId();
                    setText(R.id.select_type_btn, data.getName());
                    selectGoodsHttp(null, null, selectClassId);
                    return;
                }
            }
            closeLoadingMessage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1000, whatever its resultCode, ends this screen in the
        // AddWarehouse flow or otherwise reloads goods with the current class so cart counts
        // update.
        if(requestCode == 1000){

            if(upActivity.equals("AddWarehouse")){
                finish();
            }else {
                selectGoodsHttp(null, null, selectClassId);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh keeps the class filter but drops any text or scanned-code search.
        selectGoodsHttp(null, null, selectClassId);
    }
}
