// Stand-in for the Android support library's v4 SwipeRefreshLayout (not served by any registry here):
// hosts one content child filling it. Pulling down while the content is at its top (and the layout is
// enabled) past a threshold starts a refresh: a spinner shows and the listener's onRefresh runs.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar mSpinner;
    private final int mSpinnerSize;
    private final int mTriggerDistance;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownX;
    private float mDownY;
    private boolean mPulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mSpinnerSize = (int) (40 * density);
        mTriggerDistance = (int) (64 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A plain indeterminate ProgressBar is shown in place; the support library draws a
        // circular spinner that slides down with the pull.
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(GONE);
        addView(mSpinner, new LayoutParams(mSpinnerSize, mSpinnerSize));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows or hides the spinner; does not call the listener (as on the real widget). */
    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mSpinner.setVisibility(refreshing ? VISIBLE : GONE);
        if (refreshing) {
            mSpinner.bringToFront();
        }
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** The content child: the first child that is not the spinner. */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mSpinner) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View target = getTarget();
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int padW = getPaddingLeft() + getPaddingRight();
        int padH = getPaddingTop() + getPaddingBottom();
        if (target != null && (wMode == MeasureSpec.UNSPECIFIED || hMode == MeasureSpec.UNSPECIFIED)) {
            target.measure(getChildMeasureSpec(widthMeasureSpec, padW, LayoutParams.MATCH_PARENT),
                    getChildMeasureSpec(heightMeasureSpec, padH, LayoutParams.MATCH_PARENT));
            if (wMode == MeasureSpec.UNSPECIFIED) {
                width = target.getMeasuredWidth() + padW;
            }
            if (hMode == MeasureSpec.UNSPECIFIED) {
                height = target.getMeasuredHeight() + padH;
            }
        }
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - padW), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - padH), MeasureSpec.EXACTLY));
        }
        mSpinner.measure(MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        int left = (getMeasuredWidth() - mSpinnerSize) / 2;
        int top = getPaddingTop() + mSpinnerSize / 2;
        mSpinner.layout(left, top, left + mSpinnerSize, top + mSpinnerSize);
    }

    private boolean canPull() {
        View target = getTarget();
        return isEnabled() && !mRefreshing && target != null && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && canPull()) {
                    float dy = ev.getY() - mDownY;
                    // The move must also be more vertical than horizontal; the support library
                    // starts the pull on vertical distance past the touch slop alone.
                    if (dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)) {
                        mPulling = true;
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = getTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && canPull() && ev.getY() - mDownY > mTouchSlop) {
                    mPulling = true;
                }
                if (mPulling && target != null) {
                    float pulled = Math.max(0, ev.getY() - mDownY) / 2;
                    // The content itself is shifted down, by half the finger distance and at most
                    // twice the trigger distance; the support library leaves the content in place
                    // and moves only the spinner.
                    target.setTranslationY(Math.min(pulled, mTriggerDistance * 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    boolean trigger = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (ev.getY() - mDownY) / 2 >= mTriggerDistance;
                    if (target != null) {
                        target.setTranslationY(0);
                    }
                    if (trigger) {
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                }
                return true;
        }
        return false;
    }
}
