/*
 * Supplies the two cashier pages, WeChat and Alipay. The index into types is the page position,
 * and titles follows the same order. Each fragment is created on first request with a "type"
 * argument and cached in fragments.
 */
package com.selmetix.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selmetix.R;
import com.selmetix.ui.fragment.CashierDeskFragment;

/**
 * 收银台的两页：微信收款码、支付宝收款码。
 * The fragments are made once and kept, so getItem(viewPager.getCurrentItem()) from the activity
 * returns the page on screen, not a new one.
 */
public class CashierDeskFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Order here is page order; titles in the constructor must list its strings in the same order,
     * system_0104 for position 0.
     */
    private final int[] types = {CashierDeskFragment.TYPE_WEIXIN, CashierDeskFragment.TYPE_ALI_PAY};
    private final String[] titles;
    /**
     * Sized from types and null until getItem first asks for that position.
     */
    private final Fragment[] fragments = new Fragment[types.length];

    public CashierDeskFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        titles = new String[]{context.getString(R.string.system_0104), context.getString(R.string.system_0103)};
    }

    @Override
    public Fragment getItem(int position) {
        // Only the first request makes a fragment; later calls return the cached instance for that
        // slot.
        if (fragments[position] == null) {
            CashierDeskFragment fragment = new CashierDeskFragment();
            Bundle bundle = new Bundle();
            // CashierDeskFragment reads this "type" argument to know which payment page it is.
            bundle.putInt("type", types[position]);
            fragment.setArguments(bundle);
            fragments[position] = fragment;
        }
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return types.length;
    }
}
