/*
 * Account settings screen: init titles the page and registers four rows, and onClick sends each
 * row to the about page, the password page, an update check, or a logout step followed by closing
 * this screen.
 */
package com.selmetix.ui.activity;

import android.view.View;

import com.selmetix.R;

public class AccountActivity extends BaseActivity {

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void init() {
        setText(R.id.title,"账号设置");
        setViewClick(R.id.about_us);
        setViewClick(R.id.update_password);
        setViewClick(R.id.log_out);
        setViewClick(R.id.check_update);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.about_us:
                skip(AboutUsActivity.class);
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            case R.id.log_out:
                //清空登录信息
                outAccAction();
                // finish runs after outAccAction returns, so this screen closes only once the
                // logout step is done.
                finish();
                break;
            case R.id.update_password:
                skip(UpdatePsdActivity.class);
                break;
        }
    }
}
