/*
 * Backs a tabbed pager with one page per SpecSKUData entry, titled by that entry's type. Pages are
 * SKUListFragment instances kept in a list indexed by position and created the first time the
 * pager asks for a position.
 */
package com.selmetix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selmetix.bean.SpecSKUData;
import com.selmetix.ui.fragment.SKUListFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodsInfoSKUAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments=new ArrayList<>();


    List<SpecSKUData> skuData;
    public GoodsInfoSKUAdapter(FragmentManager fm, List<SpecSKUData> data) {
        super(fm);
        skuData=data;
    }

    @Override
    public Fragment getItem(int position) {
        // Fills every missing slot up to position, so the index exists even when positions are
        // asked for out of order. For example, a first request for position 2 on an empty list
        // creates three fragments.
        while(fragments.size()<=position){
            SKUListFragment fragment=new SKUListFragment();
            fragments.add(fragment);
        }
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return skuData.get(position).type;
    }

    @Override
    public int getCount() {
        return skuData.size();
    }
}
