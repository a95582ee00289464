/*
 * Lets the user pick quantities for the style and spec variants of one goods item and add them to
 * the cart. http loads the goods and builds one chip per style (datas) and, for each style, one
 * row per spec in goodsm, joined with stander records to get standerId and stock. http2 then
 * copies quantities and prices from lines of this goods already in the cart onto matching rows.
 * mGoods holds the rows of the shown style. Every edit goes through updateShowData, which
 * recomputes the badge, count and total. Commit sends each row with a nonzero quantity as a JSON
 * array.
 */
package com.selmetix.ui.activity;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.AddGoodsData;
import com.selmetix.bean.ProductitemData;
import com.selmetix.bean.http.CartListData;
import com.selmetix.bean.http.GoodsData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.SelectAttributeData;
import com.selmetix.ui.adapter.AddGoodsListAdapter;
import com.selmetix.ui.adapter.ProductSeleteAdapter;
import com.selmetix.ui.adapter.manager.FlowLayoutManager;
import com.selmetix.ui.dialog.CommonEditViewDialog;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAddShopActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener, CommonEditViewDialog.OnAffirmReturnTextListener {

    /**
     * Read from the intent; decides whether the retail or the stock price seeds item_price.
     */
    private int priceType = 0;  //0:零售价格 1：进货价格
    public static final int RETAIL_PRICE = 0;
    public static final int STOCK_PRICE = 1;

    /**
     * With SELECT_UN, the add button and the quantity dialog both let quantities go above the
     * stock ceiling.
     */
    private int selectType = 0;  //0 正常 1不检测库存
    public static final int SELECT_UN = 1;

    ProductSeleteAdapter productSeleteAdapter;  //产品属性
    AddGoodsListAdapter goodsListAdapter;   //规格属性
    CommonEditViewDialog editViewDialog;

    String goodsId;//商品id
    /**
     * One chip per style in reply order; chip adapter positions index this list.
     */
    List<ProductitemData> datas = new ArrayList<>();
    /**
     * Spec rows keyed by style id; mGoods holds these same objects, so edits made through mGoods
     * also count in the totals.
     */
    Map<String, List<AddGoodsData>> goodsm = new HashMap<>();
    /**
     * Rows of the shown style; the list adapter is bound to it, so it is refilled in place.
     */
    List<AddGoodsData> mGoods = new ArrayList<>();
    /**
     * Shown unit price and the starting realPrice of each row; it is replaced by the cart's retail
     * price if this goods is already in the cart.
     */
    float item_price;

    GoodsData.Data mGoodsData;


    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_select_add_shop;
    }

    @Override
    protected void init() {
        goodsId = getIntent().getStringExtra("goodsId");
        priceType = getIntent().getIntExtra("priceType", 0);
        selectType = getIntent().getIntExtra("selectType", 0);

        // Without a goods id nothing can be loaded, so the screen closes right away.
        if (!StringUtil.checkStringNoNull(goodsId)) {
            toast(getString(R.string.system_0306));
            finish();
        } else {
            setViewClick(R.id.all_update_btn);
            setViewClick(R.id.commit_shop);

            setRecyclerViewAdapter(R.id.recyclerView1, productSeleteAdapter = new ProductSeleteAdapter(datas));
            setRecyclerViewLayoutManager(R.id.recyclerView1, new FlowLayoutManager(this, true));
            productSeleteAdapter.setOnItemChildClickListener(this);

            setRecyclerViewAdapter(R.id.recyclerView2, goodsListAdapter = new AddGoodsListAdapter(mGoods));
            setRecyclerViewLayoutManager(R.id.recyclerView2, new LinearLayoutManager(this));
            goodsListAdapter.setOnItemChildClickListener(this);


            editViewDialog = new CommonEditViewDialog(this);
            editViewDialog.setOnAffirmReturnTextListener(this);


            http();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.all_update_btn:
                // arg1 tags which request the shared dialog is answering; affirmReturnTextListener
                // switches on it.
                Message m = new Message();
                m.arg1 = R.id.all_update_btn;
                // Pre-filled with the current unit price; the new price goes to every row with a
                // nonzero quantity.
                editViewDialog.setEditHintText(R.string.system_0307).setTitleText(R.string.system_0308).setEditMaxLength(10).setEditInputTyp(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL).show("" + item_price, m);
                break;
            case R.id.commit_shop:
                addHttp();
                break;
        }

    }

    private void addHttp() {

        JSONArray array = new JSONArray();

        // Walks every style, not only the shown one, so quantities chosen under other styles are
        // sent too.
        for (int i = 0; i < datas.size(); i++) {
            List<AddGoodsData> styleGoods = goodsm.get(datas.get(i).id);

            for (int j = 0; j < styleGoods.size(); j++) {
                // Rows left at zero are skipped, so the cart gets only chosen variants.
                if (styleGoods.get(j).select_number != 0) {
                    JSONObject object = new JSONObject();
                    object.put("realPrice", "" + styleGoods.get(j).realPrice);
                    object.put("goodsId", goodsId);
                    object.put("totalNum", "" + styleGoods.get(j).select_number);
                    object.put("standerId", "" + styleGoods.get(j).standerId);
                    array.add(object);
                }
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("cart", array.toJSONString());

        OkHttpUtils.post().url(UrlAddress.URL_ADD_CART).params(map).build().execute(new HttpArrayCallback<MessageData>(this) {
            @Override
            protected void onSuccess(MessageData data) {
                // The reply data is compared with the string "true"; any other value keeps the
                // screen open with a message.
                if (data.getData().equals("true")) {
                    toast(getString(R.string.system_0092));
                    finish();
                } else {
                    toast(getString(R.string.system_0092_2));
                }
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        if (StringUtil.checkStringNoNull(goodsId)) {
            map.put("goodsId", goodsId);
        }
        map.put("storeId", UserUtil.getUser().getStoreId());
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_GOODS).params(map).build().execute(new HttpArrayCallback<GoodsData>(this, false) {
            @Override
            protected void onSuccess(final GoodsData data) {
                mGoodsData = data.getData();
                setText(R.id.title, mGoodsData.getName());

                if (priceType == RETAIL_PRICE) {
                    item_price = Float.valueOf(mGoodsData.getRetailPrice());
                } else if (priceType == STOCK_PRICE) {
                    item_price = Float.valueOf(mGoodsData.getStockPrice());
                }

                List<SelectAttributeData.ValueList> styleValues = mGoodsData.getStyleList();
                List<SelectAttributeData.ValueList> specValues = mGoodsData.getSpecList();

                // Chips are rebuilt from scratch, while goodsm entries are overwritten by style id
                // below.
                datas.clear();

                for (int i = 0; i < styleValues.size(); i++) {
                    SelectAttributeData.ValueList valueList = styleValues.get(i);
                    ProductitemData itemData = new ProductitemData(valueList.getId(), valueList.getName());
                    // The first style is preselected so it matches the rows put into mGoods
                    // further down.
                    if (i == 0) {
                        itemData.isSelete = true;
                    }

                    datas.add(itemData);
                }

                List<GoodsData.StanderList> standerLists = mGoodsData.getStanderList();


                // Builds one row per style and spec pair: 2 styles by 3 specs give 6 rows, 3 in
                // each goodsm list.
                for (int i = 0; i < styleValues.size(); i++) {

                    List<AddGoodsData> ls = new ArrayList<>();
                    String stId = styleValues.get(i).getId();
                    for (int j = 0; j < specValues.size(); j++) {
                        SelectAttributeData.ValueList vl = specValues.get(j);
                        String spId = specValues.get(j).getId();


                        // Defaults for a pair with no stander record: empty standerId and stock
                        // "0"; updateShowData leaves rows with an empty standerId out of the total
                        // price.
                        String standerId = "";
                        String spec = vl.getName();
                        String stock = "0";
                        for (int k = 0; k < standerLists.size(); k++) {
                            GoodsData.StanderList standerList = standerLists.get(k);
                            // A record must match both the style and the spec id; if several
                            // match, the last one wins.
                            if (standerList.getStyleValue().equals(stId) && standerList.getSpecValue().equals(spId)) {
                                standerId = standerList.getId();
                                stock = standerList.getStock();
                            }
                        }


                        AddGoodsData goodsData = new AddGoodsData(stId, spId, standerId, spec, stock);
                        // Every row starts at the current unit price; the cart or the bulk price
                        // edit may replace it later.
                        goodsData.realPrice = "" + item_price;
                        ls.add(goodsData);
                    }


                    // The first style's rows become the shown rows, matching the preselected chip.
                    if (i == 0) {
                        mGoods.clear();
                        mGoods.addAll(ls);
                    }

                    goodsm.put(stId, ls);
                }

                updateShowData();

                // The cart is loaded only after goodsm exists, because cart lines are matched
                // against its rows.
                http2();
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    private void http2() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post().url(UrlAddress.URL_SELCECT_CART).params(map).build().execute(new HttpArrayCallback<CartListData>(this) {
            @Override
            protected void onSuccess(CartListData data) {
                List<CartListData.Data> ls = data.getData();
                for (int i = 0; i < ls.size(); i++) {
                    CartListData.Data lsData = ls.get(i);

                    CartListData.Goods goods = lsData.getGoods();

                    // Only cart lines for this goods count; their retail price replaces item_price
                    // whatever priceType is.
                    if (goods.getId().equals(goodsId)) {
                        item_price = Float.valueOf(goods.getRetailPrice());

                        List<CartListData.DList> list = lsData.getList();
                        for (int j = 0; j < list.size(); j++) {

                            CartListData.DList dlist = list.get(j);

                            // Every style's rows are searched, and a row whose standerId matches
                            // the cart line takes its quantity and price.
                            for (String key : goodsm.keySet()) {
                                List<AddGoodsData> items = goodsm.get(key);

                                for (int k = 0; k < items.size(); k++) {
                                    AddGoodsData goodsData = items.get(k);
                                    String st = goodsData.standerId;
                                    if (dlist.getStanderId().equals(st)) {
                                        goodsData.select_number = Integer.valueOf(dlist.getTotalNum());
                                        goodsData.realPrice = dlist.getRealPrice();
                                    }
                                }
                            }

                        }

                    }


                }
                updateShowData();

            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }


    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

        switch (view.getId()) {
            // Swaps in the tapped style's rows; they are the shared objects from goodsm, so
            // quantities chosen before are kept.
            case R.id.item_layout:
                mGoods.clear();
                mGoods.addAll(goodsm.get(datas.get(position).id));
                updateShowData();
                break;

            case R.id.cut_btn:
                // Lowers by one but never below zero; a count that is already 0 or less is set to
                // 0.
                int count = mGoods.get(position).select_number;

                if (count > 0) {
                    mGoods.get(position).select_number--;
                } else {
                    mGoods.get(position).select_number = 0;
                }
                updateShowData();
                break;
            case R.id.add_btn:
                // A null inventory counts as 0. Example: with inventory "5" and 5 already chosen
                // in normal mode the count stays 5; with negative stock it is clamped to 0; with
                // SELECT_UN it always increments.
                int max = Integer.valueOf(mGoods.get(position).inventory == null ? "0" : mGoods.get(position).inventory);
                int number = mGoods.get(position).select_number;
                if (number >= max && selectType != SELECT_UN) {
                    mGoods.get(position).select_number = (max < 0 ? 0 : max);
                } else {
                    mGoods.get(position).select_number++;
                }
                updateShowData();
                break;
            case R.id.select_number:
                Message m = new Message();

                // obj carries the row to edit and arg2 the stock ceiling that the dialog answer is
                // checked against.
                m.obj = mGoods.get(position);
                m.arg1 = R.id.select_number;
                m.arg2 = Integer.valueOf(mGoods.get(position).inventory == null ? "0" : mGoods.get(position).inventory);

                editViewDialog.setEditHintText(R.string.system_0310).setTitleText(R.string.system_0311).setEditMaxLength(10).setEditInputTyp(InputType.TYPE_CLASS_PHONE).show("" + mGoods.get(position).select_number, m);
                break;
        }
    }


    /**
     * 更改显示
     */
    private void updateShowData() {

        // Recomputes everything from the row objects on each call, so the order of earlier edits
        // doesn't matter.
        setHtmlText(R.id.retail_price, String.format(getString(R.string.system_0041), "" + item_price));


        /**
         * 更改款式比表
         */
        int goods_amount = 0;
        // Each chip's sign_sum is its style's total, and goods_amount adds them across all styles
        // for the badge.
        for (int i = 0; i < datas.size(); i++) {
            ProductitemData itemData = datas.get(i);
            itemData.sign_sum = getSelectSum(itemData.id);
            goods_amount += itemData.sign_sum;
        }


        /**
         *更改商品数量
         */
        int i_goods_amount = 0;
        // Counts only the shown style's rows, unlike the badge and the total price.
        for (int i = 0; i < mGoods.size(); i++) {
            AddGoodsData goodsData = mGoods.get(i);
            int select = goodsData.select_number;
            i_goods_amount += select;
        }


        setHtmlText(R.id.total_number_goods, String.format(getString(R.string.system_0045), "" + i_goods_amount));

        /**
         *更改总价
         */
        float amount_price = 0;

        // Example: rows with quantity 2 at "10.5" and quantity 1 at "3" give 24.0; rows with an
        // empty standerId are skipped.
        for (String key : goodsm.keySet()) {
            List<AddGoodsData> ls = goodsm.get(key);
            for (int i = 0; i < ls.size(); i++) {
                AddGoodsData goodsData = ls.get(i);
                if (StringUtil.checkStringNoNull(goodsData.standerId)) {   //判断不为“”
                    amount_price += goodsData.select_number == 0 ? 0 : Float.valueOf(goodsData.realPrice) * goodsData.select_number;
                }
            }
        }

        setHtmlText(R.id.total_price, String.format(getString(R.string.system_0037), "" + StringUtil.fromTowDecimal(amount_price)));

        // The badge is hidden while nothing is chosen in any style.
        setVisible(R.id.sign_amount, goods_amount > 0);
        setText(R.id.sign_amount, "" + goods_amount);

        productSeleteAdapter.notifyDataSetChanged();
        goodsListAdapter.notifyDataSetChanged();

    }


    /**
     * Returns 0 for a style id that has no entry in goodsm.
     */
    private int getSelectSum(String styleId) {
        int sum = 0;
        List<AddGoodsData> ls = goodsm.get(styleId);
        if (ls != null) {
            for (int j = 0; j < ls.size(); j++) {
                AddGoodsData goodsData = ls.get(j);
                sum += goodsData.select_number;
            }
        }

        return sum;
    }


    @Override
    public boolean affirmReturnTextListener(String str, Message m) {
        switch (m.arg1) {
            case R.id.all_update_btn:
                // Only rows with a nonzero quantity take the new price; unselected rows keep
                // theirs.
                for (String key : goodsm.keySet()) {
                    List<AddGoodsData> ls = goodsm.get(key);
                    for (int j = 0; j < ls.size(); j++) {
                        AddGoodsData goodsData = ls.get(j);
                        if (goodsData.select_number != 0)
                            goodsData.realPrice = StringUtil.fromTowDecimal(str);

                    }
                }
                updateShowData();
                break;
            case R.id.select_number:
                int s;
                try {
                    // Text that isn't an integer, such as "1.5" or empty, shows the hint and keeps
                    // the old quantity; the dialog is still dismissed below.
                    s = Integer.valueOf(str);
                } catch (NumberFormatException e) {
                    toast(getString(R.string.system_0310));
                    break;
                }
                // A negative quantity is rejected, and so is one above the ceiling unless stock
                // checks are off.
                if ((s > m.arg2 && selectType != SELECT_UN) || s < 0) {
                    if (s < 0) {
                        toast(getString(R.string.system_0309_1));
                    } else {
                        toast(getString(R.string.system_0309));
                    }

                } else {
                    // Changes the shared row object, so both mGoods and goodsm see the new
                    // quantity.
                    AddGoodsData goodsData = (AddGoodsData) m.obj;
                    goodsData.select_number = s;
                    updateShowData();
                }

                break;
        }

        // Runs for every outcome, including rejected input, so the user has to reopen the dialog
        // to try again.
        editViewDialog.dismiss();
        return true;
    }
}
