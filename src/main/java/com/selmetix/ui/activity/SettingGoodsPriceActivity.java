/*
 * Lets the user edit a list of SettingGoodsPriceData received in the "datas" intent extra and
 * attach a scanned barcode to any row. Each entry is stamped with the intent's "type", which also
 * picks the title, and type 2 adds a header view. A row's scan button stores the row index in
 * positionFlag and opens the camera, and returnQrCameraData later writes the result into that row.
 * The menu button returns the same list as an OK result. Back asks for confirmation while the list
 * is non-empty, and the dialog's confirm button closes through plain finish().
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.SettingGoodsPriceData;
import com.selmetix.ui.adapter.SettingGoodsPriceListAdapter;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.utils.ActivityUtil;

import java.util.ArrayList;

public class SettingGoodsPriceActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private int type = 0;
    ArrayList<SettingGoodsPriceData> datas = new ArrayList<>();
    SettingGoodsPriceListAdapter adapter;
    AffirmMessageDialog affirmMessageDialog;

    @Override
    protected int setContentLayoutId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0082);
        setText(R.id.menu, R.string.system_0048);
        // The intent's list replaces the field's initial empty list, so the adapter edits the same
        // objects that the menu button later returns.
        this.datas = getIntent().getParcelableArrayListExtra("datas");
        type = getIntent().getIntExtra("type", 0);
        // Copies the screen-level type into every entry before the adapter is built over them.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).type = type;
        }
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new SettingGoodsPriceListAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        adapter.setOnItemChildClickListener(this);
        // Shown by the adapter in place of rows when the list is empty.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_text_center_match_parent, null, false);
        TextView textView = view.findViewById(R.id.text_view);
        textView.setText(R.string.system_0112);
        adapter.setEmptyView(view);
        affirmMessageDialog = new AffirmMessageDialog(this);
        affirmMessageDialog.setOnClickListener(this);
        // The title set at the top of init is the default, and types 1 and 2 replace it here.
        if (type == 1) {
            setText(R.id.title, R.string.system_0081);
        } else if (type == 2) {
            setText(R.id.title, R.string.system_0083);
            View head_view = LayoutInflater.from(this).inflate(R.layout.layout_add_godds_inventory_head, null, false);
            adapter.setHeaderView(head_view);
        }
    }


    @Override
    public void onBackPressed() {
        // With entries present the press only opens the dialog; the activity closes when
        // dialog_affirm_btn reaches onClick.
        if (datas.size() > 0) {
            affirmMessageDialog.show(R.string.system_0099);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("datas", datas);
                finish(RESULT_OK, intent);
                break;
            case R.id.back:
                onBackPressed();
                break;
            // Reached because init registered this activity as the dialog's click listener.
            case R.id.dialog_affirm_btn:
                affirmMessageDialog.dismiss();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 表示扫码所点的对象
     */
    public int positionFlag = -1;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.open_qr_code:
                // The camera result arrives later in returnQrCameraData without a position, so the
                // row must be remembered here.
                positionFlag = position;
                openQrCamera(ActivityUtil.BAR_CODE);
                break;
        }
    }

    @Override
    protected void returnQrCameraData(int requestCode, String result) {
        // Writes into the row chosen in onItemChildClick; requestCode is not consulted.
        this.datas.get(positionFlag).code = result;
        this.adapter.notifyDataSetChanged();
    }
}
