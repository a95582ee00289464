/*
 * Shows a title and a version line built from the app's version name; BaseActivity supplies the
 * title bar frame and calls init once after inflating the layout.
 */
package com.selmetix.ui.activity;

import com.selmetix.R;
import com.selmetix.utils.Versions;

/**
 * 关于我们：应用名称、版本号和简介。
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.added_about_us_title);
        // The version name fills the format argument of the version string resource.
        setText(R.id.about_version, getString(R.string.added_about_version, Versions.getVersionName(this)));
    }
}
