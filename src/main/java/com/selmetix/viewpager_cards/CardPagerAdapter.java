/*
 * Shows a swipeable set of upgrade-plan cards and runs the purchase flow behind them: a plan
 * popup, a payment-method popup, Alipay or WeChat Pay, then an order submission to the backend.
 * Each page's bind() copies the Context and Window from its CardItem into shared fields, and the
 * popups, HTTP calls and payment callbacks all read them. The popup clicks store the chosen plan
 * in openTime and price. The payment response stores the trade number in payLogId. Httpsubmit()
 * later combines these with the goods ids fetched by GoodsId() to build the order.
 */
package com.selmetix.viewpager_cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.selmetix.R;
import com.selmetix.alipay.PayResult;
import com.selmetix.bean.GoodsIdBean;
import com.selmetix.bean.WxPayBean;
import com.selmetix.ui.activity.BaseActivity;
import com.selmetix.ui.activity.FullServiceActivity;
import com.selmetix.ui.activity.PayVipSuccessActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the click listener for every button inside both popups, so onClick() dispatches
 * on view id across both layouts.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter, View.OnClickListener {

    /**
     * Kept the same length as mData: a slot is null until its page is instantiated and again after
     * the page is destroyed.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Stays 0 until the first instantiated card reports a nonzero elevation; later cards reuse
     * that value.
     */
    private float mBaseElevation;
    private ImageView imageView;
    private ImageView imageView2;
    private ImageView imageView3;
    /**
     * Plan chosen in the first popup (1, 2 or 3), paired with price; Httpsubmit() maps it to a
     * goods id.
     */
    private int openTime = 1;
    /**
     * Sent as totalFee to the payment endpoint and as price in the order, so it must always match
     * openTime.
     */
    private String price = "365";
    /**
     * Overwritten by each bind() call, so it holds the Context of the most recently bound
     * CardItem.
     */
    private Context context;
    /**
     * Trade number from the latest payment response; Httpsubmit() sends it with the order.
     */
    private String payLogId;
    private IWXAPI mIwxapi;
    private ImageView zfb_select;
    private ImageView wx_select;
    /**
     * Host window whose alpha is lowered while a popup is showing and restored when it is
     * dismissed.
     */
    private Window window;
    private TextView payment_price;
    private LinearLayout linear_remark;
    /**
     * Lets another component trigger order submission by sending the "action.refreshFriend"
     * broadcast, for a payment that finishes outside this class.
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action.refreshFriend")) {//action与接收器相同
                Httpsubmit();
            }
        }
    };

    public CardPagerAdapter() {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
    }

    /**
     * The view slot starts as null and is filled only when the pager calls instantiateItem() for
     * this position.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for any position whose page is not currently instantiated.
     */
    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * instantiateItem() returns the inflated page view itself as the key object, so identity
     * comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.adapter, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // A card whose elevation is 0 leaves the field at 0, so the next instantiated card is read
        // again.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // Reserves room for elevation up to MAX_ELEVATION_FACTOR times the base; with a base of 4
        // and a factor of 8, the maximum is 32.
        cardView.setMaxCardElevation(mBaseElevation * MAX_ELEVATION_FACTOR);
        mViews.set(position, cardView);
        // The goods ids are fetched again and the receiver is registered again on every page
        // instantiation, not just once.
        GoodsId();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refreshFriend");
        context.registerReceiver(mRefreshBroadcastReceiver, intentFilter);

        return view;
    }

    /**
     * Clearing the slot keeps getCardViewAt() consistent with the pages the pager currently holds.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mViews.set(position, null);
    }

    /*************************付费购买*****************************/
    private PopupWindow mPopWindow;
    /**
     * Payment-method popup, opened from the plan popup's upgrade button.
     */
    private PopupWindow mPopWindow2;
    /**
     * Status of the most recently bound item, compared as a string against "0" and "1".
     */
    private String status;

    /**
     * Fills a page from its CardItem. Status "0" and status "1" each pick their own icon set,
     * feature texts and "view all" extra. Only status "1" wires the purchase button, so for "0"
     * the button text is set but a click does nothing. Any other status leaves the images and
     * feature texts as the layout defines them.
     */
    private void bind(CardItem item, View view) {
        TextView titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        TextView title_time = (TextView) view.findViewById(R.id.title_time);
        Button vs_button = (Button) view.findViewById(R.id.vs_button);
        TextView full_function = (TextView) view.findViewById(R.id.full_function);
        title_time.setText(item.getTime());
        vs_button.setText(item.getText_button());
        titleTextView.setText(item.getTitle());
        status = item.getStatus().toString();
        // These assignments replace values shared by the whole adapter, not just by this page.
        context = item.getContext();
        window = item.getWindow();
        if (status.equals("0")){
            view.findViewById(R.id.image1).setBackgroundResource(R.drawable.ico_add_value_05); //替换图片
            view.findViewById(R.id.image2).setBackgroundResource(R.drawable.ico_add_value_06); //替换图片
            view.findViewById(R.id.image3).setBackgroundResource(R.drawable.ico_add_value_07); //替换图片
            view.findViewById(R.id.image4).setBackgroundResource(R.drawable.ico_add_value_08); //替换图片
            TextView textView = (TextView) view.findViewById(R.id.text1);
            TextView textView2 = (TextView) view.findViewById(R.id.text2);
            TextView textView3 = (TextView) view.findViewById(R.id.text3);
            TextView textView4 = (TextView) view.findViewById(R.id.text4);
            textView.setText(R.string.system_58);
            textView2.setText(R.string.system_59);
            textView3.setText(R.string.system_60);
            textView4.setText(R.string.system_61);
            full_function.setOnClickListener(new View.OnClickListener() {//查看全部功能点击
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullServiceActivity.class);
                    intent.putExtra("status","0");
                    context.startActivity(intent);
                }
            });
        }if(status.equals("1")){
            view.findViewById(R.id.image1).setBackgroundResource(R.drawable.ico_add_value_01); //替换图片
            view.findViewById(R.id.image2).setBackgroundResource(R.drawable.ico_add_value_02); //替换图片
            view.findViewById(R.id.image3).setBackgroundResource(R.drawable.ico_add_value_03); //替换图片
            view.findViewById(R.id.image4).setBackgroundResource(R.drawable.ico_add_value_04); //替换图片
            TextView textView = (TextView) view.findViewById(R.id.text1);
            TextView textView2 = (TextView) view.findViewById(R.id.text2);
            TextView textView3 = (TextView) view.findViewById(R.id.text3);
            TextView textView4 = (TextView) view.findViewById(R.id.text4);
            textView.setText(R.string.system_54);
            textView2.setText(R.string.system_55);
            textView3.setText(R.string.system_56);
            textView4.setText(R.string.system_57);
            full_function.setOnClickListener(new View.OnClickListener() {//查看全部功能点击
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullServiceActivity.class);
                    intent.putExtra("status","1");
                    context.startActivity(intent);
                }
            });
            // The purchase flow starts only from status "1" cards.
            vs_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow();
                }
            });
        }
    }
    /*
   价格选择弹窗
    */
    private void showPopupWindow() {
        openTime = 1;
        price = "365";
        // The adapter keeps references to the price label and the three check marks so that
        // onClick() can update them as plans are picked.
        View contentView = LayoutInflater.from(context).inflate(R.layout.add_value_popwindow, null);
        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        contentView.findViewById(R.id.popwindow_relative).setOnClickListener(this);
        contentView.findViewById(R.id.popwindow_relative2).setOnClickListener(this);
        contentView.findViewById(R.id.popwindow_relative3).setOnClickListener(this);
        contentView.findViewById(R.id.popwindow_upgrade).setOnClickListener(this);
        payment_price = contentView.findViewById(R.id.payment_price);
        imageView = contentView.findViewById(R.id.select_price);
        imageView2 = contentView.findViewById(R.id.select_price2);
        imageView3 = contentView.findViewById(R.id.select_price3);
        linear_remark = contentView.findViewById(R.id.linear_remark);

        // The remark row is hidden when the logged-in user's remark is an empty string.
        if (UserUtil.getUser().getRemark().equals("")){
            linear_remark.setVisibility(View.GONE);
        }
        // This freshly inflated view is attached nowhere; it serves only as the parent argument to
        // showAtLocation.
        View rootview = LayoutInflater.from(context).inflate(R.layout.activity_full_service, null);
        showPopmenu(rootview);
    }

    /**
     * Shows the plan popup at the bottom of the screen and dims the host window to alpha 0.4. The
     * dismiss listener restores alpha 1.0, so every way of closing the popup undoes the dimming.
     */
    private void showPopmenu(View rootview) {
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1.0f;
                window.setAttributes(lp);
            }
        });
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置屏幕透明度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.4f;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each plan row sets openTime and price together and shows only its own check mark:
            // row 2 gives openTime 2 and price "730".
            case R.id.popwindow_relative:
                openTime = 1;
                price = "365";
                payment_price.setText("¥ 365");
                imageView.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                break;
            case R.id.popwindow_relative2:
                openTime = 2;
                price = "730";
                payment_price.setText("¥ 730");
                imageView.setVisibility(View.GONE);
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
                break;
            case R.id.popwindow_relative3:
                openTime = 3;
                price = "1095";
                payment_price.setText("¥ 1095");
                imageView.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.VISIBLE);
                break;
            // The plan popup is closed first; its dismiss listener restores alpha before the
            // payment popup dims the window again.
            case R.id.popwindow_upgrade:
                mPopWindow.dismiss();
                showPopupWindow2();
                break;
            // Dispatches on the method stored in position: 0 starts Alipay, 1 starts WeChat Pay,
            // and any other value starts nothing.
            case R.id.pay_btn:
                if (mPopWindow2 != null && mPopWindow2.isShowing()) {
                    mPopWindow2.dismiss();
                }
                if (position == 0){
                    aliPay();
                }else if(position == 1){
                    requestPay();
                }
                break;
            // Selecting WeChat swaps which of the two icons shows as selected.
            case R.id.wx_pay:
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
    /************************************************支付宝付款*****************************************/
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler2 = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        // Submits the order using the openTime, price and payLogId that were
                        // current when payment started.
                        Httpsubmit();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为"8000"则代表支付结果确认中
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 判断resultStatus 为"6001"则代表支付取消
                        Toast.makeText(context, "支付取消", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        // 判断resultStatus 为"6002"则代表网络连接出错
                        Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "5000")) {
                        Toast.makeText(context, "重复请求", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其它值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 支付宝支付的方法
     */
    private void aliPay() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("payType", "ALI_APP");
        map.put("totalFee", price);
        map.put("title", "购买高级版");
        map.put("body", "666666");
        OkHttpUtils
                .post()//
                .url(com.selmetix.utils.UrlAddress.WX_PAY)//
                .params(map)//
                .build()
                .execute(new HttpArrayCallback<BaseBean>(context) {
                    @Override
                    protected void onSuccess(BaseBean base) {

                    }

                    @Override
                    protected void onResponse(String response) {
                        Log.e("zhifubaof", response.toString());
                        // The response is parsed twice, once for each field; a missing paras
                        // object would make these lookups throw.
                        payLogId = JSONObject.parseObject(response).getJSONObject("paras").getString("trade");
                        final String obj = JSONObject.parseObject(response).getJSONObject("paras").getString("orderStr");
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // The context must be a BaseActivity here, or the cast fails on
                                // the payment thread.
                                PayTask alipay = new PayTask(((BaseActivity) context));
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
                    protected void onFail(int i, String s) {

                    }
                });

    }
    /************************************************微信付款*******************************************************/
    private void requestPay() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("payType", "WX_APP");
        map.put("totalFee", price);
        map.put("title", "购买高级版");
        map.put("body", "666666");
        OkHttpUtils
                .post()//
                .url(com.selmetix.utils.UrlAddress.WX_PAY)//
                .params(map)//
                .build()
                .execute(new HttpArrayCallback<WxPayBean>(context) {
                    @Override
                    protected void onSuccess(WxPayBean wxPayBean) {

                    }

                    @Override
                    protected void onResponse(String doctor) {
                        Log.e("----", doctor.toString());
                        JSONObject obj = JSONObject.parseObject(doctor);
                        setWeChat(obj);
                    }

                    @Override
                    protected void onFail(int i, String s) {
                    }
                });
    }

    /**
     * Builds a WeChat PayReq from the paras object: appid, partnerid, prepayid, noncestr,
     * timestamp, package and paySign. Before that it stores paras.trade as payLogId and registers
     * the app id with the SDK. The request is sent only when WeChat is installed; otherwise the
     * user sees a Toast. No payment result is handled in this method.
     */
    private void setWeChat(JSONObject obj) {
        JSONObject jsonObject = obj.getJSONObject("paras");  //解析 从服务器成功传过来的数据  并提取其中的 参数
        payLogId = jsonObject.getString("trade"); //获取服务器传回的订单号

        mIwxapi = WXAPIFactory.createWXAPI(context, jsonObject.getString("appid"));//设置微信启动
        mIwxapi.registerApp(jsonObject.getString("appid"));
        if (mIwxapi != null && mIwxapi.isWXAppInstalled()) {  //存在微信APP才发起支付

            PayReq req = new PayReq();

            req.appId = jsonObject.getString("appid");

            req.partnerId = jsonObject.getString("partnerid");

            req.prepayId = jsonObject.getString("prepayid");

            req.nonceStr = jsonObject.getString("noncestr");

            req.timeStamp = jsonObject.getString("timestamp");

            req.packageValue = jsonObject.getString("package");

            req.sign = jsonObject.getString("paySign");

            mIwxapi.sendReq(req);
        } else {//微信未安装
            Toast.makeText(context, "用户未安装微信", Toast.LENGTH_SHORT).show();
        }
    }
    /**********************************************网络请求***************************************************************/
    String[] id = new String[3];
    /**
     * 网络请求，获取三种升级版本的id
     */
    private void GoodsId() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils
                .post()//
                .url(com.selmetix.utils.UrlAddress.Goods_ID)//
                .params(map)//
                .build()
                .execute(new HttpArrayCallback<GoodsIdBean>(context) {
                    @Override
                    protected void onSuccess(GoodsIdBean goodsIdBean) {
                        for (int i = 0; i < 3; i++) {
                            id[i] = goodsIdBean.getData().get(i).getId();
                        }
                    }
                    @Override
                    protected void onFail(int i, String s) {
                    }
                });
    }

    /**
     * Builds the upgrade order as JSON and posts it as the single form field saasOrderUpgrade.
     * Plans map to goods ids in reverse order: openTime 1 uses id[2], and openTime 3 uses id[0].
     * For example, plan 2 sends goodsid id[1] with price "730". Any openTime outside 1 to 3 omits
     * goodsid.
     */
    private void Httpsubmit() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", UserUtil.getUser().getId());
        if(openTime == 1){
            jsonObject.put("goodsid", id[2]);
        }else if (openTime == 2){
            jsonObject.put("goodsid", id[1]);
        }else if (openTime == 3){
            jsonObject.put("goodsid", id[0]);
        }
        jsonObject.put("price", price);
        jsonObject.put("payLogId", payLogId);
        Map<String, String> map = new HashMap<>();
        map.put("saasOrderUpgrade", jsonObject.toJSONString());
        OkHttpUtils
                .post()//
                .url(com.selmetix.utils.UrlAddress.GENERATEORDER)//
                .params(map)//
                .build()
                .execute(new HttpArrayCallback<BaseBean>(context) {
                    @Override
                    protected void onSuccess(BaseBean data) {
                        // On an HTTP code of 200 it finishes the host activity and opens the
                        // success screen; this requires the context to be an Activity. Any other
                        // code leaves the screen as it is.
                        if (data.getHttpCode() == 200){
                            Activity activity = (Activity) context;
                            activity.finish();
                            context.startActivity(new Intent(context, PayVipSuccessActivity.class));
                        }
                    }
                    @Override
                    protected void onFail(int i, String s) {
                    }
                });
    }

    /**
     * Selected payment method: 0 for Alipay, 1 for WeChat. It is reset to 0 each time the payment
     * popup opens.
     */
    private int position = 0;

    /**
     * Builds the payment-method popup with Alipay preselected and routes its three buttons to
     * onClick(). It keeps the two selection icons so that onClick() can swap them.
     */
    private void showPopupWindow2() {
        position = 0;
        View contentView = LayoutInflater.from(context).inflate(R.layout.payment_layout, null);
        mPopWindow2 = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow2.setContentView(contentView);
        contentView.findViewById(R.id.wx_pay).setOnClickListener(this);
        contentView.findViewById(R.id.zfb_pay).setOnClickListener(this);
        contentView.findViewById(R.id.pay_btn).setOnClickListener(this);
        wx_select = contentView.findViewById(R.id.wx_select);
        zfb_select = contentView.findViewById(R.id.zfb_select);
        View rootview = LayoutInflater.from(context).inflate(R.layout.activity_submit_orders, null);
        showPopmenu2(rootview);
    }

    /**
     * Works the same way as showPopmenu(): dims the window to 0.4 while the popup is shown and
     * restores 1.0 on dismiss.
     */
    private void showPopmenu2(View rootview) {
        mPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.setAttributes(lp);
            }
        });
        mPopWindow2.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        //设置屏幕透明度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.4f;
        window.setAttributes(lp);
    }
}
