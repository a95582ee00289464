/*
 * Base class for the app's fragments: it inflates a subclass's layout once, then calls the
 * subclass's init hook, and offers null-tolerant helpers that look up child views by id and set
 * text, images, adapters, visibility and click handling. Views found by id are cached in a sparse
 * array, so later lookups skip findViewById. Activities are launched through one reused Intent,
 * and bundleData is attached as its extras and then cleared. Every click registered through
 * setViewClick goes to this fragment's onClick, which subclasses override to switch on the view
 * id.
 */
package com.selmetix.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetix.ui.activity.BaseActivity;
import com.zhy.autolayout.utils.AutoUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener{

    protected final String TAG = getClass().getSimpleName();

    protected View mView;

    protected Intent mIntent;

    /**
     * Cache of child views keyed by view id. It is filled lazily by getView and created in
     * onCreate, so it exists before onCreateView runs.
     */
    private SparseArray<View> mViews;

    /**
     * Extras for the next skip or skipResult call. It starts as the saved state passed to
     * onCreateView, and subclasses replace it with a fresh Bundle just before launching.
     */
    protected Bundle bundleData;

    /**
     * Mirrors the last value passed to setUserVisibleHint, so it is false until the fragment is
     * first reported visible.
     */
    private boolean isShow;

    private Uri cropUri;

    private Uri fileUri;

    /**
     * The cast works only after onCreateView has set mContext from the inflated view, and only
     * when the hosting activity is a BaseActivity.
     */
    protected BaseActivity getBaseActivity(){
        return (BaseActivity)mContext;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle saveInstanceState) {
       bundleData = saveInstanceState;
        // The inflated view is kept in mView and reused, so inflation, AutoUtils scaling and init
        // happen once per fragment instance even if the view is requested again.
        if(mView == null){
            mView = inflater.inflate(getContentViewId(), container,false);
            AutoUtils.auto(mView);
            mContext = mView.getContext();
            init();
        }
        return mView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntent = new Intent();
        mViews  =  new SparseArray<>();
    }

    /**
     * Set only in onCreateView from the inflated view's context; it stays null until then.
     */
    protected Context mContext;

    /**
     * Called once, right after the layout is inflated and mContext is set, so subclasses can use
     * getView and the setters from here.
     */
    protected abstract void init();

    protected abstract int getContentViewId();

    /**
     * Launches the activity with the shared mIntent, copying bundleData into its extras first if a
     * bundle is pending.
     */
    protected void skip(Class activity){
        mIntent.setClass(mView.getContext(), activity);
        if(bundleData != null){
            mIntent.putExtras(bundleData);
        }
        getActivity().startActivity(mIntent);
        // Clearing the pending bundle means the next launch adds no bundle unless a caller sets a
        // new one.
        bundleData = null;
    }


    public boolean isShow(){
        return isShow;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isShow = true;
        } else{
            isShow = false;
        }
    }

    protected void skipResult(Class activity,int requestCode){
        mIntent.setClass(mView.getContext(), activity);
        if(bundleData != null){
            mIntent.putExtras(bundleData);
        }
        getActivity().startActivityForResult(mIntent, requestCode);
        bundleData = null;
    }

    /**
     * Looks in the cache first; on a miss it searches the inflated view and caches the result. It
     * returns null before onCreateView, and the unchecked cast means a wrong target type fails
     * with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null && mView != null) {
                view = mView.findViewById(viewId);
                mViews.put(viewId, view);
        }
        return (T) view;
    }


    /**
     * Reads only the cache and does no findViewById, so it returns null unless getView has already
     * been called for this id.
     */
    protected ListView getLiseView(int viewId){
        ListView view = (ListView)mViews.get(viewId);
        return view;
    }

    protected RadioGroup getRadioGroup(int viewId){
        RadioGroup view = getView(viewId);
        return view;
    }

    protected RadioButton getRadioButton(int viewId){
        RadioButton view = getView(viewId);
        return view;
    }

    protected EditText getEditText(int viewId){
        EditText view = getView(viewId);
        return view;
    }

    protected void setRecyclerViewLayoutManager(int viewId,RecyclerView.LayoutManager layoutManager){
        RecyclerView view = getView(viewId);
        if(view != null){
            view.setLayoutManager(layoutManager);
        }
    }

    /**
     * Routes the view's clicks to this fragment's onClick; a missing id is silently ignored.
     */
    protected void setViewClick(int viewId){
        View view = getView(viewId);
        if(view != null){
            view.setOnClickListener(this);
        }
    }

    protected ImageView setImageDrawable(int viewId,Drawable drawable){
        ImageView view = getView(viewId);
        if(view != null){
            view.setImageDrawable(drawable);
        }
        return view;
    }

    protected void setImageDrawable(int viewId,int imgid){
        ImageView view = getView(viewId);
        if(view != null){
            view.setImageResource(imgid);
        }
    }

    protected void setImageBitmap(int viewId,Bitmap bitmap){
        ImageView view = getView(viewId);
        if(view != null){
            view.setImageBitmap(bitmap);
        }
    }

    protected void setText(int viewId,int res_id){
        TextView view = getView(viewId);
        if(view != null){
            view.setText(res_id);
        }
    }

    protected  void toast(String text){
        Toast.makeText(getContext(),text,Toast.LENGTH_SHORT).show();
    }

    protected void setText(int viewId,String str){
        TextView view = getView(viewId);
        if(view != null){
            view.setText(str);
        }
    }

    protected void setEnabled(int viewId,boolean b){
        View view = getView(viewId);
        if(view != null){
            view.setEnabled(b);
        }
    }

    protected void setRecyclerViewAdapter(int view_id,RecyclerView.Adapter adapter){
        RecyclerView view = getView(view_id);
        if(view != null){
            view.setAdapter(adapter);
        }
    }

    protected void setListViewAdapter(int view_id, BaseAdapter adapter){
        ListView listView = getView(view_id);
        if(listView != null){
            listView.setAdapter(adapter);
        }
    }

    /**
     * False maps to GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    protected void setVisible(int view_id,boolean b){
        View view = getView(view_id);
        if(view != null){
            view.setVisibility(b?View.VISIBLE:View.GONE);
        }
    }



    /**
     * Empty default so subclasses that register clicks can override it and call super without
     * effect.
     */
    @Override
    public void onClick(View v) {

    }
}
