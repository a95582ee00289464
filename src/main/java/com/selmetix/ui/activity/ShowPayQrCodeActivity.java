/*
 * Shows the QR code for paying one order. It reads the order id, member data, payment type and
 * total from the intent, shows the total, and fetches the code image for the payment type from the
 * server. Tapping affirm_btn opens a confirmation dialog, and confirming passes orderId and
 * VipData in bundleData to PayUpdateActivity through skip. The title bar is hidden.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.http.PayCodeData;
import com.selmetix.bean.http.QueryStoreData;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

public class ShowPayQrCodeActivity extends BaseActivity {

    QueryStoreData.Data mVipData;
    private String mOrderId;
    private String allAmountPrice;
    private String payType;
    //消息提示弹框
    private AffirmMessageDialog affirmMessageDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_show_pay_qr_code;
    }

    @Override
    protected void init() {
        mVipData = getIntent().getParcelableExtra("VipData");
        mOrderId = getIntent().getStringExtra("orderId");
        payType = getIntent().getStringExtra("payType");
        allAmountPrice = getIntent().getStringExtra("allAmountPrice");
        setViewClick(R.id.affirm_btn);
        // The total is shown as the raw extra string, prefixed with the currency sign.
        setText(R.id.money_view, "￥" + allAmountPrice);
        http();
        // Only "alipay" swaps the payment icon; other types keep the layout's default image.
        if (payType.equals("alipay")) {
            setImageDrawable(R.id.pay_image, R.drawable.ico_zhifubao2);
        }
        affirmMessageDialog = new AffirmMessageDialog(this);
        affirmMessageDialog.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first so it can process its own view ids before the cases here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.affirm_btn:
                // The null check covers clicks after onDestroy has cleared the field.
                if (affirmMessageDialog != null) {
                    affirmMessageDialog.show(R.string.system_0328);
                }
                break;
            case R.id.dialog_affirm_btn:
                affirmMessageDialog.dismiss();
                // bundleData is filled immediately before skip, which receives PayUpdateActivity
                // and true.
                bundleData = new Bundle();
                bundleData.putString("orderId", mOrderId);
                bundleData.putParcelable("VipData", mVipData);
                skip(PayUpdateActivity.class, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the dialog reference once the activity is destroyed, which is why the click path
        // checks for null.
        affirmMessageDialog = null;
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        // The payment type is sent as payCode, so each payment type gets its own code image.
        map.put("payCode", payType);
        PostFormBuilder post = OkHttpUtils.post().url(com.selmetix.utils.UrlAddress.URL_QUERY_PAY_CODE);
        post.params(map).build().execute(new HttpArrayCallback<PayCodeData>(this) {
            @Override
            protected void onSuccess(PayCodeData data) {
                // When data is null, and on any failure, the QR view keeps whatever the layout
                // shows.
                if (data.getData() != null) {
                    Glide.with(ShowPayQrCodeActivity.this)
                            .load(String.format(com.selmetix.utils.UrlAddress.IMAGE_HOST, data.getData().getResourceId()))
                            .into((ImageView) getView(R.id.qr_code));
                }
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }
}
