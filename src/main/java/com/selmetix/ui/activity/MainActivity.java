/*
 * Hosts the two bottom tabs of the main screen. Each tab shows one fragment in frame_view, which
 * is created on first selection and then only hidden or shown. The back key is captured so that
 * two presses within two seconds are needed to end the process.
 */
package com.selmetix.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.selmetix.R;
import com.selmetix.ui.fragment.IndexFragment;
import com.selmetix.ui.fragment.MyFragment;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public static final int GROUP_INDEX = 0;
    public static final int GROUP_MY = 1;
    private FragmentManager fm;
    private Fragment pre_fragment;
    /**
     * Records each fragment created by onCheckedChanged, keyed by its radio button id.
     */
    private Map<Integer, Fragment> fm_map = new HashMap<>();

    /**
     * Records which tab is selected, as GROUP_INDEX or GROUP_MY.
     */
    private int index = GROUP_INDEX;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        setVisible(R.id.toolbar_layout,false);
        // GONE also removes the toolbar from layout, so it takes no space.
        getView(R.id.toolbar_layout).setVisibility(View.GONE);
        fm = getSupportFragmentManager();

        // The listener is registered before checking main_rb1, so that check fires
        // onCheckedChanged and adds the first fragment.
        getRadioGroup(R.id.radioGroup).setOnCheckedChangeListener(this);
        getRadioButton(R.id.main_rb1).setChecked(true);

        updateUserInfo();
        checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        selectPageUrl();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        selectPageUrl();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = getRadioButton(checkedId);
        // The button's tag is used as the fragment tag, so a fragment already known to the manager
        // under that tag is reused rather than added again.
        String tag = (String) rb.getTag();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            switch (rb.getId()) {
                case R.id.main_rb1:
                    fragment = new IndexFragment();
                    fm_map.put(R.id.main_rb1, fragment);
                    break;
                case R.id.main_rb2:
                    fragment = new MyFragment();
                    fm_map.put(R.id.main_rb2, fragment);
                    break;
            }

            // An id with no matching fragment type leaves the tabs unchanged.
            if (fragment == null)
                return;
            fm.beginTransaction().add(R.id.frame_view, fragment, tag).commit();
        }
        switch (rb.getId()) {
            case R.id.main_rb1:
                index = GROUP_INDEX;
                break;
            case R.id.main_rb2:
                index = GROUP_MY;
                break;
        }

        // The fragment from the previous selection is hidden before the new one is shown, so only
        // one is visible at a time.
        if (pre_fragment != null) {
            fm.beginTransaction().hide(pre_fragment).commit();
        }

        fm.beginTransaction().show(fragment).commit();
        pre_fragment = fragment;
    }

    private long clickTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // clickTime starts at 0, so the first press always shows the toast. A second press within
        // 2000 ms, for example at 1500 ms, exits; a press at 2500 ms shows the toast again and
        // restarts the window.
        if (System.currentTimeMillis() - clickTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            clickTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }

    }
}
