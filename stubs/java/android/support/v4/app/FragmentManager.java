// Stand-in for the Android support library's v4 FragmentManager (not served by any registry here): only
// what this app and Glide 3.7.0 call. Keeps the fragments of one activity (or one parent fragment) and
// moves them along with the host's state; commit() runs the transaction on the next main-looper turn.
package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final FragmentActivity mActivity;
    private final Fragment mParent;
    final List<Fragment> mActive = new ArrayList<>();
    private final List<FragmentTransaction> mPending = new ArrayList<>();
    private int mCurState = Fragment.INITIALIZING;
    private boolean mExecPosted;
    private Handler mHandler;

    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            mExecPosted = false;
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    FragmentActivity getHost() {
        return mParent != null ? mParent.mHost : mActivity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mActive.size() - 1; i >= 0; i--) {
            Fragment f = mActive.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    /** Runs every committed transaction that has not run yet; true if there was one. */
    public boolean executePendingTransactions() {
        // Runs whatever thread calls it, with no main-thread or re-entrancy check; the support
        // library throws IllegalStateException in both cases.
        boolean did = false;
        while (!mPending.isEmpty()) {
            FragmentTransaction t = mPending.remove(0);
            t.run();
            did = true;
        }
        return did;
    }

    void enqueue(FragmentTransaction t) {
        mPending.add(t);
        if (!mExecPosted) {
            mExecPosted = true;
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(mExecCommit);
        }
    }

    int targetState(Fragment f) {
        int state = mCurState;
        if (!f.mAdded) {
            state = Fragment.INITIALIZING;
        } else if (f.mDetached && state > Fragment.CREATED) {
            state = Fragment.CREATED;
        }
        return state;
    }

    void addFragment(Fragment f) {
        f.mManager = this;
        f.mParentFragment = mParent;
        f.mAdded = true;
        if (!mActive.contains(f)) {
            mActive.add(f);
        }
        f.moveToState(targetState(f));
    }

    void moveFragment(Fragment f) {
        f.moveToState(targetState(f));
    }

    void dispatchState(int state) {
        boolean down = state < mCurState;
        mCurState = state;
        List<Fragment> copy = new ArrayList<>(mActive);
        if (down) {
            // 后加的先退
            for (int i = copy.size() - 1; i >= 0; i--) {
                moveFragment(copy.get(i));
            }
        } else {
            for (Fragment f : copy) {
                moveFragment(f);
            }
        }
    }

    void dispatchLowMemory() {
        for (Fragment f : new ArrayList<>(mActive)) {
            if (f.mState > Fragment.INITIALIZING) {
                f.dispatchLowMemory();
            }
        }
    }
}
