/*
 * Member picker that runs in one of two modes chosen by the "type" extra. In SINGLE_SELECT a tap
 * finishes at once with the tapped raw record under "data"; a main account first loads a store
 * list into a picker and can switch which store's members are listed. In ALL_SELECT, rows show a
 * check box and mobile number, members checked in the caller's "datas" list are re-checked, and a
 * select-all box and two counters track the choice. The commit button then returns the whole list
 * with its check flags. http fills datas for display and dataList with the raw records in the same
 * order, so one position indexes both.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.VipData;
import com.selmetix.bean.http.QueryStoreData;
import com.selmetix.bean.http.StoreListData;
import com.selmetix.ui.adapter.TextListAdapter;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectVipActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, CompoundButton.OnCheckedChangeListener {
    public static final int CODE_VIP_USER = 2121;


    public static final int SINGLE_SELECT = 0;
    public static final int ALL_SELECT = 1;

    /**
     * Set from the intent in init and read by http, onItemChildClick and the button setup to
     * switch between the two behaviours.
     */
    public int type = SINGLE_SELECT;

    TextListAdapter adapter;

    View null_view;

    /**
     * Display rows built from each response; unchecked rows stay in it and are returned too on
     * commit.
     */
    ArrayList<VipData> datas = new ArrayList<>();

    /**
     * Members chosen earlier, passed in by the caller; may be null. The members checked in it are
     * re-checked by id when rows are built.
     */
    ArrayList<VipData> tDatas = new ArrayList<>();
    /**
     * Stores shown in the picker. Index 0 is an item built locally from a single string, and the
     * server's stores follow from index 1.
     */
    private ArrayList<StoreListData.Data> cardItem = new ArrayList<>();

    /**
     * Raw records kept in the same order as datas, so a single-select tap can return the full
     * record at the tapped position.
     */
    ArrayList<QueryStoreData.Data> dataList = new ArrayList<>();

    /**
     * Set from the user's store in single-select mode and from the picker afterwards; in
     * ALL_SELECT it is never set, so the request carries no storeId.
     */
    private String mStoreId;

    private int mSelectSum = 0;//选中总数
    private int mAllSum = 0;//全部总数


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_select_vip;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0029);

        type = getIntent().getIntExtra("type", SINGLE_SELECT);
        // Can be null when the caller sends no list; http checks for that before matching ids.
        tDatas = getIntent().getParcelableArrayListExtra("datas");
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new TextListAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));

        adapter.setOnItemChildClickListener(this);
        adapter.setEmptyView(null_view = LayoutInflater.from(this).inflate(R.layout.layout_select_vip_null, null, false));

        final TextView textView = null_view.findViewById(R.id.null_text);
        textView.setText(getString(R.string.system_0033_1));

        if (type == ALL_SELECT) {
            setVisible(R.id.filtrate_btn, false);
            setVisible(R.id.top_layout, true);
            setVisible(R.id.commit_print, true);

            setViewClick(R.id.commit_print);

            http();
            CheckBox checkbox = (CheckBox) getView(R.id.checkbox);
            checkbox.setOnCheckedChangeListener(this);
            // Both counters show 0 until the first response arrives and http recomputes them.
            updateSelectSum();
            updateAllSum();

        } else {
            setViewClick(R.id.filtrate_btn);
            // The store filter is visible only to a main account, which is also the only case that
            // loads the store list first.
            setVisible(R.id.filtrate_btn, ActivityUtil.isMainAccc());

            mStoreId = UserUtil.getUser().getStoreId();
            if(ActivityUtil.isMainAccc()){
                // http runs from store_http's success callback, so for a main account the member
                // list loads only after the store list succeeds.
                store_http();
            }else{
                http();

            }
        }


    }

    private void updateSelectSum() {
        setHtmlText(R.id.select_sum, String.format(getString(R.string.system_0361), mSelectSum + ""));
    }

    private void updateAllSum() {
        setText(R.id.all_sum, String.format(getString(R.string.system_0360), mAllSum + ""));
    }

    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {
        // Clearing before the request removes the previous store's rows while the new store loads;
        // options1 indexes cardItem, the list the picker was built from.
        datas.clear();
        adapter.notifyDataSetChanged();
        mStoreId = cardItem.get(options1).getId();
        setText(R.id.filtrate_btn, cardItem.get(options1).getName());
        http();


    }

    private void store_http() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils
                .post()
                .url(UrlAddress.SELECT_STORE_LIST)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<StoreListData>(this, false) {
                    protected void onSuccess(StoreListData t) {
                        // Inserting at position 0 before copying makes picker index 0 the locally
                        // built item and shifts the server's stores to indexes 1 and up.
                        t.getData().add(0, new StoreListData.Data(getString(R.string.system_0369)));
                        cardItem.addAll(t.getData());
                        getPickerView(cardItem);
                        http();

                    }

                    protected void onFail(int errCode, String msg) {

                    }

                });
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        // storeId is sent only when non-empty, so a store whose id is empty is queried without a
        // store filter.
        if (StringUtil.checkStringNoNull(mStoreId))
            map.put("storeId", mStoreId);

        OkHttpUtils
                .post()
                .url(UrlAddress.URL_SELECT_VIP)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<QueryStoreData>(this) {
                    protected void onSuccess(QueryStoreData t) {
                        // Each response replaces both lists instead of appending; this screen has
                        // no paging.
                        datas.clear();
                        dataList.clear();
                        List<QueryStoreData.Data> d = t.getData();
                        dataList.addAll(d);
                        // Members checked in the passed list are re-checked by id, even in
                        // single-select mode, where the flag is never shown.
                        mSelectSum = 0;
                        for (int i = 0; i < d.size(); i++) {
                            VipData vipData = new VipData(d.get(i).getId(), d.get(i).getName());

                            if (type == ALL_SELECT) {
                                vipData.showCheck = true;
                                vipData.check = false;
                                vipData.bottomText = d.get(i).getMobile();
                            }

                            if (tDatas != null) {
                                for (int j = 0; j < tDatas.size(); j++) {
                                    // Each row is matched against every earlier checked member by
                                    // id. With 3 rows and earlier checks on the first and third
                                    // ids, those two rows are checked and mSelectSum ends at 2.
                                    if (tDatas.get(j).check && tDatas.get(j).id.equals(vipData.id)) {
                                        vipData.check = true;
                                        mSelectSum++;
                                    }
                                }
                            }

                            datas.add(vipData);
                        }
                        // The total counts every returned row, whether checked or not.
                        mAllSum = datas.size();
                        adapter.notifyDataSetChanged();
                        updateAllSum();
                        updateSelectSum();


                    }

                    protected void onFail(int errCode, String msg) {

                    }

                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.filtrate_btn:
                getPickerView().show();
                break;
            case R.id.commit_print:

                Intent intent = new Intent();
                // The full list goes back, unchecked rows included; the caller filters on check.
                intent.putParcelableArrayListExtra("datas", datas);
                finish(RESULT_OK, intent);

                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.item_view:
                if (type == ALL_SELECT) {
                    // Toggles the tapped row, then recounts from the flags instead of adding or
                    // subtracting 1, so the counter cannot drift from the rows.
                    datas.get(position).check = !datas.get(position).check;

                    mSelectSum = 0;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).check) {
                            mSelectSum++;

                        }
                    }

                    updateSelectSum();
                    adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent();
                    // Returns the raw record at the same index, which relies on dataList and datas
                    // being filled in the same order.
                    intent.putExtra("data", dataList.get(position));
                    finish(RESULT_OK, intent);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Sets or clears every row's flag and sets the counter to match: all rows when checked, 0
        // when unchecked.
        if (isChecked) {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).check = true;
            }
            mSelectSum = datas.size();
        } else {
            for (int i = 0; i < datas.size(); i++) {
                datas.get(i).check = false;
            }
            mSelectSum = 0;
        }

        updateSelectSum();
        adapter.notifyDataSetChanged();
    }
}
