/*
 * Cashier desk screen: a TabLayout bound to a ViewPager whose pages come from
 * CashierDeskFragmentPagerAdapter. File results that reach the activity are passed on to the
 * fragment on the current tab.
 */
package com.selmetix.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.selmetix.R;
import com.selmetix.ui.adapter.CashierDeskFragmentPagerAdapter;
import com.selmetix.ui.fragment.CashierDeskFragment;
import com.selmetix.utils.ViewUtil;

import java.io.File;

//收银台
public class CashierDeskActivity extends BaseActivity {

    TabLayout tablayout;
    ViewPager viewPager;
    CashierDeskFragmentPagerAdapter fragmentPagerAdapter;

    @Override
    protected int setContentLayoutId() {
        return R.layout.layout_tab_view_page;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0005);
        fragmentPagerAdapter = new CashierDeskFragmentPagerAdapter(getSupportFragmentManager(), this);

        tablayout = (TabLayout) getView(R.id.tablayout);
        viewPager = (ViewPager) getView(R.id.viewPager);
        tablayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(fragmentPagerAdapter);
        ViewUtil.reflex(tablayout);
    }

    @Override
    protected void operationFileResult(File file) {
        super.operationFileResult(file);

        // Takes the page at the current index from the pager adapter and casts it to
        // CashierDeskFragment, so any page the user can be on must be of that type.
        CashierDeskFragment fragment = (CashierDeskFragment) fragmentPagerAdapter.getItem(viewPager.getCurrentItem());
        fragment.operationFileResult(file);
    }
}
