/*
 * Shows a three-page swipe guide whose page texts come from the pages table. GuidePagerAdapter
 * builds each page view on demand and removes it when the pager drops it. Only the last page shows
 * guide_btn, and a tap on it sends the user to LoginActivity through onClick.
 */
package com.selmetix.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetix.R;

/**
 * 首次启动引导页：三页说明，最后一页进入登录。
 * WelcomeActivity has already stored isInitApp before opening this screen, so nothing is saved
 * here.
 */
public class GuideActivity extends BaseActivity {

    /**
     * Each row is {title string id, body string id}. The row count sets both getCount and which
     * page is last, so adding a row adds a page and moves the button onto it.
     */
    private final int[][] pages = {
            {R.string.added_guide_title_1, R.string.added_guide_text_1},
            {R.string.added_guide_title_2, R.string.added_guide_text_2},
            {R.string.added_guide_title_3, R.string.added_guide_text_3},
    };

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init() {
        setVisibility(R.id.toolbar_layout, View.GONE);
        ViewPager viewPager = (ViewPager) getView(R.id.viewPager);
        viewPager.setAdapter(new GuidePagerAdapter());
    }

    @Override
    protected boolean isShowTitleBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only guide_btn is handled, and instantiateItem wires its listener on the last page only.
        switch (v.getId()) {
            case R.id.guide_btn:
                skip(LoginActivity.class, true);
                break;
        }
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflating with attachToRoot false returns the page view rather than the container;
            // that view is added by hand further down and returned as the key.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_guide_page, container, false);
            ((TextView) view.findViewById(R.id.guide_title)).setText(pages[position][0]);
            ((TextView) view.findViewById(R.id.guide_text)).setText(pages[position][1]);
            View btn = view.findViewById(R.id.guide_btn);
            // 只有最后一页有“立即体验”按钮
            if (position == pages.length - 1) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(GuideActivity.this);
            } else {
                // Every page is inflated fresh, so earlier pages hide the button outright instead
                // of relying on the layout default.
                btn.setVisibility(View.GONE);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so it can be cast and removed
            // directly.
            container.removeView((View) object);
        }
    }
}
