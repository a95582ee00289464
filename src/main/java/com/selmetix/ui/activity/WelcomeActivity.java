/*
 * Splash screen that waits two seconds and then routes the user. If a saved token, timestamp and
 * saveTime are all present and the time window is still open, it opens MainActivity. Otherwise the
 * first launch marks the app as initialised and goes to GuideActivity, and later launches go to
 * LoginActivity.
 */
package com.selmetix.ui.activity;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;

import com.selmetix.APPlication;
import com.selmetix.R;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

public class WelcomeActivity extends BaseActivity {

    private SharedPreferences sp;
    /**
     * Runs 2000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish matters.
     */
    private CountDownTimer timer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            String token = UserUtil.getUser().getData();
            String timestamp = UserUtil.getUser().getTimestamp();
            String saveTime = UserUtil.getUser().getSaveTime();
            if (StringUtil.checkStringNoNull(token) && StringUtil.checkStringNoNull(timestamp) && StringUtil.checkStringNoNull(saveTime)) {
                // For example, saveTime "7" adds 7 × 86,400,000 = 604,800,000 ms to timestamp.
                long tt = Long.valueOf(timestamp);
                int st = Integer.valueOf(saveTime);
                long dtime = System.currentTimeMillis();
                // saveTime is days; computed in long, so 30 days does not overflow.
                if (dtime < tt + st * 1000L * 60 * 60 * 24) {
                    // MainActivity opens while fewer than saveTime days have passed since
                    // timestamp; otherwise login or guide.
                    skip(MainActivity.class, true);
                    return;
                }
            }

            sp = APPlication.getInstance().sp;
            // isInitApp defaults to false, so the first run goes to the guide; commit writes the
            // flag before the screen changes.
            if (sp.getBoolean("isInitApp", false)) {
                skip(LoginActivity.class, true);
            } else {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("isInitApp", true);
                editor.commit();
                skip(GuideActivity.class, true);
            }

        }
    };

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_welcome_page;
    }

    @Override
    protected void init() {
        setVisibility(R.id.toolbar_layout, View.GONE);
        timer.start();
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from opening a screen after this activity has been destroyed.
        timer.cancel();
    }
}
