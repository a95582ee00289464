/*
 * Lists stores and opens AddStoreManageActivity either to add a store or to edit one. request
 * posts the user's token, then builds a new adapter over the returned list and hooks up its row
 * clicks. The add icon on the menu opens the screen with type 2 and nothing else, while a row tap
 * sends type 1 with that store's id and name. onRestart runs request again, so changes made there
 * appear on return.
 */
package com.selmetix.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.StoreListBean;
import com.selmetix.ui.adapter.StoreManageAdapter;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//门店管理
public class StoreManageActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private StoreManageAdapter adapter;
    /**
     * Replaced by each successful request. The position given to row clicks indexes this list.
     */
    private List<StoreListBean.DataBean> bean = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_store_manage;
    }

    @Override
    protected void init() {

        setText(R.id.title, R.string.system_118);

        //菜单右侧显示添加图标
        Drawable rightDrawable = getResources().getDrawable(R.drawable.ico_add);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        getTextView(R.id.menu).setCompoundDrawables(null, null, rightDrawable, null);
        setViewClick(R.id.menu);
        request();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu:
                bundleData = new Bundle();
                // Type 2 carries no store fields, unlike the row-tap path, which sends type 1 with
                // id and name.
                bundleData.putInt("type", 2);
                skip(AddStoreManageActivity.class);
                break;
            default:
                break;
        }
    }

    private void request() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST)
                .params(map)
                .build().
                execute(new HttpArrayCallback<StoreListBean>(this) {
                    @Override
                    protected void onSuccess(StoreListBean data) {
                        // A new layout manager, adapter and child-click listener are set on every
                        // success. On failure the previous list stays shown.
                        bean = data.getData();
                        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(StoreManageActivity.this));
                        adapter = new StoreManageAdapter(bean);
                        setRecyclerViewAdapter(R.id.recyclerView, adapter);
                        adapter.setOnItemChildClickListener(StoreManageActivity.this);
                    }

                    @Override
                    protected void onFail(int code, String failMsg) {
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the store list when the user returns from another screen.
        request();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.manage_relative:
                // Row 0 never opens the edit screen. For example, tapping position 2 sends
                // bean.get(2)'s id and name.
                if (position != 0) {
                    bundleData = new Bundle();
                    bundleData.putInt("type", 1);
                    bundleData.putString("id", bean.get(position).getId());
                    bundleData.putString("name", bean.get(position).getName());
                    skip(AddStoreManageActivity.class);
                }
                break;
            default:
                break;
        }
    }
}
