package com.selmetix.viewpager_cards;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.view.View;

/**
 * Lifts and enlarges the card in front while the pager scrolls: the card being left shrinks back
 * to its base size and elevation as the next one grows, in step with the scroll offset.
 */
public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    // 当前卡片放大的比例
    private static final float SCALE_UP = 0.1f;

    private CardAdapter mAdapter;
    /**
     * Offset of the previous scroll event; a drop in it means the user is scrolling back.
     */
    private float mLastOffset;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        mAdapter = adapter;
        // Only the scroll listener does the work; transformPage is empty, so setting this as the
        // pager's transformer adds nothing.
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void transformPage(View page, float position) {
        // Sizes are set from onPageScrolled, which knows which two cards are moving.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int count = mAdapter.getCount();
        // No cards, or a position past the end, changes nothing.
        if (count == 0 || position >= count) {
            return;
        }
        float baseElevation = mAdapter.getBaseElevation();
        int realCurrent;
        int next;
        float offset;
        // 向右滑回时 position 是左边那页，正在离开的"当前"卡片在它右边
        if (mLastOffset > positionOffset) {
            realCurrent = position + 1;
            next = position;
            // Example: at positionOffset 0.3 going back, the left card gets share 0.7 and the
            // right card 0.3.
            offset = 1 - positionOffset;
        } else {
            realCurrent = position;
            next = position + 1;
            offset = positionOffset;
        }
        mLastOffset = positionOffset;
        // position + 1 lies past the end only on the last page.
        if (realCurrent > count - 1 || next > count - 1) {
            // Settled on the last page: it alone is shown large.
            setCard(mAdapter.getCardViewAt(position), 1, baseElevation);
            return;
        }
        setCard(mAdapter.getCardViewAt(realCurrent), 1 - offset, baseElevation);
        setCard(mAdapter.getCardViewAt(next), offset, baseElevation);
    }

    /**
     * share 0 gives the base size and elevation, 1 the full scale-up and the largest elevation.
     */
    private void setCard(CardView card, float share, float baseElevation) {
        if (card == null) {
            return;
        }
        // Share 1 gives scale 1.1; share 0 gives 1.
        float scale = 1 + SCALE_UP * share;
        card.setScaleX(scale);
        card.setScaleY(scale);
        // Example: with baseElevation 8 and a factor of 8, elevation goes from 8 at share 0 to 64
        // at share 1.
        card.setElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * share);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
