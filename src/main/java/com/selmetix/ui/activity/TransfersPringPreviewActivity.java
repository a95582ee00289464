/*
 * Fills a transfer-slip print preview from the TransfersPringData parcelable in the intent. Header
 * fields go into text views, including store names, operator, total and an app version label.
 * Goods lines are converted into SellPringData.Goods so the shared PrintListAdapter can list them
 * in a vertical RecyclerView.
 */
package com.selmetix.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selmetix.R;
import com.selmetix.bean.SellPringData;
import com.selmetix.bean.TransfersPringData;
import com.selmetix.ui.adapter.PrintListAdapter;
import com.selmetix.utils.Versions;

import java.util.ArrayList;
import java.util.List;

/**
 * 调拨单打印预览
 */
public class TransfersPringPreviewActivity extends BaseActivity {

    /**
     * Set once in init from the intent extra, and read by every setText call that follows.
     */
    TransfersPringData printData;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_transfers_pring_preview;
    }

    @Override
    protected void init() {
        // Requires the "TransfersPringData" extra that PrintActivity passes on.
        printData = getIntent().getParcelableExtra("TransfersPringData");
        setText(R.id.title, R.string.system_0133);
        setText(R.id.name_view, printData.title);
        setText(R.id.state_view, printData.state);
        setText(R.id.order_view, printData.orderId);
        setText(R.id.time, printData.time);
        setText(R.id.to_store_view, printData.toStoreName);
        setText(R.id.from_store_view, printData.fromStoreName);
        setText(R.id.operator, printData.operator);
        setText(R.id.totalNum, printData.totalNum);
        setText(R.id.remark_view, printData.remark);
        // The label text is followed directly by this app's version name.
        setText(R.id.app_flag, getString(R.string.system_0325) + Versions.getVersionName(this));

        // PrintListAdapter takes the sales goods type; a transfer line has no prices, so only
        // name, spec and quantity are copied.
        List<SellPringData.Goods> datas = new ArrayList<>();
        // One row is made per transfer line, in the same order. Fields not copied stay at
        // SellPringData.Goods defaults.
        for (int i = 0; i < printData.goods.size(); i++) {
            TransfersPringData.Goods g = printData.goods.get(i);
            SellPringData.Goods gt = new SellPringData.Goods();
            gt.name = g.name;
            gt.spec = g.spec;
            gt.sum = g.sum;
            datas.add(gt);
        }
        setRecyclerViewAdapter(R.id.recyclerView, new PrintListAdapter(datas));
        // The list is vertical. The line after turns off its nested scrolling, so the list does
        // not run a scroll of its own inside the page.
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        ((RecyclerView) getView(R.id.recyclerView)).setNestedScrollingEnabled(false);
    }
}
