/*
 * Changes the signed-in user's password using an SMS code. init first fetches the user info, which
 * fills account and shows a masked copy of it. The code button then opens an image-verification
 * dialog for that number, and when the dialog reports back, onVerifyEnd starts the resend
 * countdown. The update button checks the number and the new password, posts the code, the number
 * and the password, and closes the screen when the server returns "true".
 */
package com.selmetix.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.selmetix.R;
import com.selmetix.bean.UserInfoBean;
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
 * 功能：修改密码
 */
public class UpdatePsdActivity extends BaseActivity implements ImageVerifyDialog.OnVerifyOkListener {
    /**
     * One dialog is made in init and reused for every tap on the code button; this activity is its
     * listener.
     */
    ImageVerifyDialog verifyDialog;
    private String account;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_update_psd;
    }

    @Override
    protected void init() {
        // The user info is fetched first because both the masked display and the "mobile" field
        // depend on account.
        request();
        setText(R.id.title, R.string.system_10);
        setViewClick(R.id.code_btn);
        setViewClick(R.id.update_btn);
        verifyDialog = new ImageVerifyDialog(this);
        verifyDialog.setOnVerifyOkListener(this);
    }

    private void request() {
        Map<String, String> map = new HashMap<>();

        OkHttpUtils.post().url(UrlAddress.GET_USER_INFON)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<UserInfoBean>(this) {

                    @Override
                    protected void onSuccess(UserInfoBean data) {
                        account = data.getData().getAccount();
                        // Masking keeps the first three and the last four characters of an
                        // 11-digit number, e.g. "12345678901" is shown as "123****8901".
                        String phoneHead = account.substring(0, 3);
                        String phoneTail = account.substring(7, 11);
                        setText(R.id.update_photo, phoneHead + "****" + phoneTail);
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.code_btn:
                // The code is requested for the account's number, not the masked text shown.
                verifyDialog.show(account);
                break;
            case R.id.update_btn:
                Map<String, String> map = new HashMap<>();
                String update_code = getEditText(R.id.update_code).getText().toString();
                // The account's number (not the masked text) is sent as "mobile".
                String photo = account;
                String update_psd = getEditText(R.id.update_psd).getText().toString();

                // The number check fails until the account has been fetched.
                if (!StringUtil.isPhoneNumValid(photo)) {
                    toast(getString(R.string.text_00005));
                    return;
                }
                if (!StringUtil.checkStringNoNull(update_psd)) {
                    toast(getString(R.string.text_00006));
                    return;
                }
                // The verify code is sent without a local check; only the number and the password
                // are checked above.
                map.put("verifyCode", update_code);
                map.put("mobile", photo);
                map.put("password", update_psd);
                OkHttpUtils.post().url(UrlAddress.CHANGE_PSD)
                        .params(map)
                        .build()
                        .execute(new HttpArrayCallback<MessageData>(this) {

                            @Override
                            protected void onSuccess(MessageData data) {

                                if (data.getData().equals("true")) {
                                    showAffirmMessage(getString(R.string.text_01));
                                    // The screen closes right after the success message is shown;
                                    // a "false" reply keeps it open so the user can try again.
                                    finish();
                                } else {
                                    showAffirmMessage(getString(R.string.text_02));
                                }
                            }

                            @Override
                            protected void onFail(int code, String msg) {

                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    public void onVerifyEnd(boolean result) {
        // The WeakReference lets the timer reach the button without keeping the TextView from
        // being collected.
        WeakReference<TextView> tvVerifyCode = new WeakReference<>((TextView) getView(R.id.code_btn));
        // Runs whatever result is, starting TimeUtil's countdown on the code button with system_23
        // text and the values 60 and 1.
        TimeUtil.startTimer(tvVerifyCode, getString(R.string.system_23), 60, 1);
        showAffirmMessage(getString(R.string.text_00007));
    }

}
