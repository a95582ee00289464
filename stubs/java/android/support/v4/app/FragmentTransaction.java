// Stand-in for the Android support library's v4 FragmentTransaction (not served by any registry here):
// only what this app and Glide 3.7.0 call, plus attach/detach for FragmentPagerAdapter.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {

    private static final int OP_ADD = 1;
    private static final int OP_HIDE = 2;
    private static final int OP_SHOW = 3;
    private static final int OP_DETACH = 4;
    private static final int OP_ATTACH = 5;

    private static class Op {
        int cmd;
        Fragment fragment;
        int containerId;
        ViewGroup container;
        String tag;
    }

    private final FragmentManager mManager;
    private final List<Op> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction op(int cmd, Fragment f) {
        if (f == null) {
            throw new NullPointerException("fragment == null");
        }
        Op op = new Op();
        op.cmd = cmd;
        op.fragment = f;
        mOps.add(op);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        op(OP_ADD, fragment);
        Op op = mOps.get(mOps.size() - 1);
        op.containerId = containerViewId;
        op.tag = tag;
        return this;
    }

    /** 无界面的 fragment（例如 Glide 的生命周期 fragment） */
    public FragmentTransaction add(Fragment fragment, String tag) {
        return add(0, fragment, tag);
    }

    /** FragmentPagerAdapter 用：页面直接放进给定的容器 */
    FragmentTransaction add(ViewGroup container, Fragment fragment, String tag) {
        add(container.getId(), fragment, tag);
        mOps.get(mOps.size() - 1).container = container;
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(OP_HIDE, fragment);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(OP_SHOW, fragment);
    }

    public FragmentTransaction detach(Fragment fragment) {
        return op(OP_DETACH, fragment);
    }

    public FragmentTransaction attach(Fragment fragment) {
        return op(OP_ATTACH, fragment);
    }

    private void markCommitted() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
    }

    /** Runs on the next turn of the main looper (or at executePendingTransactions). */
    public int commit() {
        // There is no check for the host's state having been saved, so commit after
        // onSaveInstanceState does not throw here as it does in the support library.
        markCommitted();
        mManager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    public void commitNow() {
        markCommitted();
        run();
    }

    public void commitNowAllowingStateLoss() {
        commitNow();
    }

    void run() {
        for (Op op : mOps) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    if (f.mManager != null && f.mManager != mManager) {
                        throw new IllegalStateException("Fragment already added to another manager: " + f);
                    }
                    if (op.tag != null) {
                        // A tag given here replaces any tag the fragment already had; the support
                        // library throws IllegalStateException when the fragment already has a
                        // different tag.
                        f.mTag = op.tag;
                    }
                    f.mContainerId = op.containerId;
                    if (op.container != null) {
                        f.mContainer = op.container;
                    }
                    mManager.addFragment(f);
                    break;
                case OP_HIDE:
                    if (!f.mHidden) {
                        f.mHidden = true;
                        if (f.getView() != null) {
                            f.getView().setVisibility(View.GONE);
                        }
                        f.onHiddenChanged(true);
                    }
                    break;
                case OP_SHOW:
                    if (f.mHidden) {
                        f.mHidden = false;
                        if (f.getView() != null) {
                            f.getView().setVisibility(View.VISIBLE);
                        }
                        f.onHiddenChanged(false);
                    }
                    break;
                case OP_DETACH:
                    if (!f.mDetached) {
                        f.mDetached = true;
                        mManager.moveFragment(f);
                    }
                    break;
                case OP_ATTACH:
                    if (f.mDetached) {
                        f.mDetached = false;
                        mManager.moveFragment(f);
                    }
                    break;
            }
        }
    }
}
