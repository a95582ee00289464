/*
 * Static notice screen that only loads its layout and sets its title.
 */
package com.selmetix.ui.activity;

import com.selmetix.R;

//短信发送须知界面
public class SMSNoticeActivity extends BaseActivity {

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_smsnotice;
    }

    @Override
    protected void init() {
        setText(R.id.title,"短信发送须知");
    }
}
