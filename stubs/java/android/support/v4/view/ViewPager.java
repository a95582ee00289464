// Stand-in for the Android support library's v4 ViewPager (not served by any registry here): only what
// this app calls. Every page of the adapter is instantiated; pages sit side by side, each as wide as the
// pager's content area, and the pager scrolls to the current one. A horizontal drag moves to the
// neighbouring page.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        int position = -1;
        Object object;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    private static class ItemInfo {
        Object object;
        int position;
    }

    private final List<ItemInfo> mItems = new ArrayList<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> mAdapterListeners = new ArrayList<>();
    private OnPageChangeListener mOnPageChangeListener;
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mPageMargin;
    private PageTransformer mPageTransformer;
    private int mScrollState = SCROLL_STATE_IDLE;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDragStartScroll;
    private boolean mDragging;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }

        @Override
        public void onInvalidated() {
            dataSetChanged();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---------------- adapter ----------------

    public void setAdapter(PagerAdapter adapter) {
        PagerAdapter old = mAdapter;
        if (old != null) {
            old.unregisterDataSetObserver(mObserver);
            old.startUpdate(this);
            for (ItemInfo ii : mItems) {
                old.destroyItem(this, ii.position, ii.object);
            }
            old.finishUpdate(this);
            mItems.clear();
            removeAllViews();
            mCurItem = 0;
            scrollTo(0, 0);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            populate();
        }
        for (OnAdapterChangeListener l : new ArrayList<>(mAdapterListeners)) {
            l.onAdapterChanged(this, old, adapter);
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void addOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterListeners.add(listener);
    }

    public void removeOnAdapterChangeListener(OnAdapterChangeListener listener) {
        mAdapterListeners.remove(listener);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    /** Instantiates every page the pager does not hold yet, then marks the current one as primary. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        // The count is read fresh each time; the support library throws IllegalStateException when
        // the adapter's count changed without notifyDataSetChanged.
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        // Every position is instantiated and kept, however far it is from the current page; the
        // support library keeps only the offscreen page limit (one by default) on each side and
        // destroys the rest.
        for (int pos = 0; pos < count; pos++) {
            if (infoForPosition(pos) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = mAdapter.instantiateItem(this, pos);
                mItems.add(ii);
            }
        }
        mAdapter.finishUpdate(this);
        if (count > 0) {
            if (mCurItem >= count) {
                mCurItem = count - 1;
            }
            mAdapter.setPrimaryItem(this, mCurItem, infoForPosition(mCurItem).object);
        }
        requestLayout();
        invalidate();
    }

    private void dataSetChanged() {
        int count = mAdapter.getCount();
        mAdapter.startUpdate(this);
        for (ItemInfo ii : new ArrayList<>(mItems)) {
            int newPos = mAdapter.getItemPosition(ii.object);
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                newPos = ii.position;
            }
            if (newPos == PagerAdapter.POSITION_NONE || newPos >= count) {
                mItems.remove(ii);
                mAdapter.destroyItem(this, ii.position, ii.object);
            } else {
                ii.position = newPos;
            }
        }
        mAdapter.finishUpdate(this);
        int oldCur = mCurItem;
        populate();
        if (count > 0 && oldCur != mCurItem) {
            dispatchSelected(mCurItem);
        }
    }

    // ---------------- current page ----------------

    public void setCurrentItem(int item) {
        setCurrentItemInternal(item, false);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // smoothScroll is ignored and the pager jumps to the page at once; the support library
        // animates the move when it is true.
        setCurrentItemInternal(item, false);
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    private void setCurrentItemInternal(int item, boolean always) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        int count = mAdapter.getCount();
        if (item < 0) {
            item = 0;
        } else if (item >= count) {
            item = count - 1;
        }
        boolean changed = item != mCurItem;
        if (!changed && !always) {
            return;
        }
        mCurItem = item;
        ItemInfo ii = infoForPosition(item);
        if (ii != null) {
            mAdapter.startUpdate(this);
            mAdapter.setPrimaryItem(this, item, ii.object);
            mAdapter.finishUpdate(this);
        }
        if (changed) {
            dispatchSelected(item);
        }
        scrollToCurrent();
    }

    private void scrollToCurrent() {
        int pageWidth = getClientWidth();
        if (pageWidth > 0) {
            scrollTo(mCurItem * (pageWidth + mPageMargin), 0);
            afterScroll();
        } else {
            requestLayout();
        }
    }

    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        requestLayout();
    }

    // ---------------- listeners ----------------

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // reverseDrawingOrder is ignored, so pages draw in the order they were added; the support
        // library uses it to reverse the drawing order.
        mPageTransformer = transformer;
        applyTransforms();
    }

    private List<OnPageChangeListener> allListeners() {
        List<OnPageChangeListener> all = new ArrayList<>(mListeners);
        if (mOnPageChangeListener != null) {
            all.add(mOnPageChangeListener);
        }
        return all;
    }

    private void dispatchSelected(int position) {
        for (OnPageChangeListener l : allListeners()) {
            l.onPageSelected(position);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState == state) {
            return;
        }
        mScrollState = state;
        for (OnPageChangeListener l : allListeners()) {
            l.onPageScrollStateChanged(state);
        }
    }

    /** Tells the listeners where the scroll is and moves the pages through the transformer. */
    private void afterScroll() {
        int pageWidth = getClientWidth();
        if (pageWidth > 0) {
            int step = pageWidth + mPageMargin;
            int scrollX = getScrollX();
            int position = scrollX / step;
            int offsetPixels = scrollX - position * step;
            float offset = (float) offsetPixels / pageWidth;
            for (OnPageChangeListener l : allListeners()) {
                l.onPageScrolled(position, offset, offsetPixels);
            }
        }
        applyTransforms();
    }

    private void applyTransforms() {
        int pageWidth = getClientWidth();
        if (mPageTransformer == null || pageWidth <= 0) {
            return;
        }
        int scrollX = getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (positionOf(child) < 0) {
                continue;
            }
            float position = (float) (child.getLeft() - getPaddingLeft() - scrollX) / pageWidth;
            mPageTransformer.transformPage(child, position);
        }
    }

    // ---------------- layout ----------------

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    /** The adapter position of a page view, or -1 when the child is not one of the adapter's pages. */
    private int positionOf(View child) {
        if (mAdapter == null) {
            return -1;
        }
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii.position;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int pageWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childWidthSpec = MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY);
        int height;
        // Under an unspecified height the pager wraps its tallest page; the support library's
        // ViewPager takes getDefaultSize there, which gives a height of zero.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // 放在 ScrollView 里时按最高的一页
            int max = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    max = Math.max(max, child.getMeasuredHeight());
                }
            }
            height = max + getPaddingTop() + getPaddingBottom();
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        int pageHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int childHeightSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pageWidth = getClientWidth();
        int step = pageWidth + mPageMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int pos = positionOf(child);
            if (pos < 0 || child.getVisibility() == GONE) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            int left = getPaddingLeft() + pos * step;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (!mDragging) {
            scrollTo(mCurItem * step, 0);
        }
        afterScroll();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---------------- dragging ----------------

    private boolean canDrag() {
        return isEnabled() && mAdapter != null && mAdapter.getCount() > 1 && getClientWidth() > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canDrag()) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    // Only the pager's own thresholds decide here; the support library first lets
                    // a horizontally scrollable child under the finger take the drag, and this
                    // stub does not check for one.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startDrag();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    private void startDrag() {
        mDragging = true;
        mDragStartScroll = mCurItem * (getClientWidth() + mPageMargin);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return canDrag();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canDrag()) {
                    float dx = ev.getX() - mDownX;
                    if (Math.abs(dx) > mTouchSlop) {
                        startDrag();
                    }
                }
                if (mDragging) {
                    int step = getClientWidth() + mPageMargin;
                    int max = (mAdapter.getCount() - 1) * step;
                    int x = mDragStartScroll - (int) (ev.getX() - mDownX);
                    scrollTo(Math.max(0, Math.min(max, x)), 0);
                    afterScroll();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int moved = getScrollX() - mDragStartScroll;
                    int target = mCurItem;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        // The target page depends on distance alone, a quarter of the page width
                        // either way. The support library also weighs fling velocity and animates
                        // the settle, while here SETTLING and IDLE are dispatched back to back
                        // around an instant jump.
                        if (moved > getClientWidth() / 4) {
                            target = mCurItem + 1;
                        } else if (moved < -getClientWidth() / 4) {
                            target = mCurItem - 1;
                        }
                    }
                    setScrollState(SCROLL_STATE_SETTLING);
                    setCurrentItemInternal(target, true);
                    setScrollState(SCROLL_STATE_IDLE);
                }
                return true;
        }
        return false;
    }
}
