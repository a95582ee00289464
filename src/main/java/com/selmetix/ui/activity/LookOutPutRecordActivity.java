/*
 * Fetches one stock-out or stock-in record by its id, shows its header fields and a single
 * expandable goods block, and packs the same record into a parcel for PrintActivity. The integer
 * type extra drives everything: it picks the endpoint, which price field each SKU uses, and how
 * getTypeName maps the record's type code to a label. init reads the extras, binds the adapter to
 * the shared datas list, then calls http. The success callback stores recordData and rebuilds
 * datas. The print branch of onClick reads recordData afterwards, so it does nothing until a
 * response has arrived.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selmetix.R;
import com.selmetix.bean.BillingData;
import com.selmetix.bean.BillingItemLecel1Data;
import com.selmetix.bean.GoodsItemData;
import com.selmetix.bean.OutInRecordPrintData;
import com.selmetix.bean.http.OutInRecordData;
import com.selmetix.ui.adapter.BillingAttributeListAdapter;
import com.selmetix.utils.TimeUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：查看出/入库记录
 */
public class LookOutPutRecordActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    BillingAttributeListAdapter adapter;
    /**
     * Backing list owned by the adapter; it is cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the same instance.
     */
    List<BillingData> datas = new ArrayList<>();
    /**
     * Null until the request succeeds; the print handler relies on that to skip printing.
     */
    OutInRecordData.Data recordData;
    String mId;
    private int type = 0;//出库、入库

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_look_out_put_record;
    }

    @Override
    protected void init() {

        // A missing extra defaults to 0, so the screen treats the record as outbound.
        type = getIntent().getIntExtra("type", 0);
        setText(R.id.title, R.string.system_0339);
        mId = getIntent().getStringExtra("id");
        setViewClick(R.id.print_btn);
        // The adapter is created over the still-empty datas list, so only the later
        // notifyDataSetChanged call in the success callback fills the list.
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new BillingAttributeListAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        ((RecyclerView) getView(R.id.recyclerView)).setNestedScrollingEnabled(false);
        adapter.setOnItemChildClickListener(this);
        adapter.notifyDataSetChanged();

        http();
    }

    /**
     * Posts the record id to the endpoint chosen by type. The response is handled on the callback,
     * which rewrites both the views and datas.
     */
    private void http(){
        Map<String,String> map = new HashMap<>();
        map.put("id", mId);
        String url = "";
        // Any type other than 0 or 1 leaves the URL empty.
        if (type == 0){
            url = UrlAddress.URL_OUT_BOUND;
        }else if (type == 1){
            url = UrlAddress.URL_IN_BOUND;

        }
        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<OutInRecordData>(this) {
                    @Override
                    protected void onSuccess(OutInRecordData data) {
                        recordData = data.getData();
                        // Outbound records label their outType and inbound records label their
                        // operationType, both through getTypeName.
                        setText(R.id.type_view, type == 0 ? getTypeName(recordData.getOutType()) : getTypeName(recordData.getOperationType()));
                        // createTime arrives as a string of epoch milliseconds and must parse as a
                        // long before formatting.
                        setText(R.id.time_view, TimeUtil.formatMsecConvertTime(Long.valueOf(recordData.getCreateTime())));
                        setText(R.id.order_view, mId);

                        setText(R.id.remark_view, String.format(getString(R.string.system_0338), recordData.getRemark() == null ? "" : recordData.getRemark()));

                        setText(R.id.totalNum, recordData.getTotalNum());
                        setText(R.id.totalMoney, recordData.getTotalPrice());

                        // Level "1" users show their contact person as operator; every other level
                        // shows the account name.
                        if (recordData.getSaasUser().getLevel().equals("1")) {
                            setText(R.id.operator, recordData.getSaasUser().getContactPerson());
                        }else{
                            setText(R.id.operator, recordData.getSaasUser().getName());

                        }

                        // Cleared before refilling so a repeated response does not append a second
                        // goods block.
                        datas.clear();

                        List<OutInRecordData.SkuList>  skuList = recordData.getSkuList();
                        ArrayList<MultiItemEntity> ds = new ArrayList<>();
                        // goods_amount is an int, so each compound += converts the float sum back
                        // to int.
                        int goods_amount = 0;
                        float amount_price = 0;

                        for (int i = 0; i < skuList.size(); i++) {
                            OutInRecordData.SkuList sku = skuList.get(i);
                            // The price stays "0" when type is neither 0 nor 1.
                            String price = "0";
                            if (type == 0){
                                price = sku.getActualUnitPrice();
                            }else if (type == 1){
                                price = sku.getPurchasePrice();
                            }

                            goods_amount += Float.valueOf(sku.getTotalNum());
                            // totalNum must parse as an integer here. For example, totalNum "3" at
                            // price "12.5" adds 37.5 to amount_price and 3 to goods_amount.
                            amount_price += Integer.valueOf(sku.getTotalNum()) * Float.valueOf(price);

                            ds.add(new BillingItemLecel1Data(sku.getId(), sku.getStyleName(), sku.getSpecName(), sku.getTotalNum(), price));

                        }

                        // The whole record is one goods item, so the header uses the record's own
                        // id, code, resource id and name, and its SKUs become child rows.
                        GoodsItemData goodsItemData
                                = new GoodsItemData(
                                recordData.getId(),
                                recordData.getGoodsCode(),
                                recordData.getResourceId(),
                                recordData.getGoodsName());

                        // The accumulated float goes through StringUtil.fromTowDecimal before it
                        // is shown as the block total.
                        goodsItemData.amount_price = StringUtil.fromTowDecimal(amount_price);
                        goodsItemData.goods_amount = goods_amount+"";

                        BillingData b = new BillingData(goodsItemData, ds);
                        datas.add(b);

                        adapter.notifyDataSetChanged();
                    }

                    // Failures leave the views and datas unchanged, and recordData stays null.
                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    /**
     * Maps a type code to a string resource. For outbound records, "0" gives system_0331 and any
     * other code gives system_0332. For inbound records, "0", "1" and "2" each have a label and
     * other codes give "".
     */
    private String getTypeName(String strType){
        String typeName = "";
        if (type == 0){//出库
            if (strType.equals("0")){
                typeName = getString(R.string.system_0331);
            }else {
                typeName = getString(R.string.system_0332);
            }
        }else if (type == 1){//入库
            if (strType.equals("0")){
                typeName = getString(R.string.system_0333);
            }else  if (strType.equals("1")){
                typeName = getString(R.string.system_0334);
            }else if (strType.equals("2")){
                typeName = getString(R.string.system_0335);
            }
        }

        return typeName;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * The print button builds an OutInRecordPrintData from recordData and hands it to
     * PrintActivity through bundleData.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.print_btn:
                // Nothing to print until the record has loaded.
                if (recordData == null) break;
                OutInRecordPrintData pringData = new OutInRecordPrintData();
                String typeName = "";
                if (type == 0){
                    typeName = "出库单";
                }else {
                    typeName = "入库单";
                }
                // The print title and operator swap fields by level. Level "1" titles with the
                // user name and lists the contact person as operator, and other levels do the
                // reverse.
                if (recordData.getSaasUser().getLevel().equals("1")) {
                    pringData.title = recordData.getSaasUser().getName() + typeName;
                    pringData.operator = recordData.getSaasUser().getContactPerson();

                }else{
                    pringData.title = recordData.getSaasUser().getContactPerson() + typeName;
                    pringData.operator = recordData.getSaasUser().getName();
                }
                pringData.orderId = recordData.getId();
                pringData.type = type == 0 ? getTypeName(recordData.getOutType()) : getTypeName(recordData.getOperationType());
                pringData.time = TimeUtil.formatMsecConvertTime(Long.valueOf(recordData.getCreateTime()));


                // Each SKU becomes one print line, prefixed with the record's goods code and name,
                // and priced with the same type-dependent field used on screen.
                for (int i = 0; i < recordData.getSkuList().size(); i++) {

                    OutInRecordData.SkuList s = recordData.getSkuList().get(i);
                    OutInRecordPrintData.Goods g = new OutInRecordPrintData.Goods();
                    String price = "0";
                    if (type == 0){
                        price = s.getActualUnitPrice();
                    }else if (type == 1){
                        price= s.getPurchasePrice();
                    }
                    g.name = recordData.getGoodsCode() + "/" + recordData.getGoodsName();
                    g.spec = "-" + s.getStyleName() + "/" + s.getSpecName();
                    g.price = price;
                    g.sum = s.getTotalNum();
                    pringData.goods.add(g);
                }

                // The print goodsName field is filled from the record's store name.
                pringData.goodsName = recordData.getStoreName();
                pringData.totalNum = recordData.getTotalNum();
                // Totals come straight from the server values, not from the sums computed in the
                // success callback.
                pringData.totalMoney = "\uffe5" + recordData.getTotalPrice();
                pringData.remark = recordData.getRemark() == null ? "" : recordData.getRemark();

                // A fresh Bundle is assigned before skip, which presumably passes bundleData on to
                // the next activity.
                bundleData = new Bundle();
                bundleData.putParcelable("OutInRecordPrintData", pringData);
                skip(PrintActivity.class);
                break;
        }
    }
}
