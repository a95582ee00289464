/*
 * Shows a two-column grid of the app's modules and lets an admin choose which ones the user whose
 * id arrives as the "id" intent extra may use. Two requests run in a fixed chain. The first
 * fetches every module and attaches icons. Only when it succeeds does the second fetch that user's
 * current module ids, build the adapter and enable the submit button. Toggles in the adapter
 * replace selectId, and submitting posts that list for the user and closes the screen once the
 * server accepts it.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.AuthorizeBean;
import com.selmetix.bean.AuthorizeIdBean;
import com.selmetix.inter.SelectInterfaces;
import com.selmetix.ui.adapter.AuthorizeAdapter;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthorizeActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    List<AuthorizeBean.DataBean> bean = new ArrayList<>();
    AuthorizeAdapter adapter;
    /**
     * Icons matched to modules by position, so the server's module order decides which icon each
     * one gets.
     */
    int[] image = {R.drawable.ico_report, R.drawable.ico_order2, R.drawable.ico_library, R.drawable.ico_report,
            R.drawable.ico_members, R.drawable.ico_warning, R.drawable.ico_workers_set_up, R.drawable.ico_payment_code,
            R.drawable.ico_text_me, R.drawable.ico_sales_history};

    String[] name = {"商品管理", "开单", "出入库管理", "报表查询", "会员管理",
            "库存预警", "员工管理", "收款码", "群发短信", "销售历史"};
    private String userId;
    String[] id;
    List<String> selectId = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_authorize;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_143);

        Intent intent = getIntent();
        // Becomes the userId parameter of both the lookup and the save request.
        userId = intent.getStringExtra("id");
        loadModules();
    }

    private void loadModules() {
        Map<String, String> map = new HashMap<>();
        // Sends an empty parameter map. Failure is ignored, so the grid then stays empty and the
        // button never gets wired.
        OkHttpUtils.post()
                .url(UrlAddress.ALL_DEVICE)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<AuthorizeBean>(this) {
                    @Override
                    protected void onSuccess(AuthorizeBean data) {

                        // Walks the shorter of image and the server list; extra modules get no
                        // image.
                        for (int i = 0; i < image.length && i < data.getData().size(); i++) {
                            data.getData().get(i).setAuthorize_image(image[i]);
                        }
                        // Saved before the chained request because the adapter is only built once
                        // the user's ids arrive.
                        bean = data.getData();
                        loadUserModules();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    //读取选中的权限
    private void loadUserModules() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);

        OkHttpUtils.post()
                .url(UrlAddress.QUERY_USER_MODULES_BYUSERID)
                .params(params)
                .build()
                .execute(new HttpArrayCallback<AuthorizeIdBean>(this) {
                    @Override
                    protected void onSuccess(AuthorizeIdBean data) {
                        // Sized to the response, so a user with no modules gets a zero-length
                        // array and nothing preselected.
                        id = new String[data.getData().size()];
                        for (int i = 0; i < data.getData().size(); i++) {
                            id[i] = data.getData().get(i);
                            // Copies each id into selectId too, so saving without touching any
                            // item resends the user's current modules unchanged.
                            selectId.add(id[i]);
                            Log.e("id", data.getData().size() + "=========" + data.getData().get(i));
                        }


                        // The adapter receives the full module list and the user's ids, which it
                        // uses to mark the preselected entries.
                        adapter = new AuthorizeAdapter(bean, id);
                        setRecyclerViewAdapter(R.id.recyclerView, adapter);
                        setRecyclerViewLayoutManager(R.id.recyclerView, new GridLayoutManager(AuthorizeActivity.this, 2));

                        // The button is wired only here, so a save cannot be sent before both
                        // lists have loaded.
                        setViewClick(R.id.authorize_btn);

                        adapter.SetSelect(new SelectInterfaces() {
                            @Override
                            public void Select(List<String> mSelect) {
                                Log.e("XXXXXXXXXXXX", "XXXX" + mSelect.size());
                                // Starts with the user's current modules; replaced by the
                                // adapter's list on each toggle.
                                selectId = mSelect;
                            }
                        });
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
            case R.id.authorize_btn:
                add_update();
                break;
            default:
                break;
        }
    }

    private void add_update() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Sent as the list's toString form, which for an ArrayList holding "3" and "7" is "[3,
        // 7]".
        params.put("modules", selectId.toString());

        OkHttpUtils.post()
                .url(UrlAddress.SYSADDOREDITUSERMODULES)
                .params(params)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean data) {
                        // Closes only on success. A failed save leaves the screen open with no
                        // message.
                        finish();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
        }
    }

}
