// Stand-in for the Android support library's v7 RecyclerView (not served by any registry here): only what
// this app (and its list-adapter stand-ins) call. One ViewHolder per item, created and bound whenever the
// adapter reports a change; no view recycling. The LayoutManager places the item views on each layout
// pass; a wrap_content RecyclerView takes the size of what was placed. Content taller than the view can be
// dragged vertically when the manager scrolls vertically.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, every item-level notice rebuilds every holder, dragging moves the whole view
 * with View.scrollTo, and a released drag never flings.
 */
public class RecyclerView extends ViewGroup {

    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<View> mScrap = new ArrayList<>();
    private final Recycler mRecycler = new Recycler();
    private final State mState = new State();
    private boolean mRebuildPending;
    private boolean mInLayout;

    // 当前布局轮次的尺寸与测量模式，LayoutManager.getWidth()/getHeight() 读它们
    int mLayoutWidth;
    int mLayoutHeight;
    int mWidthMode = MeasureSpec.EXACTLY;
    int mHeightMode = MeasureSpec.EXACTLY;

    private int mContentHeight;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDragStartScroll;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mState.mOwner = this;
    }

    // ---------------- adapter / manager ----------------

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null && !adapter.mObservers.contains(this)) {
            adapter.mObservers.add(this);
        }
        // The library's scrollTo only logs a warning and does nothing; this stub scrolls the view
        // itself, so getScrollY can be nonzero.
        scrollTo(0, 0);
        onDataChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null && layout.mRecyclerView != this) {
                throw new IllegalArgumentException("LayoutManager " + layout
                        + " is already attached to a RecyclerView: " + layout.mRecyclerView);
            }
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /** Called by the adapter on any change: all holders are built again (now, or before the next measure). */
    void onDataChanged() {
        if (!mInLayout && mLayout != null && isAttachedToWindow()) {
            // as the library does: a shown list binds its rows in the next layout pass, after the caller's code ran
            mRebuildPending = true;
            requestLayout();
            return;
        }
        if (mInLayout) {
            mRebuildPending = true;
            // A change notice that arrives during a layout pass is deferred to a posted layout
            // request here, whereas the library throws an IllegalStateException.
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
            return;
        }
        // With no manager, or when not attached to a window, the adapter's create and bind
        // callbacks run inside this call, whereas the library binds only during a layout pass.
        rebuild();
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        mRebuildPending = false;
        for (ViewHolder holder : mHolders) {
            holder.mOwner = null;
            holder.mPosition = NO_POSITION;
        }
        mHolders.clear();
        mScrap.clear();
        removeAllViews();
        if (mAdapter != null) {
            int count = mAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                int type = mAdapter.getItemViewType(i);
                ViewHolder holder = mAdapter.onCreateViewHolder(this, type);
                if (holder == null) {
                    throw new IllegalStateException("onCreateViewHolder returned null for position " + i);
                }
                if (holder.itemView.getParent() != null) {
                    throw new IllegalStateException("ViewHolder views must not be attached when created");
                }
                holder.mItemViewType = type;
                holder.mPosition = i;
                holder.mOwner = this;
                mHolders.add(holder);
                mAdapter.onBindViewHolder(holder, i);
            }
            for (ViewHolder holder : mHolders) {
                addView(holder.itemView);
            }
        }
        requestLayout();
        invalidate();
    }

    // ---------------- layout ----------------

    private void runManagerLayout() {
        mInLayout = true;
        try {
            if (mRebuildPending) {
                mInLayout = false;
                rebuild();
                mInLayout = true;
            }
            mLayout.onLayoutChildren(mRecycler, mState);
            // what the manager scrapped and did not put back is dropped
            for (View v : mScrap) {
                removeDetachedView(v, false);
            }
            mScrap.clear();
        } finally {
            mInLayout = false;
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int wMode = MeasureSpec.getMode(widthSpec);
        int hMode = MeasureSpec.getMode(heightSpec);
        int wSize = MeasureSpec.getSize(widthSpec);
        int hSize = MeasureSpec.getSize(heightSpec);
        if (mLayout == null) {
            setMeasuredDimension(wMode == MeasureSpec.UNSPECIFIED ? getPaddingLeft() + getPaddingRight() : wSize,
                    hMode == MeasureSpec.UNSPECIFIED ? getPaddingTop() + getPaddingBottom() : hSize);
            return;
        }
        mLayoutWidth = wMode == MeasureSpec.UNSPECIFIED ? 0 : wSize;
        mLayoutHeight = hMode == MeasureSpec.UNSPECIFIED ? 0 : hSize;
        mWidthMode = wMode;
        mHeightMode = hMode;
        runManagerLayout();
        int width = wSize;
        int height = hSize;
        if (wMode != MeasureSpec.EXACTLY || hMode != MeasureSpec.EXACTLY) {
            int right = 0;
            int bottom = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int rm = 0;
                int bm = 0;
                if (child.getLayoutParams() instanceof MarginLayoutParams) {
                    rm = ((MarginLayoutParams) child.getLayoutParams()).rightMargin;
                    bm = ((MarginLayoutParams) child.getLayoutParams()).bottomMargin;
                }
                right = Math.max(right, child.getRight() + rm);
                bottom = Math.max(bottom, child.getBottom() + bm);
            }
            if (wMode == MeasureSpec.UNSPECIFIED) {
                width = right + getPaddingRight();
            } else if (wMode == MeasureSpec.AT_MOST) {
                width = Math.min(wSize, Math.max(right + getPaddingRight(), getSuggestedMinimumWidth()));
                if (getLayoutParams() != null && getLayoutParams().width == LayoutParams.MATCH_PARENT) {
                    width = wSize;
                }
            }
            if (hMode == MeasureSpec.UNSPECIFIED) {
                height = bottom + getPaddingBottom();
            } else if (hMode == MeasureSpec.AT_MOST) {
                height = Math.min(hSize, Math.max(bottom + getPaddingBottom(), getSuggestedMinimumHeight()));
                if (getLayoutParams() != null && getLayoutParams().height == LayoutParams.MATCH_PARENT) {
                    height = hSize;
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        mLayoutWidth = r - l;
        mLayoutHeight = b - t;
        mWidthMode = MeasureSpec.EXACTLY;
        mHeightMode = MeasureSpec.EXACTLY;
        runManagerLayout();
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                bottom = Math.max(bottom, child.getBottom());
            }
        }
        mContentHeight = bottom + getPaddingBottom();
        int maxScroll = Math.max(0, mContentHeight - mLayoutHeight);
        if (getScrollY() > maxScroll) {
            scrollTo(0, maxScroll);
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout != null) {
            return mLayout.generateDefaultLayoutParams();
        }
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // called from LayoutManager
    void scrapAll() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            detachViewFromParent(i);
            mScrap.add(0, child);
        }
    }

    void addFromManager(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null || !checkLayoutParams(lp)) {
            lp = lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
        }
        if (mScrap.remove(child)) {
            attachViewToParent(child, -1, lp);
        } else if (child.getParent() == null) {
            addViewInLayout(child, -1, lp, true);
        } else if (child.getParent() != this) {
            throw new IllegalStateException("View " + child + " already has another parent");
        }
    }

    // ---------------- vertical drag ----------------

    private int maxScrollY() {
        return Math.max(0, mContentHeight - getHeight());
    }

    private boolean canDrag() {
        return mLayout != null && mLayout.canScrollVertically() && maxScrollY() > 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        return Math.max(mContentHeight, getHeight());
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragStartScroll = getScrollY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canDrag()) {
                    float dy = ev.getY() - mDownY;
                    // The library starts a vertical drag once the movement passes the touch slop;
                    // this stub also needs the movement to be more vertical than horizontal and
                    // the content to be taller than the view.
                    if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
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
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragStartScroll = getScrollY();
                return canDrag();
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canDrag() && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    startDrag();
                }
                if (mDragging) {
                    int y = mDragStartScroll - (int) (ev.getY() - mDownY);
                    scrollTo(0, Math.max(0, Math.min(maxScrollY(), y)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The library starts a fling from the release velocity here; this stub just stops
                // at the last drag position.
                mDragging = false;
                return true;
        }
        return false;
    }

    // ================= nested types =================

    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((MarginLayoutParams) source);
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;
        RecyclerView mOwner;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The item's position in the adapter, or NO_POSITION once the holder is no longer shown. */
        public final int getAdapterPosition() {
            // Between a change notice and the deferred rebuild this stub still returns the old
            // position, whereas the library gives NO_POSITION once notifyDataSetChanged has marked
            // the holders invalid.
            return mOwner == null ? NO_POSITION : mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(mObservers)) {
                rv.onDataChanged();
            }
        }

        /**
         * A brand-new holder is created and bound for every item here, whereas the library rebinds
         * and animates only the given positions.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    /** Hands the LayoutManager the item view of a position. */
    public final class Recycler {
        public View getViewForPosition(int position) {
            if (position < 0 || position >= mHolders.size()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position
                        + ", item count " + mHolders.size());
            }
            return mHolders.get(position).itemView;
        }
    }

    public static class State {
        RecyclerView mOwner;

        /** The item count as of the adapter's last change notice. */
        public int getItemCount() {
            return mOwner == null ? 0 : mOwner.mHolders.size();
        }
    }

    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        /**
         * The library logs an error when a manager does not override this method; this stub
         * silently places nothing.
         */
        public void onLayoutChildren(Recycler recycler, State state) {
        }

        public boolean canScrollVertically() {
            return false;
        }

        public boolean canScrollHorizontally() {
            return false;
        }

        public void detachAndScrapAttachedViews(Recycler recycler) {
            if (mRecyclerView != null) {
                mRecyclerView.scrapAll();
            }
        }

        public void addView(View child) {
            mRecyclerView.addFromManager(child);
        }

        /** Measures the child against the RecyclerView's size less padding, margins and the given used space. */
        public void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int wSpec = childSpec(getWidth(), mRecyclerView.mWidthMode,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + widthUsed,
                    lp.width, canScrollHorizontally());
            int hSpec = childSpec(getHeight(), mRecyclerView.mHeightMode,
                    getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + heightUsed,
                    lp.height, canScrollVertically());
            child.measure(wSpec, hSpec);
        }

        /**
         * Spec for one axis of a child. Along a scrolling axis a wrap_content child is unbounded; a
         * fixed size is always exact; match_parent takes the space left when the parent's size is known.
         */
        static int childSpec(int parentSize, int parentMode, int used, int childDimension, boolean scrolls) {
            int size = Math.max(0, parentSize - used);
            if (childDimension >= 0) {
                return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
            }
            if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                if (parentMode == MeasureSpec.UNSPECIFIED) {
                    return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                }
                // Along a scrolling axis the library measures a match_parent child EXACTLY under
                // an AT_MOST parent; this stub passes the AT_MOST mode on unchanged.
                return MeasureSpec.makeMeasureSpec(size, parentMode);
            }
            // WRAP_CONTENT
            if (scrolls || parentMode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }

        public int getDecoratedMeasuredWidth(View child) {
            return child.getMeasuredWidth();
        }

        public int getDecoratedMeasuredHeight(View child) {
            return child.getMeasuredHeight();
        }

        public void layoutDecorated(View child, int left, int top, int right, int bottom) {
            child.layout(left, top, right, bottom);
        }

        public int getWidth() {
            return mRecyclerView == null ? 0 : mRecyclerView.mLayoutWidth;
        }

        public int getHeight() {
            return mRecyclerView == null ? 0 : mRecyclerView.mLayoutHeight;
        }

        public int getPaddingLeft() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingLeft();
        }

        public int getPaddingTop() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingTop();
        }

        public int getPaddingRight() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingRight();
        }

        public int getPaddingBottom() {
            return mRecyclerView == null ? 0 : mRecyclerView.getPaddingBottom();
        }

        public int getItemCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.mHolders.size();
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }
    }
}
