/*
 * Renders a received SellPringData as a read-only sales ticket. Each header field goes into its
 * own text view, and the goods list fills a RecyclerView through PrintListAdapter. The data must
 * arrive under the "SellPringData" extra, since init reads its fields with no null check.
 */
package com.selmetix.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selmetix.R;
import com.selmetix.bean.SellPringData;
import com.selmetix.ui.adapter.PrintListAdapter;
import com.selmetix.utils.Versions;

/**
 * 打印预览界面
 */
public class PringPreviewActivity extends BaseActivity {

    private SellPringData sellPringData;


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_pring_preview;
    }

    @Override
    protected void init() {
        sellPringData = getIntent().getParcelableExtra("SellPringData");
        setText(R.id.title, R.string.system_0133);
        setText(R.id.name_view, sellPringData.title);
        setText(R.id.order_view,  sellPringData.orderId);
        setText(R.id.time,  sellPringData.time);
        setText(R.id.memberName,  sellPringData.memberName);
        setText(R.id.memberPhone, sellPringData.memberPhone);
        setText(R.id.salesName, sellPringData.salesName);
        setText(R.id.operator, sellPringData.operator);
        setText(R.id.totalNum, sellPringData.totalNum);
        setText(R.id.totalMoney,sellPringData.totalMoney);
        setText(R.id.payType, sellPringData.payType);
        setText(R.id.storeName,sellPringData.storeName);
        setText(R.id.shopName,  sellPringData.shopName);
        setText(R.id.contactPerson, sellPringData.contactPerson);
        setText(R.id.contactPhone, sellPringData.contactPhone);

        // The footer adds the app's version name to a fixed label.
        setText(R.id.app_flag, getString(R.string.system_0325)+ Versions.getVersionName(this));
        // Each goods entry becomes one row, in the order pring() built them.
        setRecyclerViewAdapter(R.id.recyclerView,new PrintListAdapter(sellPringData.goods));
        setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(this));
        ((RecyclerView)getView(R.id.recyclerView)).setNestedScrollingEnabled(false);// 设置不滚动
    }
}
