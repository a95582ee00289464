package com.selmetix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selmetix.bean.TabFragmengData;

import java.util.List;

/**
 * One page per TabFragmengData: the page shows its fragment and the tab shows its title. The
 * list is kept as given, so pages added to it before setAdapter are shown.
 */
public class CommonlyPageAdapter extends FragmentPagerAdapter {

    List<TabFragmengData> datas;

    public CommonlyPageAdapter(FragmentManager fm, List<TabFragmengData> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance stored in the data, so the same fragment comes back every time.
        return datas.get(position).fragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).tltles;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem and getPageTitle are never asked for a
        // position.
        return datas == null ? 0 : datas.size();
    }
}
