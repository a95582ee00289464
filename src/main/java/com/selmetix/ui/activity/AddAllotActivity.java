/*
 * Builds a stock transfer order from the current cart and posts it for a chosen destination store.
 * init starts two independent requests: one fills the store picker, and one loads the cart. The
 * first goods in the cart becomes the header (headData, mGoodsId), and its lines fill datas, the
 * list shared with the adapter. Editing or deleting a line goes to the server first, and the local
 * list and totals change only after it answers "true". Submitting always runs the stock check in
 * onPayVerfiyHttp before addHttp, and mAccessories decides whether a saved order closes the screen
 * or resets it for another order.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selmetix.R;
import com.selmetix.bean.BillingItemLecel1Data;
import com.selmetix.bean.BillingItemLecel2Data;
import com.selmetix.bean.GoodsItemData;
import com.selmetix.bean.http.CartListData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.StoreListData;
import com.selmetix.bean.http.VerfiyOrderData;
import com.selmetix.ui.adapter.BillingAdapter;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.dialog.AlterGoodsItemPriceDialog;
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
 * Handles taps on row children through onItemChildClick, and store picker results through the
 * onOptionsSelect override.
 */
public class AddAllotActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Header row for the single goods shown; it is attached to the adapter in init and stays
     * hidden until updateHradViewData finds both headData and mGoodsId set.
     */
    private View mHeadView;

    private BillingAdapter adapter;
    /**
     * Backing list shared with the adapter; loadCart fills it with BillingItemLecel1Data lines.
     * Every request body and total is built by scanning it for that type, so any other entry types
     * in it are skipped.
     */
    private List<MultiItemEntity> datas = new ArrayList<>();
    /**
     * Id of the goods taken from the cart, sent as goodsId in addHttp; loadCart sets it but
     * nothing in this class clears it, so after an empty cart it keeps the old value while
     * headData is null.
     */
    private String mGoodsId;
    /**
     * Summary of the goods shown in the header; null means there is nothing to show, and the price
     * dialog and header delete read it.
     */
    private GoodsItemData headData;
    /**
     * Stores returned by store_http; the picker's first column index options1 is an index into
     * this list.
     */
    private List<StoreListData.Data> storeList = new ArrayList<>();
    /**
     * Set by the two submit buttons before onPayVerfiyHttp and read by addHttp after a successful
     * save: true resets the screen for another order, false finishes it.
     */
    boolean mAccessories = false;
    /**
     * Destination store; addHttp refuses to submit while it is null, and onOptionsSelect never
     * places the user's own store here.
     */
    private StoreListData.Data mSelectStore;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_add_allot;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0186);
        setViewClick(R.id.add_shop_layout);
        setViewClick(R.id.select_goods_layout);
        setViewClick(R.id.save_btn);
        setViewClick(R.id.accessories_btn);
        setText(R.id.shop_name, UserUtil.getUser().getStoreName());
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new BillingAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        // Inflated without a parent because setHeaderView attaches it; its delete button is routed
        // to this activity's onClick as item1_delect_btn.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.layout_biling_item_hrad, null, false);
        mHeadView.setVisibility(View.GONE);
        mHeadView.findViewById(R.id.item1_delect_btn).setOnClickListener(this);
        adapter.setHeaderView(mHeadView);
        adapter.setOnItemChildClickListener(this);
        // The store list and cart requests run in parallel, and neither waits for the other.
        store_http();
        // A caller can pass clearCart=true to skip reading the existing cart; when the extra is
        // absent the cart is loaded.
        if (!getIntent().getBooleanExtra("clearCart", false)) {
            loadCart();//购物车数据
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.accessories_btn:
                // Same submit path as save_btn, except that a successful save keeps this screen
                // open and empties it for the next order.
                mAccessories = true;
                onPayVerfiyHttp();
                break;
            case R.id.add_shop_layout:
                // The picker is filled when store_http succeeds; the chosen row comes back through
                // onOptionsSelect.
                getPickerView().show();
                break;
            case R.id.item1_delect_btn:
                new AffirmMessageDialog(this) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                // headData.id goes in as goodsId, so the delete takes the branch
                                // that drops every line and the header.
                                deleteHttp(headData.id, null);
                                dismiss();
                                break;
                        }
                    }
                }.show(R.string.system_0052);
                break;
            case R.id.save_btn:
                mAccessories = false;
                onPayVerfiyHttp();

                break;
            case R.id.select_goods_layout:
                // bundleData is replaced with a fresh Bundle holding priceType 1 and upActivity
                // before skip opens the goods selection screen; coming back here runs onRestart,
                // which rereads the cart.
                bundleData = new Bundle();
                bundleData.putInt("priceType", 1);
                bundleData.putString("upActivity", "AddWarehouse");
                skip(SelectShopActivity.class);
                break;
        }
    }


    /**
     * Collects the cart id of every line and asks the server whether they can be ordered. An empty
     * list only shows a toast. All ids go into one JSON array string, e.g. lines a and b give
     * ["a","b"] as ids.
     */
    private void onPayVerfiyHttp() {
        JSONArray ids = new JSONArray();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i) instanceof BillingItemLecel1Data) {
                BillingItemLecel1Data b1 = (BillingItemLecel1Data) datas.get(i);
                ids.add(b1.id);
            }
        }
        if (ids.size() == 0) {
            toast(getString(R.string.system_0128));
        } else {
            //如果没有库存了  则出现提示
            map.put("ids", ids.toJSONString());
            OkHttpUtils
                    .post()
                    .url(UrlAddress.URL_VERFIY_ORDER)
                    .params(map)
                    .build()
                    .execute(new HttpArrayCallback<VerfiyOrderData>(this, false) {
                        // A failed check does nothing here, so the order is not submitted.
                        @Override
                        protected void onFail(int code, String msg) {
                        }

                        @Override
                        protected void onSuccess(VerfiyOrderData data) {
                            // Status is compared with the string "true"; any other value,
                            // including a different case, counts as a failed check.
                            if (data.getData().getStatus().equals("true")) {
                                addHttp(); //下单成功
                            } else {
                                String s = "";
                                // The message is built as goods-style-spec, e.g. Shirt-Red-XL,
                                // followed by the reason text: reason "1" picks system_0374 and
                                // any other value picks system_0375.
                                s = s + data.getData().getGoodsName() + "-" + data.getData().getStyleName() + "-" + data.getData().getSpecName();
                                s = s + (data.getData().getReson().equals("1") ? getString(R.string.system_0374) : getString(R.string.system_0375));
                                toast(s);
                                // No second request follows on this path, so the loading message
                                // is closed here.
                                closeLoadingMessage();
                            }
                        }
                    });
        }

    }

    /**
     * Posts the transfer order. Each line becomes {standerId, total, outPrice} from its skuId,
     * shop_count and price, e.g. skuId s1, count "2" and price "9.5" give
     * {"standerId":"s1","total":"2","outPrice":"9.5"}. The array is built before the store check,
     * but nothing is sent without a destination store.
     */
    private void addHttp() {
        JSONArray transfers = new JSONArray();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i) instanceof BillingItemLecel1Data) {
                BillingItemLecel1Data b1 = (BillingItemLecel1Data) datas.get(i);
                JSONObject obj = new JSONObject();
                obj.put("standerId", b1.skuId);
                obj.put("total", b1.shop_count);
                obj.put("outPrice", b1.price);
                transfers.add(obj);
            }
        }
        if (mSelectStore == null) {
            toast(getString(R.string.system_0346));
            // The submit ends here without a request, so the loading message is closed.
            closeLoadingMessage();
        } else {
            map.put("inStoreId", mSelectStore.getId());
            map.put("goodsId", mGoodsId);
            // The remark is sent as typed, including an empty string.
            map.put("remark", getEditText(R.id.remark_view).getText().toString());
            map.put("transfers", transfers.toJSONString());
            OkHttpUtils
                    .post()
                    .url(UrlAddress.URL_ADD_TRANSTERS_ORDER)
                    .params(map)
                    .build()
                    .execute(new HttpArrayCallback<MessageData>(this) {
                        @Override
                        protected void onFail(int code, String msg) {

                        }

                        @Override
                        protected void onSuccess(MessageData data) {
                            if (data.getData().equals("true")) {
                                if (mAccessories) {
                                    initMenuListData();
                                } else {
                                    finish();
                                }

                                // The success toast runs after either branch, so it shows whether
                                // the screen was finished or reset.
                                toast(getString(R.string.system_0092));
                            } else {
                                toast(getString(R.string.system_0092_2));
                            }
                        }
                    });
        }
    }


    /**
     * Returns the screen to its empty state after an accessories save. The cart is cleared through
     * the base class, and the store, remark, header and list are reset so the next order starts
     * fresh; mGoodsId is left as is.
     */
    private void initMenuListData() {
        clearCart();
        mSelectStore = null;
        setText(R.id.add_shop_name, R.string.system_0346);
        setText(R.id.remark_view, "");
        headData = null;
        datas.clear();
        adapter.notifyDataSetChanged();
        updateHradViewData();
    }


    /**
     * Requests the store list with no parameters and appends the result to storeList, then hands
     * that list to the picker; only init calls this, so the list is filled once.
     */
    private void store_http() {

        Map<String, String> map = new HashMap<>();

        OkHttpUtils
                .post()
                .url(UrlAddress.SELECT_STORE_LIST)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<StoreListData>(this) {

                    @Override
                    protected void onFail(int code, String msg) {

                    }

                    @Override
                    protected void onSuccess(StoreListData data) {

                        storeList.addAll(data.getData());
                        getPickerView(storeList);
                    }


                });

    }


    /**
     * Applies a picker choice. The user's own store id is rejected with a toast, and any earlier
     * choice stays in place. Otherwise the chosen entry becomes mSelectStore and its name is
     * shown, or the placeholder text if the entry is null.
     */
    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        if (storeList.get(options1).getId().equals(UserUtil.getUser().getStoreId())) {
            toast(getString(R.string.system_0372));
        } else {
            mSelectStore = storeList.get(options1);
            if (mSelectStore != null) {
                setText(R.id.add_shop_name, mSelectStore.getName());
            } else {
                setText(R.id.add_shop_name, R.string.system_0346);
            }
        }
    }

    /**
     * Rereads the cart and rebuilds datas and headData from it. Only the first cart entry is used
     * because the loop breaks after it. Its count and subtotal are summed from totalNum and
     * realPrice, e.g. lines of 2 at 10.0 and 3 at 4.5 give goods_amount 5 and amount_price 33.5.
     * An empty cart leaves datas empty and headData null.
     */
    private void loadCart() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_SELCECT_CART)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<CartListData>(this) {
                    @Override
                    protected void onFail(int code, String msg) {
                        // On failure only the header is hidden; datas and headData keep their
                        // previous contents.
                        mHeadView.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onSuccess(CartListData data) {
                        datas.clear();
                        List<CartListData.Data> cartDatas = data.getData();
                        if (cartDatas.size() == 0) {
                            headData = null;
                        } else {
                            for (int i = 0; i < cartDatas.size(); i++) {
                                CartListData.Goods goods = cartDatas.get(i).getGoods();
                                List<CartListData.DList> dList = cartDatas.get(i).getList();
                                List<MultiItemEntity> itemDatas = new ArrayList<>();
                                int goods_amount = 0;
                                float amount_price = 0;
                                for (int j = 0; j < dList.size(); j++) {
                                    CartListData.DList item = dList.get(j);
                                    BillingItemLecel1Data itemLecel1Data = new BillingItemLecel1Data
                                            (item.getId(), item.getStyleName(), item.getSpecName(), item.getTotalNum(), item.getRealPrice());
                                    itemLecel1Data.skuId = item.getStanderId();
                                    itemDatas.add(itemLecel1Data);
                                    // totalNum must parse as an integer and realPrice as a float
                                    // for these sums.
                                    goods_amount += Integer.valueOf(item.getTotalNum());
                                    amount_price += Integer.valueOf(item.getTotalNum()) * Float.valueOf(item.getRealPrice());//实价计算小计
                                }
                                GoodsItemData itemData = new GoodsItemData(
                                        goods.getId(),
                                        goods.getGoodsCode(),
                                        goods.getResourceId(),
                                        goods.getName());
                                itemData.realPrice = goods.getRetailPrice();
                                headData = itemData;
                                // Here the subtotal is turned into a string by plain float
                                // concatenation, while updateShowInfo passes it through
                                // fromTowDecimal.
                                headData.amount_price = amount_price + "";
                                headData.goods_amount = goods_amount + "";
                                datas.addAll(itemDatas);
                                mGoodsId = goods.getId();
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        updateHradViewData();
                    }
                });
    }

    /**
     * Handles the two row actions; both read the BillingItemLecel2Data stored in the tapped view's
     * tag, whose lecel1Data is the line being changed.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.biling_leve_2_layout:
                final BillingItemLecel2Data lv2 = (BillingItemLecel2Data) view.getTag();
                new AlterGoodsItemPriceDialog(this) {
                    @Override
                    public void returnInputText(String price, String stock) {
                        // The dialog returns the entered price and quantity, which are passed
                        // unchanged to updateHttp.
                        updateHttp(lv2, price, stock);
                    }
                }.setTitleText("某店")
                        .setRealPeice(headData.realPrice)
                        .setEditPrice(lv2.lecel1Data.price)
                        .setEditStock(lv2.lecel1Data.shop_count)
                        .show();
                break;
            case R.id.item2_delect_btn:
                new AffirmMessageDialog(this) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                BillingItemLecel2Data lv2 = (BillingItemLecel2Data) view.getTag();
                                // Collapsing removes the line's expanded child rows from the
                                // shared list first, because deleteHttp later removes only level-1
                                // entries whose id matches.
                                if (lv2.lecel1Data.isExpanded()) {//在展开状态 则先关闭
                                    adapter.collapse(position);
                                }
                                deleteHttp(null, lv2.lecel1Data.id);
                                dismiss();
                                break;
                        }
                    }
                }.show(R.string.system_0052);
                break;
        }


    }


    /**
     * Sends the new price and quantity for one cart line. They are copied into the line, and the
     * totals recomputed, only after the server answers "true", so a rejected edit leaves the
     * screen unchanged.
     */
    private void updateHttp(final BillingItemLecel2Data lv2, final String money,
                            final String num) {
        Map<String, String> map = new HashMap<>();
        map.put("cartId", lv2.lecel1Data.id);
        map.put("price", money);
        map.put("num", num);
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_UPDATE_CART)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onFail(int code, String msg) {

                    }

                    @Override
                    protected void onSuccess(MessageData data) {
                        if (data.getData().equals("true")) {
                            toast(getString(R.string.system_0191));
                            lv2.lecel1Data.price = money;
                            lv2.lecel1Data.shop_count = num;
                            updateShowInfo();
                        } else {
                            toast(getString(R.string.system_0192));
                        }
                    }
                });
    }

    /**
     * Deletes either a whole goods (goodsId) or one line (cartId); both callers pass exactly one
     * of them, and null or empty ids are left out of the request. On success the goodsId branch
     * empties the list and header, and the cartId branch removes the matching lines. With neither
     * id, the cart is reloaded.
     */
    private void deleteHttp(final String goodsId, final String cartId) {
        Map<String, String> map = new HashMap<>();
        if (StringUtil.checkStringNoNull(goodsId)) {
            map.put("goodsId", goodsId);
        }
        if (StringUtil.checkStringNoNull(cartId)) {
            map.put("cartId", cartId);
        }
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_DELETE_CART)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this, false) {
                    @Override
                    protected void onFail(int code, String msg) {

                    }

                    @Override
                    protected void onSuccess(MessageData data) {
                        if (data.getData().equals("true")) {
                            // goodsId is checked first, so if both ids were given the whole goods
                            // would be cleared.
                            if (StringUtil.checkStringNoNull(goodsId)) {
                                datas.clear();
                                headData = null;
                                updateHradViewData();
                                adapter.notifyDataSetChanged();
                                closeLoadingMessage();
                            } else if (StringUtil.checkStringNoNull(cartId)) {
                                List<MultiItemEntity> deleteDatas = new ArrayList<>();
                                for (int j = 0; j < datas.size(); j++) {
                                    MultiItemEntity itemEntity = datas.get(j);
                                    if (itemEntity instanceof BillingItemLecel1Data) {
                                        BillingItemLecel1Data lv1 = (BillingItemLecel1Data) itemEntity;
                                        // Every line with this cart id is collected, not only the
                                        // first, and all are removed in one removeAll.
                                        if (lv1.id.equals(cartId)) {
                                            deleteDatas.add(lv1);
                                        }
                                    }
                                }
                                datas.removeAll(deleteDatas);
                                // When the last line goes, headData becomes null so the header is
                                // hidden.
                                if (datas.size() <= 0) {
                                    headData = null;
                                }
                                updateShowInfo();
                                updateHradViewData();
                                adapter.notifyDataSetChanged();
                                closeLoadingMessage();
                            } else {
                                // With no usable id the local list is left alone and the cart is
                                // reread.
                                loadCart();
                            }
                            toast(getString(R.string.system_0191));
                        } else {
                            closeLoadingMessage();
                            toast(getString(R.string.system_0192));
                        }
                    }
                });
    }

    /**
     * Recomputes the item count and subtotal from every line's shop_count and price, e.g. 2 at 3.5
     * plus 1 at 4 gives 3 items and 11.0, then refreshes the list and header. With headData null
     * the totals are computed but not stored.
     */
    private void updateShowInfo() {
        int goods_amount = 0;
        float amount_price = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i) instanceof BillingItemLecel1Data) {
                BillingItemLecel1Data item = (BillingItemLecel1Data) datas.get(i);
                goods_amount += Integer.valueOf(item.shop_count);
                amount_price += Integer.valueOf(item.shop_count) * Float.valueOf(item.price);
            }
        }
        if (headData != null) {
            headData.amount_price = StringUtil.fromTowDecimal(amount_price) + "";//保留两位
            headData.goods_amount = goods_amount + "";
        }
        adapter.notifyDataSetChanged();
        updateHradViewData();
    }

    @Override
    protected void clearCartReturn() {
        super.clearCartReturn();
        loadCart();
    }

    public void updateHradViewData() {//更新头部显示
        // The header is filled only when both headData and mGoodsId are set; otherwise it is
        // hidden and select_goods shows system_0128 again.
        if (headData != null && StringUtil.checkStringNoNull(mGoodsId)) {
            setText(R.id.select_goods, R.string.system_0129);
            TextView goods_code = mHeadView.findViewById(R.id.goods_code);//货号
            TextView name_view = mHeadView.findViewById(R.id.name_view);
            TextView total_stock_num = mHeadView.findViewById(R.id.total_stock_num);//总库存订货量
            TextView tatal = mHeadView.findViewById(R.id.tatal);//合计
            ImageView imageView = mHeadView.findViewById(R.id.image_view);
            goods_code.setText(String.format(getString(R.string.system_0028), headData.order_id));
            // The image URL is made by inserting headData.img_id into the IMAGE_HOST format
            // string.
            Glide.with(this).load(String.format(UrlAddress.IMAGE_HOST, headData.img_id))
                    .into(imageView);
            name_view.setText(headData.store_name);
            total_stock_num.setText(String.format(getString(R.string.system_0174), headData.goods_amount));
            // Html.fromHtml renders any markup in the system_0037 format around the subtotal.
            tatal.setText(Html.fromHtml(String.format(getString(R.string.system_0037), headData.amount_price)));
            mHeadView.setVisibility(View.VISIBLE);
        } else {
            setText(R.id.select_goods, R.string.system_0128);
            mHeadView.setVisibility(View.GONE);
        }
    }

    /**
     * Rereads the cart whenever the user comes back to this screen, for example from the goods
     * selection screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        loadCart();
    }
}
