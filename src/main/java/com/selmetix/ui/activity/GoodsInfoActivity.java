/*
 * Shows one goods record fetched by the "goodsId" extra, splits its SKUs into one tab per style,
 * and lets the user delete or edit the goods or send its SKUs to a cart for stocking or billing.
 * init wires the tabs, list and menu, then either loads the store list first (main accounts) or
 * calls http directly. http rebuilds the shared skuData list that the pager adapter, the tab
 * handler and the cart upload all read. Picking a store and returning to the screen both call http
 * again with the current mStoreId.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.SpecPageData;
import com.selmetix.bean.SpecSKUData;
import com.selmetix.bean.http.GoodsData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.SelectAttributeData;
import com.selmetix.bean.http.StoreListData;
import com.selmetix.ui.adapter.GoodsInfoSKUAdapter;
import com.selmetix.ui.adapter.SKUListAdapter;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.popup_window.TopMenuListPopupWindow;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for popup menu rows through OnItemClickListener and for tab changes through
 * OnTabSelectedListener; both are registered on itself in init.
 */
public class GoodsInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener, TabLayout.OnTabSelectedListener {

    /**
     * 商品ID
     */
    private String goodsId;

    /**
     * 滚动主体
     */
    ScrollView scrollView;

    /**
     * 滑动标题栏
     */
    TabLayout tablayout;

    /**
     * 滑动列表
     */
    ViewPager viewPager;

    /**
     * SKU数据链表
     */
    List<SpecSKUData> skuData = new ArrayList<>();

    /**
     * SKU Adapter
     */
    GoodsInfoSKUAdapter goodsInfoSKUAdapter;

    /**
     * SKU 列表信息 adapter
     */
    SKUListAdapter adapter;

    /**
     * 菜单窗口
     */
    TopMenuListPopupWindow popupWindow;

    /**
     * 菜单数据状态
     */
    List<Integer> menuStringResIds = new ArrayList<>();

    /**
     * Store picker entries; index 0 is the "all stores" entry inserted in store_http, so picker
     * option indexes map straight onto this list.
     */
    private ArrayList<StoreListData.Data> cardItem = new ArrayList<>();

