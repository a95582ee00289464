/*
 * Shows the feature list for one of two service tiers and sells the upgrade through two bottom
 * popups: a plan popup for one, two or three periods at 365, 730 or 1095, then a payment popup for
 * Alipay or WeChat Pay. Both payment paths post the plan price to the same server endpoint, keep
 * the returned trade id in payLogId and hand the returned parameters to the payment SDK. Order
 * registration (Httpsubmit) runs after an Alipay result of 9000 or when the action.refreshFriend
 * broadcast arrives. It maps openTime to one of three goods ids fetched at start-up. The fields
 * openTime, price, position and payLogId carry state between click handlers, network callbacks and
 * that final submission.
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
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.selmetix.R;
import com.selmetix.alipay.PayResult;
import com.selmetix.bean.FullServiceBean;
import com.selmetix.bean.GoodsIdBean;
import com.selmetix.bean.WxPayBean;
import com.selmetix.ui.adapter.FullServiceAdapter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全能服务
 */
public class FullServiceActivity extends BaseActivity {
    /**
     * Rows for the adapter, filled once in init from either the image/name pair or the
     * image2/name2 pair.
     */
    private List<FullServiceBean> data = new ArrayList<>();
    FullServiceAdapter adapter;
    private ImageView imageView, imageView2, imageView3, wx_select, zfb_select;
    private TextView payment_price;
    private LinearLayout linear_remark;
    private PopupWindow mPopWindow, mPopWindow2;
    private IWXAPI mIwxapi;
    private String status, payLogId;
    /**
     * Icons for the full tier, paired by index with name; init loops over image.length, so name
     * must have at least as many entries (10 each).
     */
    int[] image = {R.drawable.full_sv_01, R.drawable.full_sv_08, R.drawable.full_sv_10, R.drawable.full_sv_06, R.drawable.full_sv_04,
            R.drawable.full_sv_07, R.drawable.full_sv_03, R.drawable.full_sv_09, R.drawable.full_sv_02, R.drawable.full_sv_05
    };
    /**
     * Labels hold inline font tags that colour part of the text; they are stored as raw strings in
     * FullServiceBean.
     */
    String[] name = new String[]{
            "<font color= '#eb663d'>" + "赠送" + "</font>" + "专业打印机",
            "享受打印机换新服务",
            "专属技术客服",
            "商品管理" + "<font color= '#eb663d'>" + "无上限" + "</font>",
            "免费群发短信" + "<font color= '#eb663d'>" + "1000条" + "</font>",
            "<font color= '#eb663d'>" + "深度数据" + "</font>" + "分析营销报表",
            "会员管理",
            "员工管理" + "<font color= '#eb663d'>" + "无上限" + "</font>",
            "背景设置",
            "商品关联优品汇app"
    };
    /**
     * Icons for the other tier, paired by index with name2 in the same way (8 entries each).
     */
    int[] image2 = {R.drawable.full_sv_011, R.drawable.full_sv_06, R.drawable.full_sv_04,
            R.drawable.full_sv_07, R.drawable.full_sv_03, R.drawable.full_sv_09, R.drawable.full_sv_02, R.drawable.full_sv_05
    };
    String[] name2 = new String[]{
            "永久免费",
            "商品管理" + "<font color= '#eb663d'>" + "100条" + "</font>",
            "免费群发短信" + "<font color= '#eb663d'>" + "100条" + "</font>",
            "基础数据分析营销报表",
            "会员管理",
            "员工管理" + "<font color= '#eb663d'>" + "1个账户" + "</font>",
            "背景设置",
            "商品关联优品汇app"
    };
    /**
     * Selected plan period, 1, 2 or 3, kept in step with price by onClick and showPopupWindow;
     * Httpsubmit turns it into a goods id.
     */
    private int openTime = 1;
    /**
     * Sent both as totalFee to the payment endpoint and as the order price, so the two always
     * agree.
     */
    private String price = "365";
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {//创建广播接收者对象

        @Override
        public void onReceive(Context context, Intent intent) {//重写onReceive方法
            // Any broadcast of this action submits the order with the current openTime, price and
            // payLogId, the same step an Alipay 9000 result takes.
            if (intent.getAction().equals("action.refreshFriend")) {
                Httpsubmit();
            }
        }
    };


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_full_service;
    }

    @Override
    protected void init() {
        // The status extra must be present, since a null value throws here; only "1" selects the
        // full tier, and any other value selects the basic one.
        status = getIntent().getStringExtra("status");
        if (status.equals("1")) {
            setVisibility(R.id.full_line, View.VISIBLE);
            setVisibility(R.id.prodigy, View.GONE);
            setText(R.id.title, R.string.system_62);
            for (int i = 0; i < image.length; i++) {
                data.add(new FullServiceBean(image[i], name[i]));
            }
        } else {
            setVisibility(R.id.prodigy, View.VISIBLE);
            setVisibility(R.id.full_line, View.GONE);
            setText(R.id.title, R.string.system_71);
            for (int i = 0; i < image2.length; i++) {
                data.add(new FullServiceBean(image2[i], name2[i]));
            }
        }
        setViewClick(R.id.upgrade);
        // The adapter is built after data is filled, so the list is complete at first layout.
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new FullServiceAdapter(data, this));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        // Goods ids are fetched at start-up so id[] can be filled before an order is submitted.
        GoodsId();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("action.refreshFriend");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mRefreshBroadcastReceiver, mFilter);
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
            case R.id.upgrade:
                showPopupWindow();
                break;
            case R.id.popwindow_upgrade:
                // Dismissing runs the dismiss listener, which restores alpha to 1;
                // showPopupWindow2 then dims the window again.
                mPopWindow.dismiss();
                showPopupWindow2();
                break;
            // Each plan row sets the label, openTime, price and the single visible check mark
            // together so they stay consistent; for example the second row gives openTime 2 and
            // price "730".
            case R.id.popwindow_relative:
                payment_price.setText("¥ 365");
                openTime = 1;
                price = "365";
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                break;
            case R.id.popwindow_relative2:
                payment_price.setText("¥ 730");
                openTime = 2;
                price = "730";
                imageView.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
                break;
            case R.id.popwindow_relative3:
                payment_price.setText("¥ 1095");
                openTime = 3;
                price = "1095";
                imageView.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                break;
            case R.id.pay_btn:
                // The payment popup is closed before paying; position 0 starts Alipay and 1 starts
                // WeChat Pay, the only values the handlers below assign.
                if (mPopWindow2 != null && mPopWindow2.isShowing()) {
                    mPopWindow2.dismiss();
                }
                if (position == 0) {
                    aliPay();
                } else if (position == 1) {
                    requestPay();
                }
                break;
            case R.id.wx_pay:
                // position decides which payment runs on pay_btn; the two icons only mirror it.
                position = 1;
                wx_select.setImageResource(R.drawable.ico_selected);
                zfb_select.setImageResource(R.drawable.ico_not_choose);
                break;
            case R.id.zfb_pay:
                position = 0;
                wx_select.setImageResource(R.drawable.ico_not_choose);
                zfb_select.setImageResource(R.drawable.ico_selected);
                break;
        }
    }

    /**
     * Message code marking an Alipay result posted from the pay thread.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created in a field initializer while the activity is constructed, so its messages run on
     * that thread, where the Toasts and Httpsubmit are issued.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2 in aliPay.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only 9000 submits the order; 8000, 6001, 6002, 5000 and any other code only
                    // show a toast and leave the order unsubmitted.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(FullServiceActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        //如果付款成功就进数据库
                        Httpsubmit();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(FullServiceActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (TextUtils.equals(resultStatus, "6001")) {
                                Toast.makeText(FullServiceActivity.this, "支付取消", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                Toast.makeText(FullServiceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.equals(resultStatus, "5000")) {
                                Toast.makeText(FullServiceActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(FullServiceActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     */
    private void aliPay() {
        // Same endpoint as requestPay; payType ALI_APP asks for Alipay parameters.
        Map<String, String> map = new HashMap<>();
        // UserUtil.getUser() must return a logged-in user, whose data value is sent as the token.
        map.put("token", UserUtil.getUser().getData());
        map.put("payType", "ALI_APP");
        map.put("totalFee", price);
        map.put("title", "购买高级版");
        map.put("body", "666666");
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder builder = post.url(com.selmetix.utils.UrlAddress.WX_PAY);
        builder.params(map).build().execute(new HttpArrayCallback<BaseBean>(this) {
            @Override
            protected void onSuccess(BaseBean data) {
            }

            @Override
            protected void onResponse(String data) {
                Log.e("zhifubaof", data.toString());
                // The response must contain a paras object with trade and orderStr, or getString
                // is called on null and throws; trade is kept as payLogId for Httpsubmit.
                payLogId = JSONObject.parseObject(data).getJSONObject("paras").getString("trade");
                String obj = JSONObject.parseObject(data).getJSONObject("paras").getString("orderStr");
                // payV2 blocks until the user finishes in the Alipay SDK, so it runs on its own
                // thread and posts the result map back through mHandler2.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(FullServiceActivity.this);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(obj, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler2.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });
    }

    /**
     * 微信支付请求获取参数
     */
    private void requestPay() {
        // Same endpoint as aliPay with payType WX_APP; the response is parsed in setWeChat.
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("payType", "WX_APP");
        map.put("totalFee", price);
        map.put("title", "购买高级版");
        map.put("body", "1");
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder builder = post.url(com.selmetix.utils.UrlAddress.WX_PAY);
        builder.params(map).build().execute(new HttpArrayCallback<WxPayBean>(this) {
            @Override
            protected void onSuccess(WxPayBean data) {
            }

            @Override
            protected void onResponse(String data) {
                Log.e("----", data.toString());
                JSONObject obj = JSONObject.parseObject(data);
                setWeChat(obj);
            }

            @Override
            protected void onFail(int code, String msg) {
            }
        });

    }

    /**
     * Reads the paras object, stores trade as payLogId and registers the appid with the WeChat
     * SDK. If WeChat is installed, it sends a PayReq built from the signed server fields; the
     * payment result is not handled in this method.
     */
    private void setWeChat(JSONObject obj) {
        // 微信分配的公众账号ID（企业号corpid即为此appId）
        JSONObject jsonObject = obj.getJSONObject("paras");
        payLogId = jsonObject.getString("trade");
        mIwxapi = WXAPIFactory.createWXAPI(this, jsonObject.getString("appid"));
        // 将该app注册到微信
        mIwxapi.registerApp(jsonObject.getString("appid"));
        // Without WeChat installed, only a toast is shown and no request is sent, although
        // payLogId has already been overwritten.
        if (mIwxapi != null && mIwxapi.isWXAppInstalled()) {
            //启动微信支付的代码
            PayReq request = new PayReq();
            request.appId = jsonObject.getString("appid"); // 微信开放平台审核通过的应用APPID
            request.partnerId = jsonObject.getString("partnerid");   // 微信支付分配的商户号
            request.prepayId = jsonObject.getString("prepayid");// 预支付订单号，app服务器调用“统一下单”接口获取
            request.nonceStr = jsonObject.getString("noncestr");// 随机字符串，服务器生成
            request.timeStamp = jsonObject.getString("timestamp");// 时间戳，app服务器给出
            request.packageValue = jsonObject.getString("package");// 服务器返回的package值
            request.sign = jsonObject.getString("paySign");// 签名，服务器给出
            mIwxapi.sendReq(request);
        } else {
            Toast.makeText(this, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the goods list and keeps the ids of its first three entries in id[]; the response
     * must hold at least three, or get(i) throws, and on failure id[] keeps null entries.
     */
    private void GoodsId() {
        Map<String, String> map = new HashMap<>();
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder builder = post.url(com.selmetix.utils.UrlAddress.Goods_ID);
        builder.params(map).build().execute(new HttpArrayCallback<GoodsIdBean>(this) {
            @Override
            protected void onSuccess(GoodsIdBean data) {
                for (int i = 0; i < 3; i++) {
                    id[i] = data.getData().get(i).getId();
                }
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    /**
     * Goods ids in server order; Httpsubmit reads them in reverse order of openTime.
     */
    String[] id = new String[3];

    /**
     * Registers the paid upgrade: builds a JSON object of user id, goods id, price and payLogId
     * and posts it as the single form field saasOrderUpgrade. openTime 1 uses id[2], 2 uses id[1]
     * and 3 uses id[0], so the 1095 plan sends id[0]. On HTTP code 200 it opens
     * PayVipSuccessActivity with an empty bundle and finishes this screen.
     */
    private void Httpsubmit() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", UserUtil.getUser().getId());
        if (openTime == 1) {
            jsonObject.put("goodsid", id[2]);
        } else if (openTime == 2) {
            jsonObject.put("goodsid", id[1]);
        } else if (openTime == 3) {
            jsonObject.put("goodsid", id[0]);
        }
        jsonObject.put("price", price);
        jsonObject.put("payLogId", payLogId);
        Map<String, String> map = new HashMap<>();
        map.put("saasOrderUpgrade", jsonObject.toJSONString());
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder builder = post.url(com.selmetix.utils.UrlAddress.GENERATEORDER);
        builder.params(map).build().execute(new HttpArrayCallback<BaseBean>(this) {

            @Override
            protected void onSuccess(BaseBean data) {
                if (data.getHttpCode() == 200) {
                    bundleData = new Bundle();
                    skip(PayVipSuccessActivity.class);
                    FullServiceActivity.this.finish();
                }
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }


    /**
     * 套餐选择
     */
    private void showPopupWindow() {
        // Resets to the one-period plan each time the popup opens, because a new layout is
        // inflated for every popup.
        openTime = 1;
        price = "365";
        View contentView = LayoutInflater.from(this).inflate(R.layout.add_value_popwindow, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        contentView.findViewById(R.id.popwindow_relative).setOnClickListener(this);
        contentView.findViewById(R.id.popwindow_relative2).setOnClickListener(this);
        contentView.findViewById(R.id.popwindow_relative3).setOnClickListener(this);
        contentView.findViewById(R.id.popwindow_upgrade).setOnClickListener(this);
        // These fields are reassigned to the new popup's views, and the plan click handlers use
        // them, so plan clicks depend on this having run.
        payment_price = contentView.findViewById(R.id.payment_price);
        imageView = contentView.findViewById(R.id.select_price);
        imageView2 = contentView.findViewById(R.id.select_price2);
        imageView3 = contentView.findViewById(R.id.select_price3);
        linear_remark = contentView.findViewById(R.id.linear_remark);
        // getRemark() must be non-null; an empty remark hides the remark row.
        if (UserUtil.getUser().getRemark().equals("")) {
            linear_remark.setVisibility(View.GONE);
        }
        // A new, unattached copy of the activity layout is passed as the anchor for
        // showAtLocation.
        View rootview = LayoutInflater.from(FullServiceActivity.this).inflate(R.layout.activity_full_service, null);
        showPopmenu(rootview);
    }

    /**
     * Shows the popup at the bottom and dims the activity window to alpha 0.4; the dismiss
     * listener sets alpha back to 1, so every way of closing the popup undims it.
     */
    private void showPopmenu(View rootview) {
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
    }

    /**
     * 支付方式选择
     */
    private int position = 0;

    private void showPopupWindow2() {
        position = 0;
        View contentView = LayoutInflater.from(this).inflate(R.layout.payment_layout, null);
        mPopWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow2.setContentView(contentView);
        contentView.findViewById(R.id.wx_pay).setOnClickListener(this);
        contentView.findViewById(R.id.zfb_pay).setOnClickListener(this);
        contentView.findViewById(R.id.pay_btn).setOnClickListener(this);
        wx_select = contentView.findViewById(R.id.wx_select);
        zfb_select = contentView.findViewById(R.id.zfb_select);
        // A separately inflated layout serves as the anchor for showAtLocation.
        View rootview = LayoutInflater.from(FullServiceActivity.this).inflate(R.layout.activity_submit_orders, null);
        showPopmenu2(rootview);
    }

    /**
     * Same dim-and-restore behaviour as showPopmenu, applied to the payment popup.
     */
    private void showPopmenu2(View rootview) {
        mPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mPopWindow2.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
    }

}
