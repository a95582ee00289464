/*
 * Lists hardware items fetched from the server in a RecyclerView and opens a detail screen when an
 * item is tapped. Each time the fragment is reported visible, request re-fetches the list and
 * installs a new layout manager and a new adapter built on the returned list. A tap reads the item
 * at that position from the same list, puts its pictures in the application singleton and its text
 * fields in bundleData, and launches DetailsHardwareActivity through skip.
 */
package com.selmetix.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.APPlication;
import com.selmetix.R;
import com.selmetix.bean.HardwareBean;
import com.selmetix.ui.activity.DetailsHardwareActivity;
import com.selmetix.ui.adapter.HardwareAdapter;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class HardwareFragment extends BaseFragment implements BaseQuickAdapter.OnItemChildClickListener {

    private HardwareAdapter adapter;
    /**
     * Replaced by each successful request. The adapter is built on this same list object, so
     * adapter positions index it directly.
     */
    private  List<HardwareBean.DataBean.ListBean>hardwareList = new ArrayList<>();


    @Override
    protected int getContentViewId() {
        return R.layout.hardware_fragment;
    }

    @Override
    protected void init() {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetching on every visible hint keeps the list fresh, but it also means repeated requests
        // while the user switches pages.
        if (isVisibleToUser){
            request();
        }
    }





    /**
     * Posts an empty parameter map. Because the setters do nothing when the view is not found, a
     * response that arrives before the view exists leaves no adapter attached.
     */
    private void request(){
        Map<String,String>map = new HashMap<>();

        OkHttpUtils.post().url(UrlAddress.SELECT_ALL).
                params(map).
                build().execute(new HttpArrayCallback<HardwareBean>(getContext()) {

            @Override
            protected void onSuccess(HardwareBean data) {
                hardwareList = data.getData().getList();
                // A new layout manager and adapter are set on each response, so scroll position is
                // not kept between refreshes.
                setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(getContext()));
                setRecyclerViewAdapter(R.id.recyclerView,adapter = new HardwareAdapter(hardwareList,getContext()));
                adapter.setOnItemChildClickListener(HardwareFragment.this);
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()){
            case R.id.hardware_item:

                // The pictures go through the APPlication singleton rather than the bundle, so the
                // detail screen reads them from there.
                APPlication.getInstance().goodsBean = hardwareList.get(position).getPictures();
                // A fresh bundle is built per tap, and skip clears it after launching.
                bundleData = new Bundle();
                bundleData.putString("id",hardwareList.get(position).getId());
                bundleData.putString("title",hardwareList.get(position).getTitle());
                bundleData.putString("subtitle",hardwareList.get(position).getSubtitle());
                bundleData.putString("price",hardwareList.get(position).getPrice());
                bundleData.putString("detail",hardwareList.get(position).getDetail());
                skip(DetailsHardwareActivity.class);



                break;

        }

    }
}
