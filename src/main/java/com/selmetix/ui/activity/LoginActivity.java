/*
 * Login screen that is prefilled from "username" and "password" extras, checks the phone format
 * and that the password is non-empty, then posts the credentials. On success the returned user is
 * saved through UserUtil before the app moves to MainActivity. The other two buttons open password
 * recovery and phone validation.
 */
package com.selmetix.ui.activity;

import android.view.View;

import com.selmetix.R;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    /**
     * Used only to prefill the inputs; onClick reads fresh values from the inputs into locals of
     * the same names.
     */
    private String username, password;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {

        // The shared toolbar is hidden on this screen.
        setVisibility(R.id.toolbar_layout, View.GONE);

        setViewClick(R.id.login_fg_psd);

        setViewClick(R.id.login_registered);

        setViewClick(R.id.login_btn);

        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");

        setText(R.id.phone_view, username);
        setText(R.id.password_view, password);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.login_fg_psd:
                skip(RetrievePsdActivity.class);
                break;
            case R.id.login_registered:
                skip(ValidationPhActivity.class);
                break;
            case R.id.login_btn:

                String username = getEditText(R.id.phone_view).getText().toString();
                String password = getEditText(R.id.password_view).getText().toString();

                // The phone is checked before the password, so an invalid phone with an empty
                // password shows only the phone message (text_00005).
                if (StringUtil.isPhoneNumValid(username)) {

                    if (StringUtil.checkStringNoNull(password)) {

                        Map<String, String> map = new HashMap<>();
                        map.put("username", username);
                        map.put("password", password);
                        // Sent as a fixed saveTime of 30 with every login request.
                        map.put("saveTime", "30");

                        OkHttpUtils
                                .post()
                                .url(UrlAddress.URL_LOGIN)
                                .params(map)
                                .build()
                                .execute(new HttpArrayCallback<User>(this) {
                                    @Override
                                    protected void onSuccess(User data) {
                                        // The user is saved before skip, so it is already stored
                                        // when MainActivity opens.
                                        UserUtil.commitUser(data);
                                        skip(MainActivity.class, true);
                                    }

                                    @Override
                                    protected void onFail(int code, String msg) {
                                    }
                                });
                    } else {
                        toast(getString(R.string.text_00006));
                    }
                } else {
                    toast(getString(R.string.text_00005));
                }
                break;
        }
    }
}
