/*
 * Shows the terms screen: a title and the full terms text, both set from string resources, with no
 * input or network use.
 */
package com.selmetix.ui.activity;

import com.selmetix.R;

/**
 * 服务协议：注册页“《服务协议》”打开，只展示协议文字。
 */
public class TermsServiceActivity extends BaseActivity {

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_terms_service;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.added_terms_title);
        setText(R.id.terms_text, R.string.added_terms_text);
    }
}
