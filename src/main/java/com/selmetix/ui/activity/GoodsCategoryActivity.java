/*
 * Lists the user's goods categories from the server, lets the user add one through an edit dialog
 * opened from the menu icon, and opens EditCommodityActivity for a tapped category. request()
 * reloads the list and rebuilds the adapter. It runs at start-up, after a successful add and on
 * every restart, so the list reflects edits made on the next screen.
 */
package com.selmetix.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.GoodsCategoryBean;
import com.selmetix.ui.adapter.GoodsCategoryAdapter;
import com.selmetix.ui.dialog.CommonEditViewDialog;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类
 */
public class GoodsCategoryActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    List<GoodsCategoryBean.DataBean> bean = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_goods_category;
    }

    GoodsCategoryAdapter adapter;
    CommonEditViewDialog dialog;

    @Override
    protected void init() {
        request();
        setText(R.id.title, R.string.system_91);
        // Bounds must be set before setCompoundDrawables, which does not size the drawable itself.
        Drawable rightDrawable = getResources().getDrawable(R.drawable.ico_add);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
                rightDrawable.getMinimumHeight());
        getTextView(R.id.menu).setCompoundDrawables(null, null, rightDrawable, null);
        setViewClick(R.id.menu);
        dialog = new CommonEditViewDialog(this);
        dialog.setTitleText(R.string.system_95);
        dialog.setEditHintText(R.string.system_96);
        dialog.setOnClickListener(this);
        dialog.setOnAffirmReturnTextListener(new CommonEditViewDialog.OnAffirmReturnTextListener() {
            @Override
            public boolean affirmReturnTextListener(String string, Message affirmMessage) {
                // The typed text is sent unchanged; addCategory closes the dialog only when the
                // server replies with HTTP code 200.
                addCategory(string);
                return false;
            }
        });
    }

    private void addCategory(String className) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("className",className);
        OkHttpUtils.post().url(UrlAddress.URL_ADD_GOODS_CLASS)
                .params(map).build().execute(new HttpArrayCallback<BaseBean>(this) {

            @Override
            protected void onSuccess(BaseBean data) {
                // The input is cleared before dismissing so the next opening starts empty, and the
                // list is then reloaded to show the new category.
                if (data.getHttpCode() == 200){
                    dialog.setEditText("");
                    dialog.dismiss();
                    showAffirmMessage(getString(R.string.text_05));
                    request();
                }
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    private void request() {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_GOODS_CLASS)
                .params(map).build().execute(new HttpArrayCallback<GoodsCategoryBean>(this) {
            @Override
            protected void onSuccess(GoodsCategoryBean data) {
                // bean is replaced by the new list, so positions in onItemChildClick index the
                // latest response.
                bean = data.getData();
                setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(GoodsCategoryActivity.this));
                // A new adapter and layout manager are set on every reload, so the child click
                // listener has to be attached again each time.
                setRecyclerViewAdapter(R.id.recyclerView, adapter = new GoodsCategoryAdapter(bean));
                adapter.setOnItemChildClickListener(GoodsCategoryActivity.this);
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu:
                dialog.show();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        request();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.goods_category_relative:
                // Position 0 never opens the editor; any other row passes its name and id as
                // classifyName and id.
                if (position != 0){
                    bundleData = new Bundle();
                    bundleData.putString("classifyName",bean.get(position).getName());
                    bundleData.putString("id",bean.get(position).getId());
                    skip(EditCommodityActivity.class);
                }
                break;
        }
    }
}
