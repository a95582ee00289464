/*
 * Shows two pages in a ViewPager with tabs. init fills the tab list, hands it to a page adapter
 * together with the fragment manager, and then binds the TabLayout to the ViewPager.
 */
package com.selmetix.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.selmetix.R;
import com.selmetix.bean.TabFragmengData;
import com.selmetix.ui.adapter.CommonlyPageAdapter;
import com.selmetix.ui.fragment.HardwareFragment;
import com.selmetix.ui.fragment.MoreVsFragment;
import com.selmetix.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 增值服务：会员权益（版本升级）和硬件商城两页。
 */
public class AddedValueActivity extends BaseActivity {

    /**
     * Pairs of tab title and fragment; list order is tab order, so the first entry becomes the
     * first tab.
     */
    private List<TabFragmengData> fragmengs = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.layout_tab_view_page;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.added_value_title);
        fragmengs.add(new TabFragmengData(getString(R.string.added_value_tab_vip), new MoreVsFragment()));
        fragmengs.add(new TabFragmengData(getString(R.string.added_value_tab_hardware), new HardwareFragment()));
        TabLayout tablayout = (TabLayout) getView(R.id.tablayout);
        ViewPager viewPager = (ViewPager) getView(R.id.viewPager);
        // The adapter is set before setupWithViewPager so the TabLayout can build its tabs from
        // the adapter's pages.
        viewPager.setAdapter(new CommonlyPageAdapter(getSupportFragmentManager(), fragmengs));
        tablayout.setupWithViewPager(viewPager);
        ViewUtil.reflex(tablayout);
    }
}
