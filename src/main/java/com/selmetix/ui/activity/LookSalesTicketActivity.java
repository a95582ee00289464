/*
 * Fetches one sales order by its orderId and shows the store, time, totals, operator, salesperson,
 * member and payment method, with one expandable goods block for each grouped product. init reads
 * the orderId extra, binds the adapter to the shared datas list and starts the request. The
 * success callback stores orderData, fills the views and rebuilds datas. The print branch of
 * onClick turns orderData into a SellPringData, with every detail line flattened into a single
 * goods list, and opens PrintActivity. Nothing is printed until a response has arrived.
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
import com.selmetix.bean.SellPringData;
import com.selmetix.bean.http.OrderRecordData;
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
 * 功能：查看销售单
 */
public class LookSalesTicketActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    BillingAttributeListAdapter adapter;
    /**
     * Backing list owned by the adapter; it is cleared and refilled in place after each successful
     * response.
     */
    List<BillingData> datas = new ArrayList<>();
    /**
     * Null until the request succeeds; the print handler checks it before building anything.
     */
    OrderRecordData.Data orderData;
    String mOrderId;


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_look_sales_ticket;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0171);
        // The same orderId is sent to the server and shown and printed as the order number.
        mOrderId = getIntent().getStringExtra("orderId");
        setViewClick(R.id.print_btn);
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new BillingAttributeListAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        ((RecyclerView) getView(R.id.recyclerView)).setNestedScrollingEnabled(false);
        adapter.setOnItemChildClickListener(this);
        adapter.notifyDataSetChanged();

        http();
    }

    private void http(){
        Map<String,String> map = new HashMap<>();
        map.put("orderId",mOrderId);
        OkHttpUtils.post()
                .url(UrlAddress.URL_SELECT_ORDER_DETAIL)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<OrderRecordData>(this) {
                    @Override
                    protected void onSuccess(OrderRecordData data) {
                        // Stored first because the print handler and the pay-type switch both read
                        // orderData instead of the response wrapper.
                        orderData = data.getData();
                        setText(R.id.name_view, data.getData().getSaasStore().getName());
                        // createTime must be a string of epoch milliseconds that parses as a long.
                        setText(R.id.time_view, TimeUtil.formatMsecConvertTime(Long.valueOf(data.getData().getCreateTime())));
                        setText(R.id.order_view, mOrderId);
                        setText(R.id.totalNum, data.getData().getTotalNum());

                        // Level "1" operators show their contact person; every other level shows
                        // the account name.
                        if (orderData.getOperationUser().getLevel().equals("1")) {
                            setText(R.id.store_manage, orderData.getOperationUser().getContactPerson());
                        }else{
                            setText(R.id.store_manage, orderData.getOperationUser().getName());

                        }
                        // Salesperson and member are optional. When either is absent, its view
                        // keeps whatever text it already had.
                        if (data.getData().getSaasSales() != null) {
                            setText(R.id.sales_ticket, data.getData().getSaasSales().getName());

                        }
                        if (data.getData().getSaasMember() != null) {
                            setText(R.id.member_view, data.getData().getSaasMember().getName());

                        }
                        setText(R.id.totalMoney, "\uffe5" + data.getData().getTotalMoney());

                        // A payType that matches no case leaves the payType view's text and icon
                        // unchanged.
                        String payType = data.getData().getPayType();
                        switch (orderData.getPayType()){
                            case "alipay":
                                setText(R.id.payType, R.string.system_133);
                                setTextLeftImage(R.id.payType, R.drawable.ico_zhifubao2);
                                break;
                            case "wxpay":
                                setText(R.id.payType, R.string.system_134);
                                setTextLeftImage(R.id.payType, R.drawable.ico_weixin2);

                                break;
                            case "cardpay":
                                setText(R.id.payType, R.string.system_0341);
                                setTextLeftImage(R.id.payType, R.drawable.ico_pay_bank);

                                break;
                            case "cash":
                                setText(R.id.payType, R.string.system_0340);
                                setTextLeftImage(R.id.payType, R.drawable.ico_xianjin);

                                break;
                        }

                        // These branches set the same text and icon that the switch above already
                        // set for alipay and wxpay.
                        if (payType.equals("alipay")){
                            setText(R.id.payType, R.string.system_133);
                            setTextLeftImage(R.id.payType, R.drawable.ico_zhifubao2);
                        }
                        else if (payType.equals("wxpay")){
                            setText(R.id.payType, R.string.system_134);
                            setTextLeftImage(R.id.payType, R.drawable.ico_weixin2);
                        }

                        // Cleared first so a repeated response does not duplicate the goods
                        // blocks.
                        datas.clear();

                        List<OrderRecordData.PfOrders>  pfOrders = data.getData().getPfOrders();

                        // Each PfOrders entry becomes one BillingData: a product header from
                        // saasGoods plus one child row per detail line.
                        for (int i = 0; i < pfOrders.size(); i++) {
                            OrderRecordData.SaasGoods saasGoods = pfOrders.get(i).getSaasGoods();
                            List<OrderRecordData.Detailss> detailss = pfOrders.get(i).getDetailss();
                            ArrayList<MultiItemEntity> ds = new ArrayList<>();
                            // The totals are reset for every product, so each block sums only its
                            // own detail lines.
                            int goods_amount = 0;
                            float amount_price = 0;
                            for (int j = 0; j < detailss.size(); j++) {
                                OrderRecordData.Detailss d = detailss.get(j);
                                // Adding a Float to the int goods_amount converts the sum back to
                                // int. totalNum must also parse as an integer on the next line.
                                goods_amount += Float.valueOf(d.getTotalNum());
                                // For example, details totalNum "2" at realPrice "10.5" and
                                // totalNum "1" at "4" give goods_amount 3 and amount_price 25.0.
                                amount_price += Integer.valueOf(d.getTotalNum()) * Float.valueOf(d.getRealPrice());
                                ds.add(new BillingItemLecel1Data(
                                        d.getId(),
                                        d.getStyleName(),
                                        d.getSpecName(),
                                        d.getTotalNum(),
                                        d.getRealPrice()));
                            }

                            GoodsItemData goodsItemData
                                    = new GoodsItemData(
                                    saasGoods.getId(),
                                    saasGoods.getGoodsCode(),
                                    saasGoods.getResourceId(),
                                    saasGoods.getName());

                            // The per-product float goes through StringUtil.fromTowDecimal before
                            // display.
                            goodsItemData.amount_price = StringUtil.fromTowDecimal(amount_price);
                            goodsItemData.goods_amount = goods_amount+"";

                            BillingData b = new BillingData(goodsItemData, ds);
                            datas.add(b);
                        }

                        // One refresh after all blocks are added, so the list redraws once per
                        // response.
                        adapter.notifyDataSetChanged();
                    }

                    // Failures leave the views and datas untouched, and orderData stays null.
                    @Override
                    protected void onFail(int code, String msg) {

                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.print_btn:
                // Nothing to print until the order has loaded.
                if (orderData == null) break;
                SellPringData sellPringData = new SellPringData();
                // Level "1" titles the slip with the operator's name and uses the contact person
                // as operator and contact. Other levels title it with the store name and use the
                // account name for both.
                if (orderData.getOperationUser().getLevel().equals("1")) {
                    sellPringData.title = orderData.getOperationUser().getName() + "销售单";
                    sellPringData.operator = orderData.getOperationUser().getContactPerson();
                    sellPringData.contactPerson = orderData.getOperationUser().getContactPerson();

                }else{
                    sellPringData.title = orderData.getSaasStore().getName() + "销售单";
                    sellPringData.operator =  orderData.getOperationUser().getName();
                    sellPringData.contactPerson = orderData.getOperationUser().getName();
                }
                sellPringData.orderId = mOrderId;
                sellPringData.time = TimeUtil.formatMsecConvertTime(Long.valueOf(orderData.getCreateTime()));
                // A missing member or salesperson prints as empty strings instead of being
                // dereferenced.
                sellPringData.memberName = orderData.getSaasMember() == null ? "" : orderData.getSaasMember().getName();
                sellPringData.memberPhone = orderData.getSaasMember() == null ? "" : orderData.getSaasMember().getMobile();
                sellPringData.salesName = orderData.getSaasSales() == null ? "" : orderData.getSaasSales().getName();
                // The print label uses the system_0101 and system_0102 resources for wxpay and
                // alipay, not the ones shown on screen. An unmatched payType leaves the field at
                // whatever SellPringData initialises it to.
                switch (orderData.getPayType()){
                    case "cash":
                        sellPringData.payType = getString(R.string.system_0340);
                        break;
                    case "alipay":
                        sellPringData.payType= getString(R.string.system_0102);
                        break;
                    case "wxpay":
                        sellPringData.payType =  getString(R.string.system_0101);
                        break;

                    case "cardpay":
                        sellPringData.payType =  getString(R.string.system_0341);
                        break;

                }
                // Order totals are copied from the server values, not recomputed from the detail
                // lines.
                sellPringData.totalNum = orderData.getTotalNum();
                sellPringData.totalMoney = orderData.getTotalMoney();

                // storeName gets the operator's name and shopName gets the store's name, and the
                // operator account fills the contact phone.
                sellPringData.storeName = orderData.getOperationUser().getName();
                sellPringData.shopName = orderData.getSaasStore().getName();
                sellPringData.contactPhone = orderData.getOperationUser().getAccount();

                ArrayList<SellPringData.Goods>  goods = new ArrayList<>();

                // Flattens the two-level order into one list of print lines, each prefixed with
                // its parent product's code and name.
                for (int i = 0; i < orderData.getPfOrders().size(); i++) {
                    OrderRecordData.PfOrders pfOrders = orderData.getPfOrders().get(i);
                    for (int j = 0; j < pfOrders.getDetailss().size(); j++) {
                        OrderRecordData.Detailss detailss = pfOrders.getDetailss().get(j);

                        SellPringData.Goods g = new SellPringData.Goods();
                        g.name =  pfOrders.getSaasGoods().getGoodsCode() + "/" + pfOrders.getSaasGoods().getName();
                        g.spec = "-"+ detailss.getStyleName() + "/" + detailss.getSpecName();
                        // Each line's subtotal is the server's totalMoney for that detail, not
                        // price times quantity.
                        g.sumPrice = detailss.getTotalMoney();
                        g.price = detailss.getRealPrice();
                        g.sum = detailss.getTotalNum();
                        goods.add(g);
                    }
                }
                sellPringData.goods = goods;
                // A fresh Bundle is assigned before skip, which presumably passes bundleData on to
                // the next activity.
                bundleData = new Bundle();
                bundleData.putParcelable("SellPringData", sellPringData);
                skip(PrintActivity.class);
                break;
        }
    }
}
