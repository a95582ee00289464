/*
 * After a payment, lets the user attach a customer name and phone to the order whose id arrives in
 * the "orderId" extra, or opens already finished when a "VipData" parcel is passed in. Every click
 * goes through onClick. Confirm posts the edited name and phone through http(), and a non-null
 * reply swaps the edit layout for the confirm layout and sets isEdit, so the next confirm closes
 * the screen. Print fetches the order detail once in printDataHttp, caches it in orderData, and
 * pring() flattens it into a SellPringData bundle for PrintActivity.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.SellPringData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.OrderRecordData;
import com.selmetix.bean.http.QueryStoreData;
import com.selmetix.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付后修改客户信息界面
 */
public class PayUpdateActivity extends BaseActivity {

    /**
     * Once true, the confirm button finishes the activity instead of sending the update. It is set
     * either when a member comes in with the intent or after a successful update.
     */
    private boolean isEdit = false;//判断是否修改了客户信息

    private String mOrderId;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_pay_update;
    }

    @Override
    protected void init() {
        setVisible(R.id.toolbar_layout, false);
        mOrderId = getIntent().getStringExtra("orderId");
        mVipData = getIntent().getParcelableExtra("VipData");
        setViewClick(R.id.skip_add_goods);
        setViewClick(R.id.sales_ticket);
        setViewClick(R.id.affirm_btn);
        setViewClick(R.id.print_btn);
        setViewClick(R.id.select_vip);

        // When a member is already attached, the edit form is hidden from the start and confirm
        // only closes the screen.
        if (mVipData != null) {
            setVisible(R.id.edit_layout, false);
            setVisible(R.id.affirm_layout, true);
            setText(R.id.affirm_btn, R.string.system_0327);
            isEdit = true;
        }
    }

    /**
     * Only decides the starting layout and is not read again after init.
     */
    QueryStoreData.Data mVipData;
    /**
     * Caches the order detail so that later print taps reuse it instead of sending a second
     * request.
     */
    OrderRecordData.Data orderData;

    /**
     * 打印数据请求
     */
    private void printDataHttp() {
        // With a cached detail pring() runs at once; otherwise the callback stores the detail and
        // then calls pring(), so pring() only ever runs with orderData set.
        if (orderData != null) {
            pring();
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("orderId", mOrderId);
            PostFormBuilder builder = OkHttpUtils.post()
                    .url(com.selmetix.utils.UrlAddress.URL_SELECT_ORDER_DETAIL);
            builder.params(map).build()
                    .execute(new HttpArrayCallback<OrderRecordData>(this) {
                        @Override
                        protected void onSuccess(OrderRecordData data) {
                            orderData = data.getData();
                            pring();
                        }

                        // No failure is shown, so a failed fetch leaves orderData null and the
                        // next print tap requests again.
                        @Override
                        protected void onFail(int code, String msg) {

                        }
                    });
        }
    }

    /**
     * 跳转打印界面
     */
    private void pring() {
        SellPringData sellPringData = new SellPringData();
        // Level "1" is treated as the head store: the title uses the operating user's name and its
        // contact person fills both operator and contact. Any other level titles the ticket with
        // the store name and uses the user's name for both fields.
        if (orderData.getOperationUser().getLevel().equals("1")) {
            //销售总店
            sellPringData.title = orderData.getOperationUser().getName() + "销售单";
            sellPringData.operator = orderData.getOperationUser().getContactPerson();
            sellPringData.contactPerson = orderData.getOperationUser().getContactPerson();
        } else {
            sellPringData.title = orderData.getSaasStore().getName() + "销售单";
            sellPringData.operator = orderData.getOperationUser().getName();
            sellPringData.contactPerson = orderData.getOperationUser().getName();
        }

        sellPringData.orderId = mOrderId;
        // createTime comes as a string of milliseconds; a non-numeric value makes Long.valueOf
        // throw.
        sellPringData.time = TimeUtil.formatMsecConvertTime(Long.valueOf(orderData.getCreateTime()));
        // Member and salesperson are optional, and a missing one prints as an empty string.
        sellPringData.memberName = orderData.getSaasMember() == null ? "" : orderData.getSaasMember().getName();
        sellPringData.memberPhone = orderData.getSaasMember() == null ? "" : orderData.getSaasMember().getMobile();
        sellPringData.salesName = orderData.getSaasSales() == null ? "" : orderData.getSaasSales().getName();
        // A pay type outside these four cases leaves payType unset on the ticket.
        switch (orderData.getPayType()) {
            case "alipay":
                sellPringData.payType = getString(R.string.system_0102);
                break;
            case "cash":
                sellPringData.payType = getString(R.string.system_0340);
                break;
            case "wxpay":
                sellPringData.payType = getString(R.string.system_0101);
                break;
            case "cardpay":
                sellPringData.payType = getString(R.string.system_0341);
                break;
        }
        sellPringData.totalNum = orderData.getTotalNum();
        sellPringData.totalMoney = orderData.getTotalMoney();
        sellPringData.storeName = orderData.getOperationUser().getName();
        sellPringData.shopName = orderData.getSaasStore().getName();
        sellPringData.contactPhone = orderData.getOperationUser().getAccount();
        ArrayList<SellPringData.Goods> goods = new ArrayList<>();
        // Each detail row of each sub-order becomes one printed line under its goods' code and
        // name. For example, two goods with three and two style/spec rows give five lines.
        for (int i = 0; i < orderData.getPfOrders().size(); i++) {
            OrderRecordData.PfOrders pfOrders = orderData.getPfOrders().get(i);
            for (int j = 0; j < pfOrders.getDetailss().size(); j++) {
                OrderRecordData.Detailss detailss = pfOrders.getDetailss().get(j);
                SellPringData.Goods goodsItem = new SellPringData.Goods();
                goodsItem.name = (pfOrders.getSaasGoods().getGoodsCode() + "/" + pfOrders.getSaasGoods().getName());
                goodsItem.spec = ("-" + detailss.getStyleName() + "/" + detailss.getSpecName());
                goodsItem.sumPrice = detailss.getTotalMoney();
                goodsItem.price = detailss.getRealPrice();
                goodsItem.sum = detailss.getTotalNum();
                goods.add(goodsItem);
            }
        }
        sellPringData.goods = goods;
        // The bundle is filled just before skip() and uses the same key the preview screen reads.
        bundleData = new Bundle();
        bundleData.putParcelable("SellPringData", sellPringData);
        skip(PrintActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skip_add_goods:
                skip(BillingActivity.class, true);
                break;
            case R.id.select_vip:
                // Request code 2121 must match the case handled in onActivityResult.
                skipResult(SelectVipActivity.class, 2121);
                break;
            case R.id.sales_ticket://查看销售单
                bundleData = new Bundle();
                bundleData.putString("orderId", mOrderId);
                skip(LookSalesTicketActivity.class);
                break;
            case R.id.affirm_btn:
                // After a successful update, or when opened with a member, confirm only closes the
                // screen.
                if (isEdit) {
                    finish();
                } else {
                    http();
                }

                break;
            case R.id.print_btn:
                printDataHttp();
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2121:
                    // Only the text fields are filled, and the picked member itself is not kept.
                    // Its name and phone reach the server only when confirm sends the fields.
                    QueryStoreData.Data data1 = data.getParcelableExtra("data");
                    if (data1 != null) {
                        setText(R.id.name_view, data1.getName());
                        setText(R.id.phone_view, data1.getMobile());
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * The empty body disables the system back key, so the screen can be left only through the
     * buttons handled in onClick.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 修改客户信息
     */
    private void http() {
        String name = getEditText(R.id.name_view).getText().toString();
        String phone = getEditText(R.id.phone_view).getText().toString();
        // The name must be non-empty and the phone must pass the phone check before any request.
        // Each failure shows its message and stops.
        if (!StringUtil.checkStringNoNull(name)){
            showAffirmMessage(getString(R.string.text_00010));
            return;
        }

        if (!StringUtil.isPhoneNumValid(phone)) {
            showAffirmMessage(getString(R.string.text_00005));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("orderId", mOrderId);
        map.put("name", name);
        map.put("phone", phone);

        PostFormBuilder builder = OkHttpUtils.post()
                .url(com.selmetix.utils.UrlAddress.URL_UPDATE_ORDER);
        builder.params(map).build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // A null data field counts as a failure and shows a toast, leaving the
                        // form editable for another try.
                        if (data.getData() != null) {
                            setVisible(R.id.edit_layout, false);
                            setVisible(R.id.affirm_layout, true);
                            setText(R.id.affirm_btn, R.string.system_0327);
                            isEdit = true;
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
