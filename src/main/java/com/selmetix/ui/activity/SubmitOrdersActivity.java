/*
 * Buys one hardware item. goodsId and price come from the intent, and the consignee, phone and
 * address are checked on submit. The screen asks the server for a payment order whose payType
 * follows position. Alipay is then started on a worker thread, or WeChat through a PayReq. A paid
 * Alipay result reaches mHandler, and a WeChat result arrives as the "action.refreshFriend"
 * broadcast. Both paths call submitOrder, which sends the order with the saved payLogId and
 * contact fields and then opens PaySuccessActivity.
 */
package com.selmetix.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.selmetix.R;
import com.selmetix.alipay.PayResult;
import com.selmetix.bean.WxPayBean;
import com.selmetix.utils.UrlAddress;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 提交订单：购买硬件商品，填写收货人、电话、地址，选择支付宝或微信付款；
 * 付款成功后生成订单并打开支付成功页。
 * Extras from DetailsHardwareActivity: goodsId, price.
 */
public class SubmitOrdersActivity extends BaseActivity {

    /**
     * The pay thread tags its Message with this value, and handleMessage ignores any other what.
     */
    private static final int SDK_PAY_FLAG = 1;
    // 0 支付宝, 1 微信
    private int position = 0;
    /**
     * payLogId is taken from the "trade" field of the payment-order response, before the payment
     * app opens. submitOrder sends it back with the order.
     */
    private String goodsId, price, payLogId;
    /**
     * These are captured when submit is tapped. submitOrder and the success bundle reuse them, so
     * edits made to the fields after the tap are not sent.
     */
    private String contactPerson, contactPhone, receivedAddress;
    /**
     * Created anew in setWeChat for each WeChat order, using the appid from the server.
     */
    private IWXAPI mIwxapi;

