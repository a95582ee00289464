/*
 * Renders a print preview of one stock-in or stock-out record read from the intent. init fills the
 * header text views from the record's fields and appends the app version to a footer line. It then
 * copies each goods line into the sales-print goods type, so the shared print list adapter can
 * show it in a recycler view.
 */
package com.selmetix.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selmetix.R;
import com.selmetix.bean.OutInRecordPrintData;
import com.selmetix.bean.SellPringData;
import com.selmetix.ui.adapter.PrintListAdapter;
import com.selmetix.utils.Versions;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 出入库打印预览页面
 */

public class OutInPringPreviewActivity extends BaseActivity {

    OutInRecordPrintData printData;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_out_in_pring_preview;
    }

    @Override
    protected void init() {
        // The extra must be present, because every line below reads fields from printData.
        printData = getIntent().getParcelableExtra("OutInRecordPrintData");
        setText(R.id.title, R.string.system_0133);
        setText(R.id.name_view, printData.title);
        setText(R.id.order_view, printData.orderId);
        setText(R.id.time, printData.time);
        setText(R.id.type, printData.type);
        setText(R.id.totalNum, printData.totalNum);
        setText(R.id.totalMoney, printData.totalMoney);
        setText(R.id.operator, printData.operator);
        setText(R.id.remark_view, printData.remark);
        setText(R.id.storeName, printData.goodsName);
        // The footer is the resource string followed directly by the version name, with no
        // separator added.
        setText(R.id.app_flag, getString(R.string.system_0325) + Versions.getVersionName(this));

        // Only name, price, spec and sum carry over into the print rows, so any other goods fields
        // of the record are not shown.
        List<SellPringData.Goods> datas = new ArrayList<>();
        for (int i = 0; i < printData.goods.size(); i++) {
            OutInRecordPrintData.Goods g = printData.goods.get(i);
            SellPringData.Goods gt = new SellPringData.Goods();
            gt.name = g.name;
            gt.price = g.price;
            gt.spec = g.spec;
            gt.sum = g.sum;
            datas.add(gt);
        }
        setRecyclerViewAdapter(R.id.recyclerView, new PrintListAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        ((RecyclerView) getView(R.id.recyclerView)).setNestedScrollingEnabled(false);
    }
}
