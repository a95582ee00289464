/*
 * Shows the store's cart as goods groups, each holding BillingItemLecel1Data lines, lets the user
 * edit or delete lines, pick a salesman and a member, and then place an order. loadCart fetches
 * the cart from the server and rebuilds datas. Each confirmed change, whether an edit, a delete or
 * a returned selection, ends in updateShowInfo, which recomputes the per-goods and overall counts
 * and amounts and refreshes the totals and footer. Checkout runs in a fixed order: the commit
 * button requires a salesman and opens the pay-type dialog, its choice runs onPayVerfiyHttp, and
 * only a "true" status there lets onPayHttp create the order.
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

public class Billing2Activity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, SelectPayTypeDialog.OnSelectPayClickListener {

    /**
     * Adapter bound to datas; every change to datas below is followed by notifyDataSetChanged so
     * the list stays in step.
     */
    BillingListAdapter adapter;
    /**
     * One BillingData per goods group: headData carries the goods and its computed totals,
     * itemDatas carries the cart lines and any other entities the adapter places there.
     */
    List<BillingData> datas = new ArrayList<>();
    //查询店信息
    QueryStoreData.Data mSalesmanData;
    /**
     * Optional member picked through SelectVipActivity; when null the order is sent with an empty
     * member id.
     */
    QueryStoreData.Data mVipData;
    /**
     * Footer holding the add, salesman and member rows; updateShowInfo hides it whenever datas is
     * empty, so only the empty view shows then.
     */
    View bottom_view;
    /**
     * Both totals are rebuilt from zero in updateShowInfo; mAllAmountPrice is also handed to the
     * pay dialog and to the QR code screen.
     */
    private int mAllGoodsAmount = 0;
    private float mAllAmountPrice = 0;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_billing;
    }

    @Override
    protected void init() {
        setText(R.id.title, UserUtil.getUser().getStoreName());
        setViewClick(R.id.commit_shop);
        setVisible(R.id.bottom_layout, false);

        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        adapter = new BillingListAdapter(datas);
        setRecyclerViewAdapter(R.id.recyclerView, adapter);
        adapter.setOnItemChildClickListener(this);

        // Empty view shown while datas has no groups; its select button goes through onClick,
        // which closes this screen.
        View head_view = LayoutInflater.from(this).inflate(R.layout.layout_billing_null_view, null, false);
        head_view.findViewById(R.id.select_shop_btn).setOnClickListener(this);
        adapter.setEmptyView(head_view);

        // Zero totals are shown until the first cart response arrives and updateShowInfo replaces
        // them.
        setHtmlText(R.id.total_price, String.format(getString(R.string.system_0025), "0"));
        setText(R.id.shop_sum, String.format(getString(R.string.system_0023), "0"));
        setText(R.id.price_sum, String.format(getString(R.string.system_0024), "0"));
        // The field is assigned inside the call so bottom_view is set before its listeners are
        // attached and before updateShowInfo reads it.
        adapter.setFooterView(bottom_view = LayoutInflater.from(this).inflate(R.layout.layout_biling_item_bottom, null, false));
        bottom_view.findViewById(R.id.add_shop_btn).setOnClickListener(this);
        bottom_view.findViewById(R.id.item_svip_layout).setOnClickListener(this);
        bottom_view.findViewById(R.id.item_salesman_layout).setOnClickListener(this);
        bottom_view.setVisibility(View.GONE);


        // The dialog is built once and reused; the chosen pay type comes back through
        // onSelectPayClick.
        selectPayTypeDialog = new SelectPayTypeDialog(this);
        selectPayTypeDialog.setOnSelectPayClickListener(this);

        // Called last, because its success path calls updateShowInfo, which needs the adapter and
        // bottom_view to exist already.
        loadCart();
    }


    /**
     * 修改进货单信息
     */
    private void updateHttp(BillingItemLecel2Data lv2, String money, String num) {
        // Sends the new price and quantity for one cart line, keyed by lv2.lecel1Data.id.
        Map<String, String> map = new HashMap<>();
        map.put("cartId", lv2.lecel1Data.id);
        map.put("price", money);
        map.put("num", num);
        OkHttpUtils.post()
                .url(UrlAddress.URL_UPDATE_CART)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this, true) {

                    @Override
                    protected void onSuccess(MessageData data) {
                        // The server answers with the text "true" on success; only then is the
                        // local line changed, so the list never shows values the server rejected.
                        if (data.getData().equals("true")) {
                            toast(getString(R.string.system_0191));
                            // The line is updated in place and the totals are recomputed from it
                            // before the list redraws.
                            lv2.lecel1Data.price = money;
                            lv2.lecel1Data.shop_count = num;
                            updateShowInfo();
                            adapter.notifyDataSetChanged();
                        } else {
                            toast(getString(R.string.system_0192));
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * 请求删除进货单
     */
    private void deleteHttp(String goodsId, String cartId) {
        // Exactly one of goodsId or cartId is expected: goodsId removes a whole goods group,
        // cartId a single line. A blank value is left out of the parameters.
        Map<String, String> map = new HashMap<>();
        if (StringUtil.checkStringNoNull(goodsId)) {
            map.put("goodsId", goodsId);
        }
        if (StringUtil.checkStringNoNull(cartId)) {
            map.put("cartId", cartId);
        }
        OkHttpUtils.post()
                .url(UrlAddress.URL_DELETE_CART)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this, false) {

                    @Override
                    protected void onSuccess(MessageData data) {
                        if (data.getData().equals("true")) {
                            if (StringUtil.checkStringNoNull(goodsId)) {
                                for (int i = 0; i < datas.size(); i++) {
                                    BillingData d1 = datas.get(i);
                                    // Only the first group whose head id matches is removed; the
                                    // break ends the scan there.
                                    if (d1.headData.id.equals(goodsId)) {
                                        datas.remove(d1);
                                        break;
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                updateShowInfo();
                                closeLoadingMessage();
                            } else if (StringUtil.checkStringNoNull(cartId)) {
                                // Every line whose id matches cartId is removed from its group.
                                // Groups left with no entities are gathered and removed after the
                                // loop, so datas is not shrunk while it is being indexed.
                                List<BillingData> deleteDatas = new ArrayList<>();
                                for (int i = 0; i < datas.size(); i++) {
                                    BillingData d1 = datas.get(i);
                                    List<MultiItemEntity> ds2 = d1.itemDatas;
                                    for (int i1 = 0; i1 < ds2.size(); i1++) {
                                        MultiItemEntity itemEntity = ds2.get(i1);
                                        if (itemEntity instanceof BillingItemLecel1Data) {
                                            BillingItemLecel1Data lv1 = (BillingItemLecel1Data) itemEntity;
                                            if (lv1.id.equals(cartId)) {
                                                ds2.remove(lv1);
                                            }
                                        }
                                    }
                                    // For example, deleting the only line of a group leaves ds2
                                    // empty, so that whole group disappears from the list too.
                                    if (ds2.size() <= 0) {
                                        deleteDatas.add(d1);
                                    }
                                }
                                datas.removeAll(deleteDatas);
                                adapter.notifyDataSetChanged();
                                updateShowInfo();
                                closeLoadingMessage();
                            } else {
                                // With neither id set, the local list cannot be patched, so the
                                // cart is reloaded from the server.
                                loadCart();
                            }
                            toast(getString(R.string.system_0191));
                        } else {
                            closeLoadingMessage();
                            toast(getString(R.string.system_0192));
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * 请求进货单
     */
    private void loadCart() {
        // No parameters are sent; the server's reply replaces the whole cart.
        Map<String, String> map = new HashMap<>();

        OkHttpUtils.post()
                .url(UrlAddress.URL_SELCECT_CART)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<CartListData>(this) {

                    @Override
                    protected void onSuccess(CartListData data) {
                        // Cleared first so that a reload, for example after request code 1000,
                        // does not duplicate groups.
                        datas.clear();
                        List<CartListData.Data> ds1 = data.getData();
                        for (int i = 0; i < ds1.size(); i++) {
                            CartListData.Goods goods = ds1.get(i).getGoods();
                            List<CartListData.DList> dList = ds1.get(i).getList();
                            ArrayList<MultiItemEntity> itemDatas = new ArrayList<>();
                            for (int i1 = 0; i1 < dList.size(); i1++) {
                                CartListData.DList d2 = dList.get(i1);
                                // Each server line becomes one BillingItemLecel1Data taking its
                                // id, style, spec, total count and real price.
                                itemDatas.add(new BillingItemLecel1Data(d2.getId(),
                                        d2.getStyleName(),
                                        d2.getSpecName(),
                                        d2.getTotalNum(),
                                        d2.getRealPrice()));
                            }
                            GoodsItemData itemData = new GoodsItemData(goods.getId(), goods.getGoodsCode(),
                                    goods.getResourceId(), goods.getName());
                            // The retail price is kept as realPrice, which the price dialog shows
                            // as a reference next to the editable price.
                            itemData.realPrice = goods.getRetailPrice();
                            BillingData billingData = new BillingData(itemData, itemDatas);
                            datas.add(billingData);
                        }
                        adapter.notifyDataSetChanged();
                        updateShowInfo();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }


    /**
     * 更新显示界面数据
     */
    private void updateShowInfo() {
        // Reset before summing, so repeated calls do not add onto earlier totals.
        mAllGoodsAmount = 0;
        mAllAmountPrice = 0;
        for (int i = 0; i < datas.size(); i++) {
            BillingData billingData = datas.get(i);
            List<MultiItemEntity> ids1 = billingData.itemDatas;
            GoodsItemData headData = billingData.headData;
            int goods_amount = 0;
            float amount_price = 0;
            for (int i1 = 0; i1 < ids1.size(); i1++) {
                // Only BillingItemLecel1Data entries are counted; any other entity in itemDatas
                // adds nothing. shop_count must parse as an int and price as a float, or valueOf
                // throws.
                if (ids1.get(i1) instanceof BillingItemLecel1Data) {
                    BillingItemLecel1Data d1 = (BillingItemLecel1Data) ids1.get(i1);
                    goods_amount += Integer.valueOf(d1.shop_count);
                    // For example, lines of 2 at "3.5" and 1 at "10" give goods_amount 3 and
                    // amount_price 17.0 for that group.
                    amount_price += Integer.valueOf(d1.shop_count) * Float.valueOf(d1.price);
                }
            }
            headData.goods_amount = goods_amount + "";
            // Group totals are written back as strings onto headData, where the list rows read
            // them.
            headData.amount_price = StringUtil.fromTowDecimal(amount_price) + "";

            mAllGoodsAmount += goods_amount;
            mAllAmountPrice += amount_price;
        }
        setHtmlText(R.id.total_price, String.format(getString(R.string.system_0025), StringUtil.fromTowDecimal(mAllAmountPrice) + ""));
        setText(R.id.shop_sum, String.format(getString(R.string.system_0023), mAllGoodsAmount + ""));
        setText(R.id.price_sum, String.format(getString(R.string.system_0024), StringUtil.fromTowDecimal(mAllAmountPrice) + ""));
        // The footer appears only once at least one group exists.
        bottom_view.setVisibility(datas.size() <= 0 ? View.GONE : View.VISIBLE);
        // Names are set only after a selection; with nothing chosen the layout's own text is left
        // as it is.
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
            // Both the add button and the empty view's select button just close this screen.
            case R.id.add_shop_btn:
            case R.id.select_shop_btn:
                finish();
                break;
            case R.id.commit_shop:
                // A salesman is required before paying; the member is optional.
                if (mSalesmanData == null) {
                    toast(getString(R.string.system_0315));
                    return;
                }
                selectPayTypeDialog.setMoney(mAllAmountPrice + "");
                selectPayTypeDialog.show();
                break;
            case R.id.item_salesman_layout:
                // Request codes 2120 and 2121 are matched in onActivityResult to store the
                // returned salesman or member.
                skipResult(SelectSalesmanActivity.class, 2120);
                break;
            case R.id.item_svip_layout:
                skipResult(SelectVipActivity.class, 2121);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 reloads the cart whatever the result code, so it is checked apart from the
        // RESULT_OK switch.
        if (requestCode == 1000) {
            //更新数据
            loadCart();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2120:
                    // The chosen record comes back as the Parcelable extra "data" and is shown at
                    // once through updateShowInfo.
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
    public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
        switch (view.getId()) {
            case R.id.biling_leve_2_layout:
                // The clicked row's view tag carries the BillingItemLecel2Data whose parent line
                // is edited.
                final BillingItemLecel2Data lv2 = (BillingItemLecel2Data) view.getTag();
                BillingAdapter billingAdapter = (BillingAdapter) adapter;
                AlterGoodsItemPriceDialog dialog = new AlterGoodsItemPriceDialog(this) {
                    @Override
                    public void returnInputText(String price, String stock) {
                        // The dialog's price and stock inputs become the price and num sent by
                        // updateHttp.
                        updateHttp(lv2, price, stock);
                    }
                }.setTitleText("\u67d0\u5e97")
                        .setRealPeice(billingAdapter.getHeadData().realPrice)
                        .setEditPrice(lv2.lecel1Data.price)
                        .setEditStock(lv2.lecel1Data.shop_count);
                dialog.show();
                break;
            case R.id.item1_delect_btn:
                new AffirmMessageDialog(this) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                // position indexes datas directly to pick the group whose goods id
                                // is deleted.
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
                                // An expanded line is collapsed before its delete request, so the
                                // adapter is not left holding its child rows.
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

    SelectPayTypeDialog selectPayTypeDialog;

    @Override
    public void onSelectPayClick(String type) {
        onPayVerfiyHttp(type);
    }

    /*需要先在请求验证接口*/
    private void onPayVerfiyHttp(String type) {
        // Gathers the ids of all cart lines across every group as a JSON array string for the
        // check request.
        JSONArray ids = new JSONArray();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < datas.size(); i++) {
            for (MultiItemEntity e : datas.get(i).itemDatas) if (e instanceof BillingItemLecel1Data) ids.add(((BillingItemLecel1Data) e).id);
        }
        map.put("ids", ids.toJSONString());
        OkHttpUtils.post()
                .url(UrlAddress.URL_VERFIY_ORDER)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<VerfiyOrderData>(this, false) {

                    @Override
                    protected void onSuccess(VerfiyOrderData data) {
                        // Only a status of "true" goes on to create the order; otherwise the user
                        // is told and the loading message closes.
                        if (data.getData().getStatus().equals("true")) {
                            onPayHttp(type);
                        } else {
                            toast(getString(R.string.system_0316));
                            closeLoadingMessage();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * 请求生成订单接口
     */
    private void onPayHttp(final String type) {
        // Sends the same id set as the check, together with the salesman, the member (empty when
        // none is picked) and the pay type.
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
        OkHttpUtils.post()
                .url(UrlAddress.URL_CREATE_ORDER)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {

                    @Override
                    protected void onSuccess(MessageData data) {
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
                            // The bundle is filled with the returned order id and the member
                            // before moving to the next screen.
                            bundleData = new Bundle();
                            bundleData.putString("orderId", data.getData());
                            bundleData.putParcelable("VipData", mVipData);
                            // For "alipay" and "wxpay" the pay type and total are added and the QR
                            // code screen opens; any other type goes to PayUpdateActivity.
                            if (type.equals("alipay") || type.equals("wxpay")) {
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
                    protected void onFail(int code, String msg) {

                    }
                });
    }
}
