/*
 * Turns the server-side cart into a stock-inbound form and posts it. loadCart fetches the cart and
 * uses its first entry: the goods become the header data (headData, mGoodsId), and its lines
 * become BillingItemLecel1Data rows in datas, which BillingAdapter shows under mHeadView. Line
 * edits go through updateHttp and deletions through deleteHttp. Both work out the totals again in
 * updateShowInfo, then updateHradViewData redraws the header. Confirming calls addHttp, which
 * sends each line with the goods id and remark. The cart loads on init unless clearCart is set,
 * and again after clearCartReturn and on every restart.
 */
package com.selmetix.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.selmetix.R;
import com.selmetix.bean.BillingItemLecel1Data;
import com.selmetix.bean.BillingItemLecel2Data;
import com.selmetix.bean.GoodsItemData;
import com.selmetix.bean.http.CartListData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.ui.adapter.BillingAdapter;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.dialog.AlterGoodsItemPriceDialog;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddWarehouse extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Wraps the same datas list, so every change to datas must be followed by notifyDataSetChanged
     * before the rows update.
     */
    private BillingAdapter adapter;
    /**
     * Rows shown by the adapter; addHttp and updateShowInfo only read the BillingItemLecel1Data
     * entries and skip any other MultiItemEntity kind.
     */
    private List<MultiItemEntity> datas = new ArrayList<>();
    /**
     * Header inflated once in init; it stays hidden until a cart with goods is loaded.
     */
    private View mHeadView;
    /**
     * Summary of the goods in the cart, shown in the header; set to null when the cart is empty or
     * its goods are deleted.
     */
    private GoodsItemData headData;
    /**
     * Goods id of the loaded cart; a null or empty value hides the header and makes addHttp refuse
     * to submit.
     */
    private String mGoodsId;

    @Override
    protected String getJurString() {
        return "/Stock/AddStock";
    }

    @Override
    protected int setContentLayoutId() { return R.layout.activity_add_warehouse; }

    @Override
    protected void init() {
        setText(R.id.title,R.string.system_0009);

        setViewClick(R.id.item_layout);
        setViewClick(R.id.affirm_btn);

        // The field is assigned inside the call so the same adapter can take the header and click
        // listener below.
        setRecyclerViewAdapter(R.id.recyclerView,adapter = new BillingAdapter(datas));
        setRecyclerViewLayoutManager(R.id.recyclerView,new LinearLayoutManager(this));

        // Inflated without a parent because the adapter attaches it as its header.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.layout_biling_item_hrad,null,false);
        mHeadView.setVisibility(View.GONE);
        // The header's delete button is routed to this activity's onClick, the item1_delect_btn
        // case.
        mHeadView.findViewById(R.id.item1_delect_btn).setOnClickListener(this);

        adapter.setHeaderView(mHeadView);
        adapter.setOnItemChildClickListener(this);
        // With clearCart=true the first load is skipped here; clearCartReturn and onRestart still
        // load the cart later.
        if(!getIntent().getBooleanExtra("clearCart",false)) loadCart();
    }

    @Override
    protected void clearCartReturn() {
        // Reloads after the base class handles the clear-cart step, so the form shows the cart as
        // it is now.
        super.clearCartReturn();
        loadCart();
    }

    /**
     * Shows the header only when headData is set and mGoodsId is non-empty, and switches the
     * right-hand message between two texts to match.
     */
    public void updateHradViewData(){
        if(headData == null || !StringUtil.checkStringNoNull(mGoodsId)){
            setText(R.id.rigth_message_text,R.string.system_0128);
            mHeadView.setVisibility(View.GONE);
        }else{
            setText(R.id.rigth_message_text,R.string.system_0129);
            TextView goods_code = (TextView) mHeadView.findViewById(R.id.goods_code);
            TextView name_view = (TextView) mHeadView.findViewById(R.id.name_view);
            TextView total_stock_num = (TextView) mHeadView.findViewById(R.id.total_stock_num);
            TextView tatal = (TextView) mHeadView.findViewById(R.id.tatal);
            ImageView image_view = (ImageView) mHeadView.findViewById(R.id.image_view);

            // The "goods code" label is filled from order_id, the second constructor argument of
            // GoodsItemData (the goods code in loadCart).
            goods_code.setText(String.format(getString(R.string.system_0028),headData.order_id));
            Glide.with(this).load(String.format(UrlAddress.IMAGE_HOST,headData.img_id)).into(image_view);
            name_view.setText(headData.store_name);
            // goods_amount and amount_price are strings already computed by loadCart or
            // updateShowInfo; nothing is recalculated here.
            total_stock_num.setText(String.format(getString(R.string.system_0174),headData.goods_amount));
            // The formatted total goes through Html.fromHtml, so markup in that string resource is
            // rendered rather than shown as text.
            tatal.setText(Html.fromHtml(String.format(getString(R.string.system_0037),headData.amount_price)));

            mHeadView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.affirm_btn:
                addHttp();
                break;
            case R.id.item_layout:
                // A fresh Bundle replaces any earlier bundleData, so extras from a previous jump
                // do not carry over to SelectShopActivity.
                bundleData = new Bundle();
                bundleData.putInt("priceType",1);
                bundleData.putInt("selectType",1);
                bundleData.putString("upActivity","AddWarehouse");
                skip(SelectShopActivity.class);
                break;
            case R.id.item1_delect_btn:
                // Only the dialog's affirm button deletes; any other button just runs the dialog's
                // own handling.
                new AffirmMessageDialog(this) {
                    @Override
                    public void onClick(View v) { super.onClick(v);
                        switch (v.getId()){
                            case R.id.dialog_affirm_btn:
                                // Deleting by goods id with no cart id takes the branch in
                                // deleteHttp that clears every line and the header.
                                deleteHttp(headData.id,null);
                                dismiss();
                                break;
                        }
                    }
                }.show(R.string.system_0052);
                break;
        }
    }
    @Override
    protected void onRestart() {
        // Reloads whenever the activity comes back from the stopped state, so cart changes made on
        // other screens show up.
        super.onRestart();
        loadCart();
    }
    private void addHttp(){
        String remark = getEditText(R.id.remark_view).getText().toString();
        // Nothing is sent without a goods id, which is the case after an empty cart or a delete.
        if(!StringUtil.checkStringNoNull(mGoodsId)){
            toast(getString(R.string.system_0330)); return;
        }
        JSONArray saasInbound = new JSONArray();
        for (int i = 0;i<datas.size();i++){
            // Only level-1 rows become inbound entries; other adapter rows are skipped.
            if(datas.get(i) instanceof  BillingItemLecel1Data){
                BillingItemLecel1Data b1 = (BillingItemLecel1Data) datas.get(i);
                JSONObject obj= new JSONObject();
                obj.put("goodsStanderId",b1.skuId);// 属性ID
                // The same quantity fills both surplus and totalNum; a line with shop_count "3"
                // sends 3 for each.
                obj.put("surplus",b1.shop_count);// 数量
                obj.put("totalNum",b1.shop_count);// 数量
                obj.put("purchasePrice",b1.price);// 采购价格
                obj.put("goodsId",mGoodsId);
                saasInbound.add(obj);
            }
        }
        Map<String,String> map = new HashMap<>();
        map.put("goodsId",mGoodsId);
        map.put("remark",remark);
        // The entry array travels as one JSON string form parameter beside the plain goodsId and
        // remark.
        map.put("saasInbound",saasInbound.toJSONString());
        OkHttpUtils.post().url(UrlAddress.URL_ADD_INBOUND).params(map).build().execute(new HttpArrayCallback<MessageData>(this) {
            @Override
            protected void onSuccess(MessageData data) {
                // Only a reply whose data equals "true" finishes the screen; any other reply keeps
                // the form and shows a failure toast.
                if(data.getData().equals("true")){
                    finish();
                    toast(getString(R.string.system_98));
                }else{
                    toast(getString(R.string.system_0192));
                }
            }
            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }
    private void loadCart() {
        Map<String,String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.URL_SELCECT_CART).params(map).build().execute(new HttpArrayCallback<CartListData>(this){
            @Override
            protected void onSuccess(CartListData data) {
                // Old rows are dropped first so a reload never appends to the previous cart.
                datas.clear();
                List<CartListData.Data> ds1 = data.getData();
                // An empty cart clears the header and the goods id, so confirming sends nothing.
                if(ds1.size() == 0){
                    headData = null;
                    mGoodsId = null;
                }else {
                    // only the first cart entry is shown
                    CartListData.Goods goods = ds1.get(0).getGoods();
                    List<CartListData.DList> dList = ds1.get(0).getList();
                    List<MultiItemEntity> itemDatas = new ArrayList<>();
                    // Running totals over the lines: quantities are summed, and each quantity is
                    // multiplied by its price. For example, lines (2, "10.5") and (1, "4") give
                    // goods_amount 3 and amount_price 25.0.
                    int goods_amount = 0;
                    float amount_price = 0;
                    for (int j = 0;j<dList.size();j++){
                        CartListData.DList d2 = dList.get(j);
                        // The first argument is the cart line id, which updateHttp and deleteHttp
                        // later send as cartId.
                        BillingItemLecel1Data itemLecel1Data = new BillingItemLecel1Data(d2.getId(),d2.getStyleName(),d2.getSpecName(),d2.getTotalNum(),d2.getRealPrice());
                        // skuId is what addHttp sends as goodsStanderId.
                        itemLecel1Data.skuId = d2.getStanderId();
                        itemDatas.add(itemLecel1Data);
                        goods_amount += Integer.valueOf(d2.getTotalNum());
                        amount_price +=  Integer.valueOf(d2.getTotalNum()) *  Float.valueOf(d2.getRealPrice());
                    }
                    GoodsItemData itemData = new GoodsItemData(goods.getId(),goods.getGoodsCode(),goods.getResourceId(),goods.getName());
                    // The retail price is kept so the price dialog can show it through
                    // setRealPeice.
                    itemData.realPrice = goods.getRetailPrice();
                    headData = itemData;
                    headData.amount_price = "" + StringUtil.fromTowDecimal(amount_price);
                    headData.goods_amount = "" + goods_amount;
                    datas.addAll(itemDatas);
                    // Setting the goods id makes the header visible on the next updateHradViewData
                    // and lets addHttp submit.
                    mGoodsId = goods.getId();
                }
                // The rows are refreshed before the header so both show the same cart.
                adapter.notifyDataSetChanged();
                updateHradViewData();
            }
            @Override
            protected void onFail(int code, String msg) {
                // A failed load hides the header but leaves the old rows in datas.
                mHeadView.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Changes the price and quantity of one cart line on the server; the local row only takes the
     * new values after a "true" reply, and the totals are then worked out again.
     */
    private void updateHttp(BillingItemLecel2Data lv2,String money,String num){
        Map<String,String> map = new HashMap<>();
        map.put("cartId",lv2.lecel1Data.id);
        map.put("price",money);
        map.put("num",num);
        OkHttpUtils.post().url(UrlAddress.URL_UPDATE_CART).params(map).build().execute(new HttpArrayCallback<MessageData>(this){
            @Override
            protected void onSuccess(MessageData data) {
                if(data.getData().equals("true")){
                    toast(getString(R.string.system_0191));
                    lv2.lecel1Data.price = money;
                    lv2.lecel1Data.shop_count = num;
                    updateShowInfo();
                }else{
                    toast(getString(R.string.system_0192));
                }
            }
            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }
    /**
     * Deletes either the whole goods (goodsId set) or one line (cartId set). On success it updates
     * the local state to match; with neither id it reloads the cart.
     */
    private void deleteHttp(String goodsId,String cartId){
        Map<String,String> map = new HashMap<>();
        if(StringUtil.checkStringNoNull(goodsId))  map.put("goodsId",goodsId);
        if(StringUtil.checkStringNoNull(cartId))  map.put("cartId",cartId);
        OkHttpUtils.post().url(UrlAddress.URL_DELETE_CART).params(map).build().execute(new HttpArrayCallback<MessageData>(this,false){
            @Override
            protected void onSuccess(MessageData data) {
                if( data.getData().equals("true")){
                    // The goodsId branch is checked first, so when both ids are passed the whole
                    // cart is cleared.
                    if(StringUtil.checkStringNoNull(goodsId)){
                        datas.clear();
                        headData = null;
                        mGoodsId = null;
                        updateHradViewData();
                        adapter.notifyDataSetChanged();
                        closeLoadingMessage();
                    }else if (StringUtil.checkStringNoNull(cartId)){
                        // Matches are gathered first and removed afterwards, so datas is not
                        // changed while the loop walks it.
                        List<MultiItemEntity> deleteDatas = new ArrayList<>();
                        for (int j=0;j<datas.size();j++){

                            MultiItemEntity itemEntity = datas.get(j);
                            if(itemEntity instanceof BillingItemLecel1Data){
                                BillingItemLecel1Data lv1 = (BillingItemLecel1Data) itemEntity;
                                if(lv1.id.equals(cartId)){
                                    deleteDatas.add(lv1);
                                }
                            }
                        }
                        datas.removeAll(deleteDatas);
                        // After the last line is removed the header data and goods id are dropped,
                        // so updateHradViewData hides the header and confirming sends nothing.
                        if(datas.size() <=0){
                            headData = null;
                            mGoodsId = null;
                        }
                        updateShowInfo();
                        updateHradViewData();
                        adapter.notifyDataSetChanged();
                        closeLoadingMessage();
                    }else{
                        // With neither id set, the server's cart is fetched again instead of
                        // guessing the local state.
                        loadCart();
                    }
                    // The success toast shows for all three branches.
                    toast(getString(R.string.system_0191));
                }else{
                    closeLoadingMessage();
                    toast(getString(R.string.system_0192));
                }
            }
            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }
    /**
     * Works out quantity and amount again from the current lines after an edit or delete, using
     * the same formula as loadCart.
     */
    private void updateShowInfo(){
        // Example: rows with shop_count "2"/price "5" and "1"/"3.5" give 3 items and 13.5.
        int goods_amount = 0;
        float amount_price = 0;
        for (int i = 0;i<datas.size();i++){
            if(datas.get(i) instanceof  BillingItemLecel1Data){
                BillingItemLecel1Data d1 = (BillingItemLecel1Data) datas.get(i);
                goods_amount += Integer.valueOf(d1.shop_count);
                amount_price +=  Integer.valueOf(d1.shop_count) *  Float.valueOf(d1.price);
            }
        }
        // With no header data, only updateHradViewData runs, and it hides the header.
        if(headData!= null){
            headData.amount_price = "" + StringUtil.fromTowDecimal(amount_price);
            headData.goods_amount = "" + goods_amount;
            adapter.notifyDataSetChanged();
        }
        updateHradViewData();
    }
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()){
            case R.id.biling_leve_2_layout:
                // The clicked view's tag carries the level-2 row; its lecel1Data is the line being
                // edited.
                BillingItemLecel2Data lv2 = (BillingItemLecel2Data) view.getTag();

                new AlterGoodsItemPriceDialog(this) {
                    @Override
                    public void returnInputText(String price, String stock) {
                        // The dialog's price and stock go straight to updateHttp, which changes
                        // the row only on a "true" reply.
                        updateHttp(lv2,price,stock);
                    }
                }.setTitleText("某店")
                        .setRealPeice(headData.realPrice)
                        .setEditPrice(lv2.lecel1Data.price)
                        .setEditStock(lv2.lecel1Data.shop_count)
                        .show();
                break;
            case R.id.item2_delect_btn:
                new AffirmMessageDialog(this) {
                    @Override
                    public void onClick(View v) { super.onClick(v);
                        switch (v.getId()){
                            case R.id.dialog_affirm_btn:
                                BillingItemLecel2Data lv2 = (BillingItemLecel2Data) view.getTag();
                                // An expanded row is collapsed first so its child rows leave the
                                // adapter before the line itself is deleted.
                                if(lv2.lecel1Data.isExpanded()){
                                    adapter.collapse(position);
                                }
                                // Deleting by cart id removes only this line; the goods header
                                // stays unless it was the last line.
                                deleteHttp(null,lv2.lecel1Data.id);
                                dismiss();
                                break;
                        }
                    }
                }.show(R.string.system_0052);
                break;
        }
    }
}
