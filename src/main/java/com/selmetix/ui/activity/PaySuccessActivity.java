/*
 * Shows the contact person, phone and delivery address passed in the intent after a payment. The
 * back view is hidden, and the look button closes the page with finish().
 */
package com.selmetix.ui.activity;

import android.view.View;

import com.selmetix.R;

/**
 * @description: 支付成功页面
 */

public class PaySuccessActivity extends BaseActivity {

    /*
     * 联系人 联系电话 收货地址
     * */
    private String contactPerson;
    private String contactPhone;
    private String receivedAddress;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected void init() {
        // A missing extra makes getStringExtra return null, and that null is passed on to setText.
        contactPerson = getIntent().getStringExtra("contactPerson");
        contactPhone = getIntent().getStringExtra("contactPhone");
        receivedAddress = getIntent().getStringExtra("receivedAddress");
        setText(R.id.pay_consignee, contactPerson);
        setText(R.id.pay_phone, contactPhone);
        setText(R.id.pay_address, receivedAddress);
        setText(R.id.title, R.string.system_136);
        setVisibility(R.id.back,View.GONE);
        setViewClick(R.id.look_btn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.look_btn:
                finish();
                break;
        }
    }
}
