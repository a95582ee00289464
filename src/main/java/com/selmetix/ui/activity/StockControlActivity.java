/*
 * Stock menu screen: five buttons each open a stock screen. The two "add" screens (allot and
 * warehouse entry) receive clearCart=true, while the goods, outbound-record and transfer-record
 * screens are opened without a bundle. getJurString supplies a fixed path string to BaseActivity.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.selmetix.R;

public class StockControlActivity extends BaseActivity {
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_stock_control;
    }
    @Override
    protected String getJurString() {
        return "/Stock/AddStock";
    }
    @Override
    protected void init() {
        setText(R.id.title,R.string.system_0014);
        setViewClick(R.id.transfers_records_btn);
        setViewClick(R.id.out_put_record_btn);
        setViewClick(R.id.goods_btn);
        setViewClick(R.id.add_goods_btn);
        setViewClick(R.id.add_allot_btn);


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.add_allot_btn://新增调拨
                // A new bundle is made for each launch, so no extras are carried over from an
                // earlier launch.
                bundleData = new Bundle();
                bundleData.putBoolean("clearCart", true);
                skip(AddAllotActivity.class);
                break;
            case R.id.add_goods_btn://新增入库
                bundleData = new Bundle();
                bundleData.putBoolean("clearCart", true);

                skip(AddWarehouse.class);
                break;
            case R.id.goods_btn://库存管理
                skip(ManageGoodsActivity.class);
                break;
            case R.id.out_put_record_btn://出库记录
                skip(OutPutRecordActivity.class);
                break;
            case R.id.transfers_records_btn://调拨记录
                skip(TransfersRecordsActivity.class);
                break;
        }
    }
}