    // 微信支付成功后由 WXPayEntryActivity 发出
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // init registers the filter for this action only, but the check keeps other intents
            // from creating an order.
            if ("action.refreshFriend".equals(intent.getAction())) {
                submitOrder();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            // msg.obj is the Map returned by payV2 on the pay thread.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                toast(getString(R.string.added_pay_ok));
                submitOrder();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                toast(getString(R.string.added_pay_confirming));
            } else if (TextUtils.equals(resultStatus, "6001")) {
                toast(getString(R.string.added_pay_cancel));
            } else {
                // Shows the SDK memo when it is non-empty, otherwise the generic failure text.
                toast(StringUtil.checkStringNoNull(payResult.getMemo()) ? payResult.getMemo() : getString(R.string.added_pay_fail));
            }
        }
    };

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_submit_orders;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.added_submit_orders_title);
        goodsId = getIntent().getStringExtra("goodsId");
        price = getIntent().getStringExtra("price");
        // The price string is shown as "¥ " + price (for example "¥ 199"). The same raw string is
        // sent as totalFee and as the order price.
        setText(R.id.goods_price, "¥ " + price);
        setViewClick(R.id.zfb_pay);
        setViewClick(R.id.wx_pay);
        setViewClick(R.id.submit_btn);
        // Selects Alipay at start, so position and both tick icons agree before any tap.
        selectPay(0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.refreshFriend");
        // Registered here and unregistered in onDestroy. The two calls must stay paired, or the
        // receiver leaks or unregister fails.
        registerReceiver(mRefreshBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRefreshBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zfb_pay:
                selectPay(0);
                break;
            case R.id.wx_pay:
                selectPay(1);
                break;
            case R.id.submit_btn:
                // The fields are trimmed, so input made of spaces only counts as empty in the
                // checks below.
                contactPerson = getEditText(R.id.order_consignee).getText().toString().trim();
                contactPhone = getEditText(R.id.order_phone).getText().toString().trim();
                receivedAddress = getEditText(R.id.order_address).getText().toString().trim();
                // The checks run in order: consignee, phone, address. The first failure shows its
                // toast and stops, and only input that passes all three reaches getOrderNo.
                if (!StringUtil.checkStringNoNull(contactPerson)) {
                    toast(getString(R.string.added_submit_no_consignee));
                } else if (!contactPhone.matches("1\\d{10}")) {
                    toast(getString(R.string.added_submit_bad_phone));
                } else if (!StringUtil.checkStringNoNull(receivedAddress)) {
                    toast(getString(R.string.added_submit_no_address));
                } else {
                    getOrderNo();
                }
                break;
        }
    }

    private void selectPay(int type) {
        // getOrderNo reads position to choose both the payType string and which callback path
        // runs.
        position = type;
        setImageResource(R.id.zfb_select, type == 0 ? R.drawable.ico_selected : R.drawable.ico_not_choose);
        setImageResource(R.id.wx_select, type == 1 ? R.drawable.ico_selected : R.drawable.ico_not_choose);
    }

    /**
     * 向服务器下支付单；支付宝拿 orderStr 调起 PayTask，微信拿 paras 调起微信。
     */
    private void getOrderNo() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        // For example, position 1 gives "WX_APP".
        map.put("payType", position == 0 ? "ALI_APP" : "WX_APP");
        map.put("totalFee", price);
        map.put("title", "购买硬件");
        map.put("body", goodsId);
        if (position == 0) {
            OkHttpUtils.post().url(UrlAddress.WX_PAY).params(map).build().execute(new HttpArrayCallback<BaseBean>(this) {
                @Override
                protected void onSuccess(BaseBean data) {
                }

                @Override
                protected void onResponse(String data) {
                    // The response is parsed from the raw string. Its "paras" object carries
                    // "trade" and, for Alipay, "orderStr".
                    JSONObject paras = JSONObject.parseObject(data).getJSONObject("paras");
                    payLogId = paras.getString("trade");
                    final String orderStr = paras.getString("orderStr");
                    // 必须异步调用
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(SubmitOrdersActivity.this);
                            // payV2 blocks this worker thread until the Alipay flow ends. The
                            // result is posted to mHandler, which was created on the main thread,
                            // so toasts and submitOrder run there.
                            Map<String, String> result = alipay.payV2(orderStr, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                }

                @Override
                protected void onFail(int code, String msg) {
                }
            });
        } else {
            OkHttpUtils.post().url(UrlAddress.WX_PAY).params(map).build().execute(new HttpArrayCallback<WxPayBean>(this) {
                @Override
                protected void onSuccess(WxPayBean data) {
                }

                @Override
                protected void onResponse(String data) {
                    // The WeChat path hands the same "paras" object to setWeChat, which reads the
                    // PayReq fields from it.
                    setWeChat(JSONObject.parseObject(data).getJSONObject("paras"));
                }

                @Override
                protected void onFail(int code, String msg) {
                }
            });
        }
    }

    private void setWeChat(JSONObject paras) {
        payLogId = paras.getString("trade");
        // The same server-sent appid is used to create the API, register it and fill
        // request.appId.
        mIwxapi = WXAPIFactory.createWXAPI(this, paras.getString("appid"));
        mIwxapi.registerApp(paras.getString("appid"));
        // If WeChat is missing, only a toast is shown and no request is sent, though payLogId is
        // already set.
        if (mIwxapi.isWXAppInstalled()) {
            PayReq request = new PayReq();
            request.appId = paras.getString("appid");
            request.partnerId = paras.getString("partnerid");
            request.prepayId = paras.getString("prepayid");
            request.nonceStr = paras.getString("noncestr");
            request.timeStamp = paras.getString("timestamp");
            request.packageValue = paras.getString("package");
            request.sign = paras.getString("paySign");
            // The payment outcome is not returned here. It comes back later as the broadcast
            // handled by mRefreshBroadcastReceiver.
            mIwxapi.sendReq(request);
        } else {
            toast(getString(R.string.added_wx_not_installed));
        }
    }

    /**
     * 付款成功后生成订单，成功则打开支付成功页并关闭本页。
     */
    private void submitOrder() {
        // The whole order is sent as one JSON string under the single form parameter
        // "saasOrderUpgrade".
        JSONObject order = new JSONObject();
        order.put("userid", UserUtil.getUser().getId());
        order.put("goodsid", goodsId);
        order.put("price", price);
        order.put("payLogId", payLogId);
        order.put("contactPerson", contactPerson);
        order.put("contactPhone", contactPhone);
        order.put("receivedAddress", receivedAddress);
        Map<String, String> map = new HashMap<>();
        map.put("saasOrderUpgrade", order.toJSONString());
        OkHttpUtils.post().url(UrlAddress.GENERATEORDER).params(map).build().execute(new HttpArrayCallback<BaseBean>(this) {
            @Override
            protected void onSuccess(BaseBean data) {
                // The three contact values are put into bundleData just before skip is called for
                // PaySuccessActivity.
                bundleData = new Bundle();
                bundleData.putString("contactPerson", contactPerson);
                bundleData.putString("contactPhone", contactPhone);
                bundleData.putString("receivedAddress", receivedAddress);
                skip(PaySuccessActivity.class, true);
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }
}
