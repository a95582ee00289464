/*
 * Shows a paged, pull-to-refresh list of template modules from the server and lets the user open
 * one to pick a template inside it. init wires the adapter and the refresh and load-more
 * listeners, then loads the first page. http posts pageNum and pageSize and appends each page to
 * datas, which the adapter displays. Tapping a row's child view opens SelectTemplate2Activity with
 * request code 1001. When that screen returns RESULT_OK with a chosen template, this activity
 * finishes with the same extra, passing the choice back to its own caller.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.http.Template1Data;
import com.selmetix.ui.adapter.SelectTemplate1Adapter;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTemplate1Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    SelectTemplate1Adapter adapter;


    private SwipeRefreshLayout swiperefresh_view;

    /**
     * One-based page index that advances only inside onSuccess, so a failed load leaves it
     * unchanged and the next load-more retries the same page.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    /**
     * The adapter holds this list by reference: http appends to it and onRefresh clears it, so
     * every change must be followed by a notify call.
     */
    private List<Template1Data.DList> datas = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0166);
        // The adapter is assigned inline here, so it must exist before the listener calls below
        // use it.
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new SelectTemplate1Adapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));

        swiperefresh_view = (SwipeRefreshLayout) getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);

        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(this, (RecyclerView) getView(R.id.recyclerView));
        http();
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_QUERY_MODULES)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<Template1Data>(this) {
                    protected void onSuccess(Template1Data t) {
                        // Pages accumulate; after pages 1 and 2 of 20 rows each, datas holds 40
                        // items.
                        datas.addAll(t.getData().getList());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                        // Only an empty page ends paging. A short page such as 7 rows leaves
                        // load-more open, so the next scroll requests one more page; that page
                        // comes back empty and then ends the list.
                        if (t.getData().getList().size() == 0) {
                            adapter.loadMoreEnd();
                        }
                        // After page 1 succeeds pageNum becomes 2, which is the page
                        // onLoadMoreRequested asks for next.
                        pageNum++;
                        swiperefresh_view.setRefreshing(false);
                    }

                    protected void onFail(int errCode, String msg) {
                        adapter.loadMoreFail();
                        swiperefresh_view.setRefreshing(false);
                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode is checked, so any child screen returning RESULT_OK with this extra is
        // forwarded.
        switch (resultCode) {
            case RESULT_OK:
                Template1Data.DList dlist = data.getParcelableExtra("Template1DataDList");
                if (dlist != null) {
                    Intent intent = new Intent();
                    intent.putExtra("Template1DataDList", dlist);
                    // The key is kept unchanged, so SendSMSActivity reads the forwarded template
                    // under its request 1001 exactly as SelectTemplate2Activity wrote it.
                    finish(RESULT_OK, intent);
                }
                break;


        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        bundleData = new Bundle();
        // The keys "title" and "moduleId" match what SelectTemplate2Activity reads from its
        // intent.
        bundleData.putString("title", datas.get(position).getName());
        bundleData.putString("moduleId", datas.get(position).getId());

        skipResult(SelectTemplate2Activity.class, 1001);
    }

    @Override
    public void onRefresh() {
        // Resetting the page and clearing the rows before the request keeps the reloaded first
        // page from being appended after the old rows.
        pageNum = 1;
        datas.clear();
        adapter.notifyDataSetChanged();
        http();
    }

    @Override
    public void onLoadMoreRequested() {
        // pageNum already points at the next page after a successful load
        http();
    }
}
