/*
 * Hosts two tabs of the same record fragment, one for outbound and one for inbound records, told
 * apart by a "type" argument. init builds both fragments, links the tab layout to the view pager
 * and starts loading the store list; once that list arrives, the store picker is built from it.
 * Picking a store sends its id to each fragment that reports it is shown. The add menu opens the
 * warehouse entry screen with a cart-clearing flag.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.SalesHistoryData;
import com.selmetix.bean.TabFragmengData;
import com.selmetix.bean.http.StoreListData;
import com.selmetix.ui.adapter.CommonlyPageAdapter;
import com.selmetix.ui.fragment.OutPutRecordFragmeng;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.UrlAddress;
import com.selmetix.utils.ViewUtil;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OutPutRecordActivity  extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * These values double as tab positions. The output fragment is added first and the input
     * fragment second, so onPageSelected compares the page index with TYPE_INPUT directly.
     */
    public static final int TYPE_OUTPUT = 0;
    public static final int TYPE_INPUT = 1;
    private CommonlyPageAdapter pageAdapter;
    private TabLayout tablayout;
    private ViewPager viewPager;
    private List<TabFragmengData> fragmengs = new ArrayList<>();
    List<SalesHistoryData> datas = new ArrayList<>();
    /**
     * Stores returned by the server, in picker order; the index the picker reports is used to look
     * up an entry here.
     */
    private List<StoreListData.Data> cardItem = new ArrayList<>();

    @Override
    protected String getJurString() {
        return "#";
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_out_put_record;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0188);
        pageAdapter = new CommonlyPageAdapter(getSupportFragmentManager(), fragmengs);
        setMenuImage(R.drawable.ico_add);
        Bundle bundle = new Bundle();
        bundle.putInt("type", TYPE_OUTPUT);
        OutPutRecordFragmeng fragmeng = new OutPutRecordFragmeng();
        fragmeng.setArguments(bundle);
        fragmengs.add(new TabFragmengData(getString(R.string.system_0189), fragmeng));

        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", TYPE_INPUT);
        OutPutRecordFragmeng fragmeng1 = new OutPutRecordFragmeng();
        fragmeng1.setArguments(bundle1);
        fragmengs.add(new TabFragmengData(getString(R.string.system_0127), fragmeng1));
        tablayout = (TabLayout) getView(R.id.tablayout);
        viewPager = (ViewPager) getView(R.id.viewPager);
        tablayout.setupWithViewPager(viewPager);
        viewPager.setAdapter(pageAdapter);
        ViewUtil.reflex(tablayout);
        setViewClick(R.id.filtrate_btn);
        viewPager.addOnPageChangeListener(this);
        setVisible(R.id.filtrate_btn,ActivityUtil.isMainAccc());
        store_http();
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Every fragment is checked, and each one whose isShow() is true gets the id of the store
        // at options1; options2 and options3 are not used.
        for (int i = 0; i < fragmengs.size(); i++) {
            OutPutRecordFragmeng fragmeng = (OutPutRecordFragmeng) fragmengs.get(i).fragments;
            if (fragmeng.isShow()) {
                fragmeng.setStoreId(cardItem.get(options1).getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.filtrate_btn:
                getPickerView().show();
                break;
            case R.id.menu:
                // A fresh bundle carrying clearCart=true is placed in bundleData just before
                // skip(AddWarehouse.class).
                bundleData = new Bundle();
                bundleData.putBoolean("clearCart", true);
                skip(AddWarehouse.class);
                break;
        }
    }


    private void store_http() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post()
                .url(UrlAddress.SELECT_STORE_LIST)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<StoreListData>(OutPutRecordActivity.this, false) {
                    @Override
                    protected void onSuccess(StoreListData data) {
                        // Results are appended to cardItem, and the picker is then built from that
                        // same list.
                        cardItem.addAll(data.getData());
                        getPickerView(cardItem);
                    }

                    // On failure cardItem stays as it was and no picker is built here.
                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    @Override
    public void onPageSelected(int position) {
        // The add menu is visible only on the inbound tab, which is position 1.
        setVisible(R.id.menu, position == TYPE_INPUT);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
