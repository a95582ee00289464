// Stand-in for the Android support library's v4 Fragment (not served by any registry here): only what this
// app and Glide 3.7.0's support path call. A plain object whose lifecycle its FragmentManager drives.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mManager;
    Fragment mParentFragment;
    FragmentManager mChildManager;
    String mTag;
    int mContainerId;
    ViewGroup mContainer;
    boolean mAdded;
    boolean mDetached;
    boolean mHidden;
    private Bundle mArguments;
    private View mView;
    private boolean mUserVisibleHint = true;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildManager == null) {
            mChildManager = new FragmentManager(null, this);
            mChildManager.dispatchState(mState);
        }
        return mChildManager;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    private FragmentActivity requireHost() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        return mHost;
    }

    public final Resources getResources() {
        return requireHost().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        requireHost().startActivityForResult(intent, requestCode);
    }

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    public View getView() {
        return mView;
    }

    /**
     * Only stored in this stub and never read, while the library's Fragment uses a false hint to
     * defer starting the fragment.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        mUserVisibleHint = isVisibleToUser;
    }

    // ---- lifecycle callbacks (overridden by subclasses) ----

    public void onAttach(Context context) {
        if (mHost != null) {
            onAttach((Activity) mHost);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    // ---- state machine, driven by FragmentManager ----

    FragmentActivity hostActivity() {
        if (mManager != null) {
            return mManager.getHost();
        }
        return null;
    }

    void moveToState(int target) {
        while (mState < target) {
            switch (mState) {
                case INITIALIZING:
                    mHost = hostActivity();
                    onAttach((Context) mHost);
                    // Saved state is always null here, as the stub never saves or restores
                    // fragment state; the library passes the saved Bundle back after recreation.
                    onCreate(null);
                    break;
                case CREATED:
                    // Only onCreateView runs on this step; the library's Fragment also calls
                    // onViewCreated and onActivityCreated, which this stub neither calls nor
                    // declares.
                    createView();
                    break;
                case ACTIVITY_CREATED:
                    onStart();
                    break;
                case STARTED:
                    onResume();
                    break;
            }
            mState++;
            if (mChildManager != null) {
                mChildManager.dispatchState(mState);
            }
        }
        while (mState > target) {
            if (mChildManager != null) {
                mChildManager.dispatchState(mState - 1);
            }
            switch (mState) {
                case RESUMED:
                    onPause();
                    break;
                case STARTED:
                    onStop();
                    break;
                case ACTIVITY_CREATED:
                    onDestroyView();
                    if (mView != null && mView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mView.getParent()).removeView(mView);
                    }
                    mView = null;
                    break;
                case CREATED:
                    onDestroy();
                    onDetach();
                    mHost = null;
                    break;
            }
            mState--;
        }
    }

    private void createView() {
        ViewGroup container = mContainer;
        if (container == null && mContainerId != 0) {
            View found = null;
            if (mParentFragment != null && mParentFragment.getView() != null) {
                found = mParentFragment.getView().findViewById(mContainerId);
            }
            if (found == null) {
                found = mHost.findViewById(mContainerId);
            }
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(mContainerId) + " for fragment " + this);
            }
            container = (ViewGroup) found;
        }
        View view = onCreateView(mHost.getLayoutInflater(), container, null);
        mView = view;
        if (view != null) {
            if (view.getParent() != null && view.getParent() != container) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (container != null && view.getParent() == null) {
                container.addView(view);
            }
            if (mHidden) {
                view.setVisibility(View.GONE);
            }
        }
    }

    void dispatchLowMemory() {
        onLowMemory();
        if (mChildManager != null) {
            mChildManager.dispatchLowMemory();
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
                + (mTag != null ? " " + mTag : "") + "}";
    }
}
