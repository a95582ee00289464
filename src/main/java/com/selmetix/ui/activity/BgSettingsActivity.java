/*
 * Lets the user pick one of three app themes. A tap shows a check mark on the chosen option,
 * stores that theme's style resource id under "styleId" in the application's shared preferences,
 * sets an "updateStyle" flag, and recreates the activity.
 */
package com.selmetix.ui.activity;

import android.content.SharedPreferences;
import android.view.View;

import com.selmetix.APPlication;
import com.selmetix.R;

public class BgSettingsActivity extends BaseActivity {


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_bg_settings;
    }

    @Override
    protected void init() {
        setText(R.id.title,R.string.system_82);
        setViewClick(R.id.classic_bg);
        setViewClick(R.id.black_bg);
        setViewClick(R.id.blue_bg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        APPlication app = APPlication.getInstance();
        // Opened before the switch, so the flag below is written and the activity recreated for
        // any click reaching this method, even one that matches no theme.
        SharedPreferences.Editor edit = app.sp.edit();
        switch (v.getId()) {
            case R.id.classic_bg://经典
                setVisibility(R.id.check1, View.VISIBLE);
                setVisibility(R.id.check2, View.GONE);
                setVisibility(R.id.check3, View.GONE);
                edit.putInt("styleId", R.style.AppTheme);     // 主题
                break;

            case R.id.black_bg://黑色
                setVisibility(R.id.check1, View.GONE);
                setVisibility(R.id.check2, View.VISIBLE);
                setVisibility(R.id.check3, View.GONE);
                edit.putInt("styleId", R.style.AppTheme2);     // 主题
                break;
            case R.id.blue_bg://蓝色
                setVisibility(R.id.check1, View.GONE);
                setVisibility(R.id.check2, View.GONE);
                setVisibility(R.id.check3, View.VISIBLE);
                edit.putInt("styleId", R.style.AppTheme3);     // 主题
                break;
            default:
                break;
        }
        edit.putBoolean("updateStyle", true);
        // commit writes synchronously, so the new values are stored before recreate rebuilds the
        // screen.
        edit.commit();
        recreate();
    }
}
