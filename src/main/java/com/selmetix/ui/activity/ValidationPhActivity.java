/*
 * Verifies a phone number with an SMS code before handing it to PerfectInfoActivity. The code
 * button checks the number's format and opens the image-verification dialog, whose callback starts
 * the resend countdown. Next step checks the format and that a code was typed, then asks the
 * server about the number. Only when that reply is "true" does it call checkCode, which posts the
 * number and the code and opens the next screen with the number if that reply is also "true". The
 * two requests run one after the other and share the phone and code fields.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class ValidationPhActivity extends BaseActivity implements ImageVerifyDialog.OnVerifyOkListener {
    EditText phone_view, code_view;
    ImageVerifyDialog verifyDialog;
    private String phone, code;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_validation_ph;
    }

    @Override
    protected void init() {
        setText(R.id.title, "验证手机");
        setViewClick(R.id.next_step_btn);
        setViewClick(R.id.vt_code_btn);
        code_view = (EditText) getView(R.id.code_view);
        phone_view = (EditText) getView(R.id.phone_view);
        verifyDialog = new ImageVerifyDialog(this);
        verifyDialog.setOnVerifyOkListener(this);
    }

    @Override
    public void onClick(View v) {
        // The map is filled and sent only in the next-step branch; the other branches leave it
        // unused.
        Map<String, String> map = new HashMap<>();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_step_btn:
                // Phone and code are kept in fields because checkCode reads them after
                // the first request returns.
                phone = phone_view.getText().toString();
                code = code_view.getText().toString();
                // Checks run in order: number format first, then a non-empty code; each failure
                // shows its message and stops before any request.
                if (!StringUtil.isPhoneNumValid(phone)) {
                    showAffirmMessage(getString(R.string.text_00005));
                    return;
                }
                if (!StringUtil.checkStringNoNull(code)) {
                    showAffirmMessage(getString(R.string.text_00008));
                    return;
                }
                map.put("mobilePhone", phone);
                OkHttpUtils.post().url(UrlAddress.VERIDY_PHONE)
                        .params(map)
                        .build()
                        .execute(new HttpArrayCallback<MessageData>(this) {

                            @Override
                            protected void onSuccess(MessageData msgData) {

                                // Any reply other than "true" shows text_08 and skips the code
                                // check.
                                if (msgData.getData().equals("true")) {
                                    checkCode();
                                } else {
                                    showAffirmMessage(getString(R.string.text_08));
                                }
                            }

                            @Override
                            protected void onFail(int code, String msg) {

                            }
                        });
                break;
            case R.id.vt_code_btn:
                // Only the number is read here; the code field is read on next step.
                phone = phone_view.getText().toString();
                if (!StringUtil.isPhoneNumValid(phone)) {
                    showAffirmMessage(getString(R.string.text_00005));
                    return;
                }
                // The dialog gets the typed number, so the code is requested for whatever is in
                // the phone field at this moment.
                verifyDialog.show(phone);
                break;
            default:
                break;
        }
    }

    /**
     * 校验验证码
     */
    private void checkCode() {
        Map<String, String> map = new HashMap<>();
        map.put("mobilePhone", phone);
        map.put("verifyCode", code);
        OkHttpUtils.post().url(UrlAddress.URL_CHECK_CODE)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {

                    @Override
                    protected void onSuccess(MessageData data) {

                        // A reply other than "true" shows nothing and the user stays on this
                        // screen.
                        if (data.getData().equals("true")) {
                            bundleData = new Bundle();
                            bundleData.putString("phone", phone);
                            skip(PerfectInfoActivity.class);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });

    }

    @Override
    public void onVerifyEnd(boolean result) {
        // The WeakReference lets the countdown update the button without holding the TextView
        // alive.
        WeakReference<TextView> tvVerifyCode = new WeakReference<>((TextView) getView(R.id.vt_code_btn));
        TimeUtil.startTimer(tvVerifyCode, getString(R.string.system_23), 60, 1);
        showAffirmMessage(getString(R.string.text_00007));
    }
}
