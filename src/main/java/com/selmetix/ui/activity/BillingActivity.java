/*
 * Shows the store's cart as a list of goods, each with its cart lines, and lets the user edit,
 * remove and add lines, pick a salesman and a member, and turn the cart into an order. loadCart
 * fetches the cart from the server and rebuilds the shared datas list. Updates, deletes and
 * returned selections all end in updateShowInfo, which recomputes per-goods and overall totals
 * from datas and refreshes the summary and footer views. Checkout runs in a fixed order:
 * commit_shop requires a salesman, the pay-type dialog calls back onSelectPayClick,
 * onPayVerfiyHttp verifies every cart line id, and only a true status lets onPayHttp create the
 * order and open the pay screen.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selmetix.R;
import com.selmetix.bean.BillingData;
import com.selmetix.bean.BillingItemLecel1Data;
import com.selmetix.bean.BillingItemLecel2Data;
import com.selmetix.bean.GoodsItemData;
import com.selmetix.bean.http.CartListData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.QueryStoreData;
import com.selmetix.bean.http.VerfiyOrderData;
import com.selmetix.ui.adapter.BillingAdapter;
import com.selmetix.ui.adapter.BillingListAdapter;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.dialog.AlterGoodsItemPriceDialog;
import com.selmetix.ui.dialog.SelectPayTypeDialog;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, SelectPayTypeDialog.OnSelectPayClickListener {


    /**
     * Running totals over all cart lines, reset to zero at the start of each updateShowInfo call;
     * mAllAmountPrice is also the amount given to the pay dialog and to the QR pay screen.
     */
    private int mAllGoodsAmount = 0;
    private float mAllAmountPrice = 0;

    BillingListAdapter adapter;
    View bottom_view;
    /**
     * One entry per goods: headData holds the goods and itemDatas its cart lines as
     * BillingItemLecel1Data. The adapter, the totals and the order requests all read this list, so
     * each change to it is followed by notifyDataSetChanged and updateShowInfo.
     */
    List<BillingData> datas = new ArrayList<>();

    SelectPayTypeDialog selectPayTypeDialog;

    @Override
    protected String getJurString() {
        return "/Billing/Billing_list";
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_billing;
    }

    @Override
    protected void init() {
        // The title shows the logged-in user's store name.
        setText(R.id.title, UserUtil.getUser().getStoreName());
        setViewClick(R.id.commit_shop);
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        adapter = new BillingListAdapter(datas);
        setRecyclerViewAdapter(R.id.recyclerView, adapter);
        adapter.setOnItemChildClickListener(this);

        // Shown by the adapter while datas is empty; its button opens the goods picker, the same
        // as the footer's add button.
        View head_view = LayoutInflater.from(this).inflate(R.layout.layout_billing_null_view, null, false);
        head_view.findViewById(R.id.select_shop_btn).setOnClickListener(this);
        adapter.setEmptyView(head_view);

        // The summary reads zero until the first loadCart response runs updateShowInfo.
        setHtmlText(R.id.total_price, String.format(getString(R.string.system_0025), "0"));
        setText(R.id.shop_sum, String.format(getString(R.string.system_0023), "0"));
        setText(R.id.price_sum, String.format(getString(R.string.system_0024), "0"));


        // Footer with the add, member and salesman rows; it stays hidden until updateShowInfo
        // finds at least one goods entry.
        bottom_view = LayoutInflater.from(this).inflate(R.layout.layout_biling_item_bottom, null, false);
        adapter.setFooterView(bottom_view);
        bottom_view.findViewById(R.id.add_shop_btn).setOnClickListener(this);
        bottom_view.findViewById(R.id.item_svip_layout).setOnClickListener(this);
        bottom_view.findViewById(R.id.item_salesman_layout).setOnClickListener(this);

        bottom_view.setVisibility(View.GONE);

        selectPayTypeDialog = new SelectPayTypeDialog(this);
        selectPayTypeDialog.setOnSelectPayClickListener(this);

        // When the intent carries clearCart=true, the first load is skipped here; clearCartReturn
        // below is the other path that calls loadCart.
        if (!getIntent().getBooleanExtra("clearCart", false)) {
            loadCart();
        }
    }

    @Override
    protected void clearCartReturn() {
        super.clearCartReturn();
        loadCart();
    }

    /**
     * Sends a new price and quantity for one cart line, identified by lv2.lecel1Data.id. The local
     * line changes only when the server answers "true", so a refused update leaves the list and
     * the totals as they were.
     */
    private void updateHttp(BillingItemLecel2Data lv2, String money, String num) {
        Map<String, String> map = new HashMap<>();
        map.put("cartId", lv2.lecel1Data.id);
        map.put("price", money);
        map.put("num", num);

        OkHttpUtils.post().url(UrlAddress.URL_UPDATE_CART).params(map).
                build().execute(new HttpArrayCallback<MessageData>(this, true) {
            @Override
            protected void onSuccess(MessageData data) {
                if (data.getData().equals("true")) {
                    toast(getString(R.string.system_0191));
                    // Writes the accepted values into the shared line object, then recomputes the
                    // totals before redrawing, so the goods header shows the new sums.
                    lv2.lecel1Data.price = money;
                    lv2.lecel1Data.shop_count = num;
                    updateShowInfo();
                    adapter.notifyDataSetChanged();
                } else {
                    toast(getString(R.string.system_0192));
                }
            }

            @Override
            protected void onFail(int i, String s) {

            }
        });

    }

    /**
     * Deletes either a whole goods (goodsId) or one cart line (cartId); callers pass one of them
     * and null for the other, and only non-empty values are sent. On success the local list is
     * trimmed in the same way instead of being reloaded, and if neither id was given the cart is
     * fetched again.
     */
    private void deleteHttp(String goodsId, String cartId) {
        Map<String, String> map = new HashMap<>();
        if (StringUtil.checkStringNoNull(goodsId))
            map.put("goodsId", goodsId);
        if (StringUtil.checkStringNoNull(cartId))
            map.put("cartId", cartId);

        OkHttpUtils.post().url(UrlAddress.URL_DELETE_CART).params(map).
                build().execute(new HttpArrayCallback<MessageData>(this, false) {
            @Override
            protected void onSuccess(MessageData data) {
                if (data.getData().equals("true")) {
                    if (StringUtil.checkStringNoNull(goodsId)) {
                        // Removes only the first goods entry with that id; the break ends the loop
                        // right after the removal, so the shifting indexes are never used.
                        for (int i = 0; i < datas.size(); i++) {
                            BillingData d1 = datas.get(i);
                            if (d1.headData.id.equals(goodsId)) {
                                datas.remove(d1);
                                break;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        updateShowInfo();
                        closeLoadingMessage();
                    } else if (StringUtil.checkStringNoNull(cartId)) {
                        // Goods entries left empty are collected here and removed after the loop,
                        // so the outer index over datas is not disturbed.
                        List<BillingData> deleteDatas = new ArrayList<>();

                        for (int i = 0; i < datas.size(); i++) {
                            BillingData d1 = datas.get(i);
                            List<MultiItemEntity> ds2 = d1.itemDatas;
                            for (int i1 = 0; i1 < ds2.size(); i1++) {
                                // Only BillingItemLecel1Data entries carry cart ids; other
                                // MultiItemEntity types in itemDatas are passed over.
                                MultiItemEntity itemEntity = ds2.get(i1);
                                if (itemEntity instanceof BillingItemLecel1Data) {
                                    BillingItemLecel1Data lv1 = (BillingItemLecel1Data) itemEntity;
                                    if (lv1.id.equals(cartId)) {
                                        ds2.remove(lv1);
                                    }
                                }
                            }
                            // A goods with no lines left is dropped; for example, deleting the
                            // only line of a goods also removes its header row.
                            if (ds2.size() <= 0)
                                deleteDatas.add(d1);
                        }
                        datas.removeAll(deleteDatas);
                        adapter.notifyDataSetChanged();
                        updateShowInfo();
                        closeLoadingMessage();

                    } else {
                        // Neither id was usable, so the whole cart is fetched again.
                        loadCart();
                    }

                    // This toast follows every successful path, including the reload.
                    toast(getString(R.string.system_0191));
                } else {
                    closeLoadingMessage();
                    toast(getString(R.string.system_0192));
                }

            }

            @Override
            protected void onFail(int i, String s) {

            }
        });

    }

    /**
     * Fetches the whole cart with no parameters and replaces datas on success. Each server Data
     * entry becomes one BillingData: the header is built from Goods, with the retail price kept as
     * realPrice for the price dialog, and each DList entry becomes one BillingItemLecel1Data with
     * its id, style, spec, total number and real price.
     */
    private void loadCart() {

        Map<String, String> map = new HashMap<>();

        OkHttpUtils.post().url(UrlAddress.URL_SELCECT_CART).params(map).
                build().execute(new HttpArrayCallback<CartListData>(this) {
            @Override
            protected void onSuccess(CartListData data) {
                // The list is cleared only on success, so a failed request leaves the previous
                // list showing.
                datas.clear();
                List<CartListData.Data> ds1 = data.getData();
                for (int i = 0; i < ds1.size(); i++) {
                    CartListData.Goods goods = ds1.get(i).getGoods();
                    List<CartListData.DList> dList = ds1.get(i).getList();
                    ArrayList<MultiItemEntity> itemDatas = new ArrayList<>();
                    for (int i1 = 0; i1 < dList.size(); i1++) {
                        CartListData.DList d2 = dList.get(i1);
                        itemDatas.add(new BillingItemLecel1Data(d2.getId(), d2.getStyleName(), d2.getSpecName(), d2.getTotalNum(), d2.getRealPrice()));
                    }
                    GoodsItemData itemData = new GoodsItemData(goods.getId(), goods.getGoodsCode(), goods.getResourceId(), goods.getName());
                    itemData.realPrice = goods.getRetailPrice();

                    BillingData billingData = new BillingData(itemData, itemDatas);
                    datas.add(billingData);
                }
                adapter.notifyDataSetChanged();
                updateShowInfo();
            }

            @Override
            protected void onFail(int i, String s) {

            }
        });
    }

    /**
     * Recomputes everything shown from datas. For each goods, the quantity is the sum of
     * shop_count and the amount is the sum of shop_count times price over its lines; both are
     * stored on headData for the adapter and added to the overall totals. Example: lines of 2 ×
     * 10.5 and 1 × 4 give goods_amount 3 and amount_price 25.0. shop_count must parse as an
     * integer and price as a float, or valueOf throws NumberFormatException.
     */
    private void updateShowInfo() {
        mAllGoodsAmount = 0;
        mAllAmountPrice = 0;

        for (int i = 0; i < datas.size(); i++) {
            BillingData billingData = datas.get(i);

            List<MultiItemEntity> ids1 = billingData.itemDatas;
            GoodsItemData headData = billingData.headData;

            int goods_amount = 0;
            float amount_price = 0;

            for (int i1 = 0; i1 < ids1.size(); i1++) {
                if (ids1.get(i1) instanceof BillingItemLecel1Data) {
                    BillingItemLecel1Data d1 = (BillingItemLecel1Data) ids1.get(i1);
                    goods_amount += Integer.valueOf(d1.shop_count);
                    amount_price += (Integer.valueOf(d1.shop_count) * Float.valueOf(d1.price));
                }
            }

            headData.goods_amount = goods_amount + "";
            // The per-goods amount is formatted with StringUtil.fromTowDecimal, while the running
            // totals keep the unformatted float.
            headData.amount_price = StringUtil.fromTowDecimal(amount_price) + "";

            mAllGoodsAmount += goods_amount;
            mAllAmountPrice += amount_price;
        }


        setHtmlText(R.id.total_price, String.format(getString(R.string.system_0025), StringUtil.fromTowDecimal(mAllAmountPrice) + ""));
        setText(R.id.shop_sum, String.format(getString(R.string.system_0023), mAllGoodsAmount + ""));
        setText(R.id.price_sum, String.format(getString(R.string.system_0024), StringUtil.fromTowDecimal(mAllAmountPrice) + ""));

        // The footer is hidden when the cart is empty, leaving only the empty view.
        bottom_view.setVisibility(datas.size() <= 0 ? View.GONE : View.VISIBLE);

        // The names of the chosen salesman and member are redrawn here, which is why
        // onActivityResult calls this method after a selection.
        if (mSalesmanData != null) {
            setText(R.id.item_salesman_name, mSalesmanData.getName());
        }
        if (mVipData != null) {
            setText(R.id.item_svip_name, mVipData.getName());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.add_shop_btn:
            case R.id.select_shop_btn:

                // priceType 0 is passed to SelectShopActivity; request code 1000 makes
                // onActivityResult reload the cart.
                bundleData = new Bundle();
                bundleData.putInt("priceType", 0);
                skipResult(SelectShopActivity.class, 1000);
                break;
            case R.id.commit_shop:
                // An order needs a salesman, so without one checkout stops at a toast before the
                // pay dialog opens; a member is optional.
                if (mSalesmanData == null) {
                    toast(getString(R.string.system_0315));
                    return;
                }
                // The dialog gets the unformatted float total as text, for example "25.0".
                selectPayTypeDialog.setMoney(mAllAmountPrice + "");
                selectPayTypeDialog.show();
                break;
            case R.id.item_salesman_layout:
                // Request codes 2120 and 2121 route the picked salesman or member back through
                // onActivityResult.
                skipResult(SelectSalesmanActivity.class, 2120);
                break;
            case R.id.item_svip_layout:
                skipResult(SelectVipActivity.class, 2121);
                break;
        }
    }

    /**
     * Chosen salesman and member, null until returned by the picker screens; onPayHttp sends their
     * ids as saller and member, or an empty string when null.
     */
    QueryStoreData.Data mSalesmanData;
    QueryStoreData.Data mVipData;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs for any result code, so returning from the goods picker with back also
        // refreshes the cart.
        if (requestCode == 1000) {
            loadCart();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2120:
                    // Selections are read only on RESULT_OK, from the Parcelable extra "data", and
                    // the summary is then redrawn.
                    mSalesmanData = data.getParcelableExtra("data");
                    updateShowInfo();
                    break;
                case 2121:
                    mVipData = data.getParcelableExtra("data");
                    updateShowInfo();
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        switch (view.getId()) {
            case R.id.biling_leve_2_layout:
                //改价
                final BillingItemLecel2Data lv2 = (BillingItemLecel2Data) view.getTag();
                BillingAdapter billingAdapter = (BillingAdapter) adapter;
                // The dialog is filled with the goods' retail price and the line's current price
                // and count; confirming it passes the entered price and stock to updateHttp.
                new AlterGoodsItemPriceDialog(this) {
                    @Override
                    public void returnInputText(String price, String stock) {
                        //修改价格和库存的接口
                        updateHttp(lv2, price, stock);
                    }
                }.setTitleText("某店")
                        .setRealPeice(billingAdapter.getHeadData().realPrice)
                        .setEditPrice(lv2.lecel1Data.price)
                        .setEditStock(lv2.lecel1Data.shop_count)
                        .show();
                break;

            case R.id.item1_delect_btn:
                new AffirmMessageDialog(this) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                // position indexes datas directly, so the goods entry is taken
                                // from that slot and deleted by its goods id.
                                deleteHttp(datas.get(position).headData.id, null);
                                dismiss();
                                break;
                        }
                    }
                }.show(R.string.system_0052);
                break;
            case R.id.item2_delect_btn:
                new AffirmMessageDialog(this) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                BillingItemLecel2Data lv2 = (BillingItemLecel2Data) view.getTag();
                                // An expanded line is collapsed first, so that its sub rows are
                                // folded back before the list is trimmed.
                                if (lv2.lecel1Data.isExpanded()) {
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

    @Override
    public void onSelectPayClick(String type) {
        onPayVerfiyHttp(type);
    }

    /**
     * Collects every cart line id from datas into a JSON array, stops with a toast if there are
     * none, and asks the server to verify them. A status of "true" leads to onPayHttp with the
     * same type. Otherwise a toast names the goods, style and spec, followed by one of two
     * messages chosen by whether reson is "1".
     */
    private void onPayVerfiyHttp(final String type) {
        JSONArray ids = new JSONArray();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            List<MultiItemEntity> ids1 = datas.get(i).itemDatas;
            for (int i1 = 0; i1 < ids1.size(); i1++) {
                if (ids1.get(i1) instanceof BillingItemLecel1Data) {
                    BillingItemLecel1Data d1 = (BillingItemLecel1Data) ids1.get(i1);
                    ids.add(d1.id);
                }
            }
        }
        if (ids.size() == 0) {
            toast(getString(R.string.system_0128));
            return;
        }

        map.put("ids", ids.toJSONString());
        OkHttpUtils.post().url(UrlAddress.URL_VERFIY_ORDER).params(map).
                build().execute(new HttpArrayCallback<VerfiyOrderData>(this, false) {
            @Override
            protected void onSuccess(VerfiyOrderData data) {
                if (data.getData().getStatus().equals("true")) {
                    onPayHttp(type);
                } else {
                    // For example, goods Shirt, style Red and spec L give "Shirt-Red-L" followed
                    // by the reason text.
                    String s = "";
                    s += data.getData().getGoodsName() + "-" + data.getData().getStyleName() + "-" + data.getData().getSpecName();
                    s += data.getData().getReson().equals("1") ? getString(R.string.system_0374) : getString(R.string.system_0375);
                    toast(s);
                    closeLoadingMessage();
                }
            }

            @Override
            protected void onFail(int i, String s) {

            }
        });
    }

    /**
     * Builds the id array from datas the same way the verify step does, then posts it together
     * with the salesman id, the member id and the pay type to create the order.
     */
    private void onPayHttp(final String type) {
        JSONArray ids = new JSONArray();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            List<MultiItemEntity> ids1 = datas.get(i).itemDatas;
            for (int i1 = 0; i1 < ids1.size(); i1++) {
                if (ids1.get(i1) instanceof BillingItemLecel1Data) {
                    BillingItemLecel1Data d1 = (BillingItemLecel1Data) ids1.get(i1);
                    ids.add(d1.id);
                }
            }
        }
        map.put("ids", ids.toJSONString());
        map.put("saller", mSalesmanData != null ? mSalesmanData.getId() : "");
        map.put("member", mVipData != null ? mVipData.getId() : "");
        map.put("payType", type);

        OkHttpUtils.post().url(UrlAddress.URL_CREATE_ORDER).params(map).
                build().execute(new HttpArrayCallback<MessageData>(this) {
            @Override
            protected void onSuccess(MessageData data) {
                // A non-null data value is taken as the new order id and passed on as orderId,
                // together with the member.
                if (data.getData() != null) {
                    ArrayList<BillingData> billingData = new ArrayList<>();
                    for (int i = 0; i < datas.size(); i++) {
                        BillingData d1 = datas.get(i);
                        BillingData d2 = new BillingData();
                        d2.headData = d1.headData;
                        for (int i1 = 0; i1 < d1.itemDatas.size(); i1++) {
                            if (d1.itemDatas.get(i1) instanceof BillingItemLecel1Data) {
                                d2.lecel1Data.add((BillingItemLecel1Data) d1.itemDatas.get(i1));
                            }
                        }
                        billingData.add(d2);
                    }

                    bundleData = new Bundle();
                    bundleData.putString("orderId", data.getData());
                    bundleData.putParcelable("VipData", mVipData);

                    // alipay and wxpay go to the QR screen along with the pay type and the total;
                    // any other type goes to PayUpdateActivity.
                    if (type.equals("alipay") ||
                            type.equals("wxpay")) {
                        bundleData.putString("payType", type);
                        bundleData.putString("allAmountPrice", mAllAmountPrice + "");
                        skip(ShowPayQrCodeActivity.class, true);
                    } else {
                        skip(PayUpdateActivity.class, true);
                    }
                } else {
                    toast(getString(R.string.system_0192));
                }

            }

            @Override
            protected void onFail(int i, String s) {

            }
        });
    }


}
