/*
 * Lists, in pages, the templates of one module under a header showing the module's title, and
 * returns the single row the user marks. moduleId and title come from intent extras set by the
 * calling screen. http posts pageNum, pageSize and moduleId and appends results to datas. Taps on
 * a row's child view move the isSelect flag to that row. The print button returns the first
 * flagged row with RESULT_OK under "Template1DataDList", or shows a toast when none is flagged.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.http.Template1Data;
import com.selmetix.ui.adapter.SelectTemplate2Adapter;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectTemplate2Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {


    SelectTemplate2Adapter adapter;

    private SwipeRefreshLayout swiperefresh_view;

    /**
     * Starts at 1 and advances only after a successful page, so a failed load-more repeats the
     * same page.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    private List<Template1Data.DList> datas = new ArrayList<>();
    /**
     * Read once in init before the first request and sent unchanged with every page request,
     * including after a refresh.
     */
    private String moduleId;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_select_template2;
    }

    @Override
    protected void init() {
        moduleId = getIntent().getStringExtra("moduleId");

        setText(R.id.title, R.string.system_0371);

        setRecyclerViewAdapter(R.id.recyclerView, adapter = new SelectTemplate2Adapter(datas));
        // The header is inflated without a parent and filled from the "title" extra, so it shows
        // the module name chosen on the previous screen.
        View hradView = LayoutInflater.from(this).inflate(R.layout.hrad_select_template2, null, false);
        TextView title_template = hradView.findViewById(R.id.title_template);
        title_template.setText(getIntent().getStringExtra("title"));
        adapter.setHeaderView(hradView);
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));

        swiperefresh_view = (SwipeRefreshLayout) getView(R.id.swiperefresh_view);
        swiperefresh_view.setOnRefreshListener(this);
        swiperefresh_view.setEnabled(true);

        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(this, (RecyclerView) getView(R.id.recyclerView));
        http();

        // Registers the print button; its clicks arrive in onClick below.
        setViewClick(R.id.print_btn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.print_btn:
                boolean isSelect = false;
                // Rows are scanned in list order and the loop stops at the first flagged one;
                // onItemChildClick leaves at most one flag set, so that row is the user's choice.
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).isSelect) {
                        isSelect = true;
                        Intent intent = new Intent();
                        intent.putExtra("Template1DataDList", datas.get(i));
                        finish(RESULT_OK, intent);
                        break;
                    }
                }
                // When no row is flagged, the screen stays open and shows a prompt instead of
                // returning.
                if (!isSelect)
                    toast(getString(R.string.system_0370));
                break;
        }
    }


    private void http() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        // Scopes the query to the module picked on the previous screen.
        map.put("moduleId", moduleId);
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_SELECT_BY_MODULES)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<Template1Data>(this) {
                    protected void onSuccess(Template1Data t) {
                        datas.addAll(t.getData().getList());
                        adapter.notifyDataSetChanged();
                        adapter.loadMoreComplete();
                        // Paging ends only when a page comes back empty; a short non-empty page
                        // still allows one more request.
                        if (t.getData().getList().size() == 0) {
                            adapter.loadMoreEnd();
                        }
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Clears every flag before setting the tapped one, which keeps the selection to a single
        // row. Flags live on the row objects, so a selection survives load-more but is lost on
        // refresh when datas is cleared.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).isSelect = false;
        }
        datas.get(position).isSelect = true;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Back to page 1 with an empty list, so the reload does not append after the old rows; any
        // selection is dropped with the old rows.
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
