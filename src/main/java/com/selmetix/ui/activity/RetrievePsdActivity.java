/*
 * Password reset screen with two flows in onClick. Sending a code validates the phone and asks the
 * server to check it; a "true" reply only shows a message, and any other reply opens the image
 * verification dialog. That dialog's onVerifyEnd callback starts a countdown on the send button.
 * Resetting posts phone, new password and verification code, and a "true" reply opens
 * LoginActivity with the phone and password as extras.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.selmetix.R;
import com.selmetix.bean.http.MessageData;
import com.selmetix.ui.dialog.ImageVerifyDialog;
import com.selmetix.utils.TimeUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码界面
 */

public class RetrievePsdActivity extends BaseActivity implements ImageVerifyDialog.OnVerifyOkListener {

    /**
     * Created once in init and reused for every send attempt, with this activity as its verify
     * listener.
     */
    ImageVerifyDialog verifyDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_retrieve_psd;
    }

    @Override
    protected void init() {
        setText(R.id.title, "找回密码");
        setViewClick(R.id.retrieve_btn);
        setViewClick(R.id.re_code_btn);

        verifyDialog = new ImageVerifyDialog(this);
        verifyDialog.setOnVerifyOkListener(this);
    }

    /**
     * photo and psd are written on each click and read later in the async callbacks. A second
     * click before a reply changes what the earlier callback passes on.
     */
    private String photo;
    private String psd;

    @Override
    public void onClick(View view) {
        // A new map is made per click and shared by both branches; only the branch taken fills it.
        Map<String, String> map = new HashMap<>();
        super.onClick(view);
        switch (view.getId()) {
            case R.id.retrieve_btn://找回密码
                photo = getEditText(R.id.retrieve_photo).getText().toString();
                String code = getEditText(R.id.retrieve_code).getText().toString();
                psd = getEditText(R.id.retrieve_psd).getText().toString();
                // Checks run in the order phone, code, password, and only the first failure is
                // shown.
                if (!StringUtil.isPhoneNumValid(photo)) {
                    showAffirmMessage(getString(R.string.text_00005));
                } else if (!StringUtil.checkStringNoNull(code)) {
                    showAffirmMessage(getString(R.string.text_00008));
                } else if (!StringUtil.checkStringNoNull(psd)) {
                    showAffirmMessage(getString(R.string.text_00006));
                } else {
                    //发送请求修改密码然后跳转界面
                    map.put("mobile", photo);
                    map.put("password", psd);
                    map.put("verifyCode", code);
                    OkHttpUtils
                            .post()
                            .url(UrlAddress.RETRIEVE_PSD)
                            .params(map).build()
                            .execute(new HttpArrayCallback<MessageData>(this) {
                                @Override
                                protected void onSuccess(MessageData data) {
                                    // Any reply other than "true" shows the failure message and
                                    // keeps the user here.
                                    if (data.getData().equals("true")) {
                                        showAffirmMessage(getString(R.string.text_03));
                                        bundleData = new Bundle();
                                        bundleData.putString("username", photo);
                                        bundleData.putString("password", psd);
                                        skip(LoginActivity.class);
                                    } else {
                                        showAffirmMessage(getString(R.string.text_04));
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg) {
                                    // A transport failure is only logged, so the user sees no
                                    // message.
                                    Log.e("onFail", "找回密码错误");
                                }
                            });
                }

                break;
            case R.id.re_code_btn://发送验证码

                photo = getEditText(R.id.retrieve_photo).getText().toString();
                if (!StringUtil.isPhoneNumValid(photo)) {
                    showAffirmMessage(getString(R.string.text_00005));
                } else {
                    //校验手机号，结果不为true时弹出图片验证框

                    map.put("mobilePhone", photo);
                    OkHttpUtils
                            .post()
                            .url(UrlAddress.VERIDY_PHONE)
                            .params(map).build()
                            .execute(new HttpArrayCallback<MessageData>(this) {
                                @Override
                                protected void onSuccess(MessageData data) {
                                    // A "true" check result only shows a message and sends no
                                    // code; any other result runs the image check for this phone.
                                    if (data.getData().equals("true")) {
                                        showAffirmMessage(getString(R.string.text_23));
                                    } else {
                                        verifyDialog.show(photo);
                                    }
                                }

                                @Override
                                protected void onFail(int code, String msg) {

                                }
                            });

                }
                break;
        }
    }

    @Override
    public void onVerifyEnd(boolean result) {
        // The button is held weakly so the running timer does not keep it alive. The result flag
        // is not read, so every finished verification starts the countdown.
        WeakReference<TextView> tvVerifyCode = new WeakReference<>((TextView) getView(R.id.re_code_btn));
        TimeUtil.startTimer(tvVerifyCode, getString(R.string.system_23), 60, 1);
        showAffirmMessage(getString(R.string.text_00007));
    }
}
