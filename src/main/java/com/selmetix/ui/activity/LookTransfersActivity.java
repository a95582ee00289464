/*
 * Shows the details of one stock transfer and can hand them to a print screen. On start, init
 * reads the transfer id from the intent, sets up a one-group list and posts that id to the
 * transfer-detail endpoint. The success callback fills the header views, builds a single
 * BillingData from the transfer's goods and its per-variant lines, and keeps the response in
 * transferDatailData. The print button reads that stored response, so it does nothing until a load
 * has succeeded. getStateString picks the status label, and getState maps the status code to a
 * string resource.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selmetix.R;
import com.selmetix.bean.BillingData;
import com.selmetix.bean.BillingItemLecel1Data;
import com.selmetix.bean.GoodsItemData;
import com.selmetix.bean.TransfersPringData;
import com.selmetix.bean.http.TransferDatailData;
import com.selmetix.ui.adapter.BillingAttributeListAdapter;
import com.selmetix.utils.TimeUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookTransfersActivity extends BaseActivity {

    /**
     * Transfer id taken from the "id" intent extra and sent as the only request parameter.
     */
    private String mId;
    BillingAttributeListAdapter adapter;
    /**
     * Backing list handed to the adapter in init; after a successful load it holds exactly one
     * BillingData group.
     */
    List<BillingData> datas = new ArrayList<>();
    /**
     * Stays null until the detail request succeeds, because the failure callback sets nothing; the
     * print handler checks this.
     */
    TransferDatailData.Data transferDatailData;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_look_transfers;
    }

    @Override
    protected void init() {
        setText(R.id.title,R.string.system_0355);
        mId = getIntent().getStringExtra("id");

        setViewClick(R.id.print_btn);
        // The adapter is built on the same datas instance, so the later clear and add on that
        // list, followed by notifyDataSetChanged, are what refresh the screen.
        setRecyclerViewAdapter(R.id.recyclerView,adapter=new BillingAttributeListAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(this));
        ((RecyclerView) getView(R.id.recyclerView)).setNestedScrollingEnabled(false);

        http();
    }

    private void http(){
        Map<String, String> map = new HashMap<>();
        map.put("id",mId);
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_TRANSFERS_DETAIL)
                .params(map)
                .build().execute(new HttpArrayCallback<TransferDatailData>(this) {
            @Override
            protected void onSuccess(TransferDatailData data) {
                transferDatailData = data.getData();
                setText(R.id.state_view,getStateString(transferDatailData));
                setText(R.id.fromStoreName,transferDatailData.getFromStoreName());
                setText(R.id.toStoreName,transferDatailData.getToStoreName());
                setText(R.id.order_view,transferDatailData.getId());
                // createTime must be a numeric millisecond string, since Long.valueOf throws
                // NumberFormatException on anything else.
                setText(R.id.time_view, TimeUtil.formatMsecConvertTime(Long.valueOf(transferDatailData.getCreateTime())));
                // A null remark becomes an empty string before it is formatted into the
                // system_0338 template.
                setText(R.id.remark_view,String.format(getString(R.string.system_0338),transferDatailData.getRemark()==null?"":transferDatailData.getRemark()));
                setText(R.id.totalNum,transferDatailData.getTotalNum());

                TransferDatailData.OperationUser saasUser = transferDatailData.getOperationUser();
                // Level "1" shows the contact person as operator, and any other level shows the
                // account name; a null level would throw here.
                if (saasUser.getLevel().equals("1")){
                    setText(R.id.operator, saasUser.getContactPerson());
                }else {
                    setText(R.id.operator, saasUser.getName());
                }

                // Cleared first so that running this callback again replaces the group instead of
                // adding a second one.
                datas.clear();
                TransferDatailData.Goods goods = transferDatailData.getGoods();
                List<TransferDatailData.DList> dLists = transferDatailData.getList();

                ArrayList<MultiItemEntity> ds = new ArrayList<>();
                int goods_amount = 0;
                float amount_price = 0;
                // Each line adds its quantity to the count and quantity times outPrice to the
                // value. For totals "3" and "2" at outPrice "10.5", goods_amount ends at 5 and
                // amount_price at 52.5.
                for (int i = 0; i < dLists.size(); i++) {
                    TransferDatailData.DList d = dLists.get(i);
                    // The compound += narrows the float result back to int, so a fractional total
                    // is truncated here.
                    goods_amount += Float.valueOf(d.getTotal());
                    // Integer.valueOf needs an integer total string and throws
                    // NumberFormatException on one like "2.5".
                    amount_price += Integer.valueOf(d.getTotal())*Float.valueOf(d.getOutPrice());

                    BillingItemLecel1Data billingItemData = new BillingItemLecel1Data(d.getStanderId(),d.getStyle(),d.getSpec(),
                            d.getTotal(),d.getOutPrice());
                    ds.add(billingItemData);
                }

                // All lines belong to the transfer's single Goods, so one header item carries the
                // summed count and value.
                GoodsItemData itemData = new GoodsItemData(goods.getId(),goods.getGoodsCode(),goods.getResourceId(),goods.getName());
                itemData.amount_price = StringUtil.fromTowDecimal(amount_price);
                itemData.goods_amount = goods_amount+"";

                BillingData billingData = new BillingData(itemData,ds);
                datas.add(billingData);
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.print_btn:
                // Nothing to print until the transfer has loaded.
                if (transferDatailData == null) break;
                TransfersPringData pringData = new TransfersPringData();
                TransferDatailData.OperationUser saasUser = transferDatailData.getOperationUser();

                // Level "1": account name in the title, contact person as operator (as on screen);
                // other levels the reverse.
                if (!saasUser.getLevel().equals("1")){
                    pringData.title = saasUser.getContactPerson()+"调拨单";
                    pringData.operator = saasUser.getName();
                }else {
                    pringData.title = saasUser.getName()+"调拨单";
                    pringData.operator = saasUser.getContactPerson();
                }
                // toString drops the HTML styling of the Spanned, and the plain label is wrapped
                // in angle brackets for printing.
                pringData.state = String.format("<%s>",getStateString(transferDatailData).toString());
                pringData.orderId = transferDatailData.getId();
                pringData.time = TimeUtil.formatMsecConvertTime(Long.valueOf(transferDatailData.getCreateTime()));
                pringData.fromStoreName = transferDatailData.getFromStoreName();
                pringData.toStoreName = transferDatailData.getToStoreName();
                pringData.remark = transferDatailData.getRemark();
                pringData.totalNum = transferDatailData.getTotalNum();

                List<TransferDatailData.DList> dLists = transferDatailData.getList();
                for (int i = 0; i < dLists.size(); i++) {
                    TransfersPringData.Goods g = new TransfersPringData.Goods();
                    TransferDatailData.DList d = dLists.get(i);
                    // Every printed line repeats the same goods code and name, because the
                    // transfer has one Goods, and only style and spec vary per line.
                    g.name = transferDatailData.getGoods().getGoodsCode()+"/"+transferDatailData.getGoods().getName();
                    g.spec = "-"+d.getStyle()+"/"+d.getSpec();
                    g.sum = d.getTotal();
                    pringData.goods.add(g);
                }

                // The parcel is put into the inherited bundleData field under the key
                // "TransfersPringData" before PrintActivity is opened with skip.
                bundleData = new Bundle();
                bundleData.putParcelable("TransfersPringData",pringData);
                skip(PrintActivity.class);
                break;
        }
    }

    private Spanned getStateString(TransferDatailData.Data item){
        Spanned state;
        // When the destination store is not the current user's store and operration is "0", the
        // system_0350 label is shown. In every other case, including a null operration, the label
        // comes from the status code.
        if (!item.getToStore().equals(UserUtil.getUser().getStoreId())){
            if (item.getOperration()!=null && item.getOperration().equals("0")){
                state = Html.fromHtml(getString(R.string.system_0350));
            }else {
                state = Html.fromHtml(getState(item.getStatus()));
            }
        }else {
            state = Html.fromHtml(getState(item.getStatus()));
        }

        return state;
    }

    private String getState(String state){
        String s = "";
        // Codes "0" to "3" map to string resources, and any other code yields an empty label. A
        // null status throws NullPointerException, because switch on a String dereferences it.
        switch (state){
            case "0":
                s = getString(R.string.system_0353);
                break;
            case "1":
                s = getString(R.string.system_0351);
                break;
            case "2":
                s = getString(R.string.system_0352);
                break;
            case "3":
                s = getString(R.string.system_0354);
                break;
        }
        return s;
    }
}
