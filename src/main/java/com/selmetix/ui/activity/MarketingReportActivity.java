/*
 * Sales report screen with two tabs, one for sales statistics and one for profit statistics, shown
 * as fragments in a ViewPager and titled by a TabLayout linked to it.
 */
package com.selmetix.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.selmetix.R;
import com.selmetix.bean.TabFragmengData;
import com.selmetix.ui.adapter.CommonlyPageAdapter;
import com.selmetix.ui.fragment.StatisticsProfitFragment;
import com.selmetix.ui.fragment.StatisticsSellFragment;
import com.selmetix.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class MarketingReportActivity extends BaseActivity {

    private TabLayout tablayout;
    private ViewPager viewPager;
    private CommonlyPageAdapter pageAdapter;
    private List<TabFragmengData> fragmengs = new ArrayList<>();

    @Override
    protected String getJurString() {
        return "/salesTotal/salesTotal";
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.layout_tab_view_page;
    }

    @Override
    protected void init() {
        setText(R.id.title,R.string.system_61);
        // The adapter gets the fragmengs list itself before it is filled; both entries are added
        // before setAdapter, so the pager starts with two pages.
        pageAdapter = new CommonlyPageAdapter(getSupportFragmentManager(),fragmengs);

        fragmengs.add(new TabFragmengData(getString(R.string.system_0149),new StatisticsSellFragment()));
        fragmengs.add(new TabFragmengData(getString(R.string.system_0150),new StatisticsProfitFragment()));

        tablayout = (TabLayout)getView(R.id.tablayout);
        viewPager = (ViewPager)getView(R.id.viewPager);
        tablayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pageAdapter);
        ViewUtil.reflex(tablayout);
    }
}
