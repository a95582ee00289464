/*
 * Shown after a membership payment. init hides the back button, wires the look button and at once
 * requests the user info, whose end time is displayed as the membership expiry. The look button
 * closes this screen and opens AddedValueActivity.
 */
package com.selmetix.ui.activity;

import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.UserInfoBean;
import com.selmetix.utils.TimeUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;
import java.util.Map;

public class PayVipSuccessActivity extends BaseActivity {

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_pay_vip_success;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_136);
        setVisibility(R.id.back, View.GONE);
        setViewClick(R.id.look_btn);

        request();
    }

    /**
     * 获取用户信息，显示vip到期时间
     */
    private void request() {
        // The user-info request takes no parameters, so an empty map is posted.
        Map<String, String> map = new HashMap<>();
        PostFormBuilder builder = OkHttpUtils.post()
                .url(com.selmetix.utils.UrlAddress.GET_USER_INFON);
        builder.params(map).build()
                .execute(new HttpArrayCallback<UserInfoBean>(this) {

                    @Override
                    protected void onSuccess(UserInfoBean data) {
                        // endTime is a string of milliseconds; a non-numeric value makes parseLong
                        // throw.
                        setText(R.id.vip_time, TimeUtil.formatMsecConvertTime2(Long.parseLong(data.getData().getEndTime())));
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.look_btn:
                // Finishing first means the confirmation is not returned to from the next screen.
                finish();
                skip(AddedValueActivity.class);
                break;
        }
    }
}