    /**
     * Store filter sent to http; null or empty means no storeId parameter is sent, which is how
     * the "all stores" choice is expressed.
     */
    private String mStoreId;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_goods_info;
    }

    @Override
    protected void init() {

        setText(R.id.title, R.string.system_0124);
        setMenuImage(R.drawable.ic_sysbar_menu);


        goodsId = getIntent().getStringExtra("goodsId");

        // The adapter is built over the skuData list itself, so http only has to refill that list
        // and call notifyDataSetChanged.
        goodsInfoSKUAdapter = new GoodsInfoSKUAdapter(getSupportFragmentManager(), skuData);

        tablayout = (TabLayout) getView(R.id.tablayout);

        viewPager = (ViewPager) getView(R.id.viewPager);
        // Tabs are tied to the pager, so each tab position equals a skuData index, which
        // onTabSelected relies on.
        tablayout.setupWithViewPager(viewPager);

        tablayout.addOnTabSelectedListener(this);

        viewPager.setAdapter(goodsInfoSKUAdapter);

        scrollView = (ScrollView) getView(R.id.scrollView);
        scrollView.fullScroll(ScrollView.FOCUS_UP);

        // Both cart buttons route through onClick to addCartHttp, which uses the clicked view id
        // as its mode.
        setViewClick(R.id.add_storage_btn);
        setViewClick(R.id.add_billing_btn);

        adapter = new SKUListAdapter(new ArrayList<SpecPageData>());
        setRecyclerViewAdapter(R.id.recyclerView, adapter);
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));

        // The popup rows follow this list's order, and onItemClick maps a clicked position back to
        // one of these resource ids.
        menuStringResIds.add(R.string.system_0097); // 删除商品
        menuStringResIds.add(R.string.system_0096); // 修改商品

        popupWindow = new TopMenuListPopupWindow(this, getView(R.id.menu));
        popupWindow.setOnItemClickListener(this);

        setViewClick(R.id.filtrate_btn);
        // Only main accounts get the store filter button, matching the store_http branch below.
        setVisible(R.id.filtrate_btn, ActivityUtil.isMainAccc());

        //获取当前用户storeId
        mStoreId = UserUtil.getUser().getStoreId();

        // Main accounts fetch the store list first, and its callbacks call http, so the details
        // request is sent only once on either path.
        if (ActivityUtil.isMainAccc()) {
            store_http();
        } else {
            http();
        }

    }

    /**
     * Handles a store choice from the picker; options1 indexes cardItem because the picker was
     * built from that list.
     */
    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Old tabs are cleared before the new request so stock from the previous store is not
        // shown while loading.
        skuData.clear();
        goodsInfoSKUAdapter.notifyDataSetChanged();
        mStoreId = cardItem.get(options1).getId();
        setText(R.id.filtrate_btn, cardItem.get(options1).getName());
        http();
    }

    /**
     * Refreshes on return, for example after editing the goods; http clears skuData before
     * rebuilding, so rows are not duplicated.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // 重启刷新页面
        http();
    }

    /**
     * 门店列表获取
     */
    private void store_http() {

        Map<String, String> map = new HashMap<>();

        OkHttpUtils
                .post()
                .url(UrlAddress.SELECT_STORE_LIST)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<StoreListData>(this, false) {
                    @Override
                    protected void onSuccess(StoreListData data) {

                        String all = getString(R.string.system_0369);
                        // Prepends an "all stores" entry so picker index 0 means no store filter.
                        data.getData().add(0, new StoreListData.Data(all));

                        cardItem.addAll(data.getData());

                        getPickerView(cardItem);

                        // 全部门店逻辑
                        mStoreId = null;
                        http();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // Without the store list the details still load, for the user's own store.
                        http();
                    }
                });
    }

    /**
     * Loads the goods details and builds the style × spec grid; goodsId and storeId are each sent
     * only when non-empty.
     */
    private void http() {

        Map<String, String> map = new HashMap<>();

        if (StringUtil.checkStringNoNull(goodsId))
            map.put("goodsId", goodsId);

        if (StringUtil.checkStringNoNull(mStoreId))
            map.put("storeId", mStoreId);

        OkHttpUtils
                .post()
                .url(UrlAddress.URL_SELECT_GOODS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<GoodsData>(this) {
                    @Override
                    protected void onSuccess(GoodsData data) {

                        // Cleared inside the callback, so a late response replaces the list rather
                        // than appending to it.
                        skuData.clear();

                        GoodsData.Data d = data.getData();

                        // The image URL is built by inserting the resource id into the IMAGE_HOST
                        // format.
                        Glide.with(GoodsInfoActivity.this).load(String.format(UrlAddress.IMAGE_HOST, d.getResourceId())).into(getImageView(R.id.image_view));

                        setText(R.id.goods_name, d.getName());
                        setText(R.id.goods_order_id, d.getGoodsCode());
                        setText(R.id.classify_text, d.getClassName());
                        setText(R.id.purchase_price, String.format("￥%s", d.getStockPrice()));
                        setText(R.id.selling_price, String.format("￥%s", d.getRetailPrice()));
                        setText(R.id.inventory, d.getSurplusNum());
                        setText(R.id.inventory_cost, String.format("￥%s", d.getCostNum()));
                        setText(R.id.remark_view, d.getRemark());

                        List<GoodsData.StanderList> standerList = d.getStanderList();
                        List<SelectAttributeData.ValueList> styleList = d.getStyleList();
                        List<SelectAttributeData.ValueList> specList = d.getSpecList();

                        // Builds one tab per style with one row per spec: 2 styles and 3 specs
                        // give 2 tabs of 3 rows each, whether or not every pair exists.
                        for (int i = 0; i < styleList.size(); i++) {

                            ArrayList<SpecPageData> specPageData = new ArrayList<>();

                            String stId = styleList.get(i).getId();
                            for (int j = 0; j < specList.size(); j++) {

                                SelectAttributeData.ValueList specItem = specList.get(j);

                                String spId = specList.get(j).getId();

                                // Defaults for a style/spec pair with no matching stander: empty
                                // coding, stock "0", price "0", id "0".
                                String standerId = "";
                                String spec = specItem.getName();
                                String stock = "0";
                                String price = "0";
                                String sstId = "0";

                                /*
                                  将属性 spec_id 和 style_id 与 规格进行组合
                                 */
                                for (int k = 0; k < standerList.size(); k++) {

                                    GoodsData.StanderList stander = standerList.get(k);

                                    if (stander.getStyleValue().equals(stId) && stander.getSpecValue().equals(spId)) {
                                        standerId = stander.getCoding();
                                        stock = stander.getStock();
                                        price = stander.getPrice();
                                        sstId = stander.getId();
                                    }

                                }

                                // Argument order is id, coding, spec name, price, stock;
                                // addCartHttp later reads id, price and inventory from these rows.
                                specPageData.add(new SpecPageData(sstId, standerId, spec, price, stock));
                            }

                            skuData.add(new SpecSKUData(styleList.get(i).getName(), specPageData));

                        }

                        // New tabs appear only after this notify; the tab listener then fills the
                        // lower list from skuData.
                        goodsInfoSKUAdapter.notifyDataSetChanged();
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
            case R.id.filtrate_btn:
                getPickerView().show();
                break;
            case R.id.menu:
                popupWindow.show(menuStringResIds);
                break;
            case R.id.add_storage_btn:
                addCartHttp(v.getId());
                break;
            case R.id.add_billing_btn:
                addCartHttp(v.getId());
                break;
        }
    }

    /**
     * The add-to-cart request is sent only from the clear-cart success callback, so it never runs
     * if clearing fails; type is the clicked button's view id.
     */
    private void addCartHttp(final int type) {

        Map<String, String> map = new HashMap<>();

        OkHttpUtils
                .post()
                .url(UrlAddress.URL_CLEAR_CART)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(this, false) {
                    @Override
                    protected void onSuccess(BaseBean data) {
                        JSONArray array = new JSONArray();

                        for (int i = 0; i < skuData.size(); i++) {
                            SpecSKUData s = skuData.get(i);

                            for (int j = 0; j < s.specPageData.size(); j++) {
                                SpecPageData specPageData = s.specPageData.get(j);

                                // Stocking sends every cell; billing sends only cells with stock
                                // above zero. With stocks 0, 2 and 5, stocking sends 3 entries and
                                // billing sends 2. Unmatched cells go with standerId "0".
                                if (type == R.id.add_storage_btn || Integer.valueOf(specPageData.inventory) > 0) {
                                    JSONObject obj = new JSONObject();
                                    obj.put("realPrice", specPageData.price);
                                    obj.put("goodsId", goodsId);
                                    // Each entry is sent with a quantity of one.
                                    obj.put("totalNum", "1");
                                    obj.put("standerId", specPageData.id);
                                    array.add(obj);
                                }
                            }
                        }

                        // Billing with nothing in stock stops here with a message and sends no add
                        // request.
                        if (type == R.id.add_billing_btn && array.size() == 0) {

                            toast(getString(R.string.system_0373));
                            closeLoadingMessage();

                        } else {

                            Map<String, String> map = new HashMap<>();
                            map.put("goodsId", goodsId);
                            map.put("cart", array.toJSONString());

                            OkHttpUtils
                                    .post()
                                    .url(UrlAddress.URL_ADD_CART)
                                    .params(map)
                                    .build()
                                    .execute(new HttpArrayCallback<MessageData>(GoodsInfoActivity.this) {
                                        @Override
                                        protected void onSuccess(MessageData data) {

                                            // The server reports success as the string "true";
                                            // only then does the screen move on, to warehouse
                                            // entry or billing depending on the button.
                                            if (data.getData().equals("true")) {

                                                if (type == R.id.add_storage_btn)
                                                    skip(AddWarehouse.class);

                                                else if (type == R.id.add_billing_btn)
                                                    skip(BillingActivity.class);

                                            } else {

                                                toast(getString(R.string.system_0092_2));

                                            }

                                        }

                                        @Override
                                        protected void onFail(int code, String msg) {
                                        }
                                    });
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Switches on the resource id stored at the clicked position rather than on the position,
        // so reordering menuStringResIds keeps the actions right.
        switch (menuStringResIds.get(position)) {
            case R.string.system_0097:
                removeGoods();
                break;
            case R.string.system_0096:
                // goodsId is put into bundleData before skip opens the edit screen.
                bundleData = new Bundle();
                bundleData.putString("goodsId", goodsId);
                skip(AddGoodsActivity.class);
                break;
        }
    }

    /**
     * 删除商品
     */
    private void removeGoods() {

        final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(this);
        affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the affirm button has a case here; other dialog clicks do nothing in this
                // listener.
                switch (v.getId()) {
                    case R.id.dialog_affirm_btn:

                        Map<String, String> param = new HashMap<>();
                        param.put("goodsId", goodsId);

                        OkHttpUtils
                                .post()
                                .url(UrlAddress.URL_DELETE_GOODS)
                                .params(param)
                                .build()
                                .execute(new HttpArrayCallback<MessageData>(GoodsInfoActivity.this) {
                                    @Override
                                    protected void onSuccess(MessageData data) {
                                        // On "true" the screen closes, since the goods it shows
                                        // was deleted; any other reply leaves it open with a
                                        // failure message.
                                        if (data.getData().equals("true")) {
                                            toast(getString(R.string.system_0191));
                                            finish();
                                        } else {
                                            toast(getString(R.string.system_0192));
                                        }
                                    }

                                    @Override
                                    protected void onFail(int code, String msg) {
                                    }
                                });

                        // Dismissed right after the request is queued, without waiting for the
                        // reply.
                        affirmMessageDialog.dismiss();

                        break;
                }
            }
        });
        affirmMessageDialog.show(R.string.system_0091);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Uses the tab position as the skuData index and shows that style's rows in the lower
        // list.
        ArrayList<SpecPageData> pageData = skuData.get(tab.getPosition()).specPageData;
        adapter.setNewData(pageData);

        int totalInventory = 0;
        for (int i = 0; i < pageData.size(); i++) {

            String inventoryText = pageData.get(i).inventory;
            // A null inventory counts as zero; the rows "3", null and "5" give a total of 8.
            if (inventoryText == null)
                inventoryText = "0";

            totalInventory += Integer.valueOf(inventoryText);
        }

        // The total is put into the system_0045 format and shown as HTML text.
        setHtmlText(R.id.aggregate_view, String.format(getString(R.string.system_0045), "" + totalInventory));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

}
