/*
 * Last registration step for the phone number passed in the "phone" extra. It collects company
 * name, contact name, an optional referral code and a password, then posts a registration request.
 * The user fields travel as one JSON string under "saasUser". On a "true" reply every other
 * activity is closed and LoginActivity opens with the phone and password as its "username" and
 * "password" extras.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selmetix.ActivityManagement;
import com.selmetix.R;
import com.selmetix.bean.http.MessageData;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 完善信息界面
 */

public class PerfectInfoActivity extends BaseActivity {

    /**
     * Set once in init and sent as both the login account and the contact phone.
     */
    private String phone;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_perfect_info;
    }

    @Override
    protected void init() {
        setText(R.id.title, "完善信息");
        setViewClick(R.id.perfect_btn);
        setViewClick(R.id.service_terms);
        phone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.service_terms://服务协议
                skip(TermsServiceActivity.class);
                break;
            case R.id.perfect_btn:
                final String perfect_cpy_name = getEditText(R.id.perfect_cpy_name).getText().toString();
                final String perfect_name = getEditText(R.id.perfect_name).getText().toString();
                final String perfect_rmd_code = getEditText(R.id.perfect_rmd_code).getText().toString();
                final String perfect_psd = getEditText(R.id.perfect_psd).getText().toString();
                // Checks run in the order company name, contact name, password, and only the first
                // failure is shown. The referral code is never checked.
                if (!StringUtil.checkStringNoNull(perfect_cpy_name)){
                    showAffirmMessage(getString(R.string.text_15));
                }else if (!StringUtil.checkStringNoNull(perfect_name)){
                    showAffirmMessage(getString(R.string.text_16));
                }else if (!StringUtil.checkStringNoNull(perfect_psd)){
                    showAffirmMessage(getString(R.string.text_17));
                }else {
                    //发送请求，完成注册，跳转界面
                    JSONObject saasUser = new JSONObject();
                    saasUser.put("account",phone);
                    saasUser.put("name",perfect_cpy_name);
                    saasUser.put("contactPerson",perfect_name);
                    saasUser.put("contactPhone",phone);
                    saasUser.put("password",perfect_psd);

                    Map<String,String> map = new HashMap<>();
                    map.put("saasUser",saasUser.toJSONString());
                    //推荐码可有可无
                    if (StringUtil.checkStringNoNull(perfect_rmd_code)){
                        map.put("code",perfect_rmd_code);
                    }
                    OkHttpUtils
                            .post()
                            .url(UrlAddress.URL_REGISTER)
                            .params(map)
                            .build()
                            .execute(new HttpArrayCallback<MessageData>(this) {
                                @Override
                                protected void onSuccess(MessageData data) {
                                    // A reply other than "true" shows nothing, and onFail is empty
                                    // too, so the user stays on the form.
                                    if (data.getData().equals("true")){
                                        // Every other screen of the flow is closed before login
                                        // opens, and login receives the new credentials.
                                        ActivityManagement.finishExceptMyActivity(PerfectInfoActivity.this);
                                        bundleData = new Bundle();
                                        bundleData.putString("username",phone);
                                        bundleData.putString("password",perfect_psd);
                                        skip(LoginActivity.class, true);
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
}
