/*
 * Robolectric tests of stock-in, transfers between stores and the stock record pages. Each test
 * builds its data through API helpers: owner() registers and signs in, goods() creates colour and
 * size attributes and a goods with two SKUs and opening stock, and secondStore() adds a store with
 * a granted clerk. It then drives the screens with AppDriver. Results are read back from
 * selectGoodsById with stock() or stockIn(), while ok() asserts that a write reply's data is
 * "true".
 */
package com.selmetix;

import static com.selmetix.AppDriver.data;
import static com.selmetix.AppDriver.post;
import static com.selmetix.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selmetix.ui.activity.AddWarehouse;
import com.selmetix.ui.activity.StockControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stock-in through the cart, transfers between stores, stock records. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {

    @Test
    public void stockInPicksChangesAndRemovesLinesThenRaisesStock() throws Exception {
        String tok = owner("13900080001", "店主甲", "甲联系人");
        Goods g = goods(tok, "衬衫", "C001", 0, 0);
        // something left in the cart from before: the clearCart extra must drop it
        post("API/cart/addCart", "token", tok, "goodsId", g.id,
                "cart", "[{\"standerId\":\"" + g.red + "\",\"totalNum\":\"9\",\"realPrice\":\"1\"}]");

        AppDriver app = new AppDriver().login("13900080001", "pw1234");
        app.open(screen(StockControlActivity.class)).tap("add_goods_btn");
        assertEquals(AddWarehouse.class, app.activity().getClass());
        assertEquals("请选择商品", app.text("rigth_message_text"));
        // An empty cart here shows the leftover line of 9 was dropped when the form opened, before
        // anything was picked.
        assertEquals("[]", data(post("API/cart/selectCart", "token", tok)).toString());

        app.tap("item_layout");                         // -> goods picker
        app.tapIn("recyclerView", "add_shop_btn", 0);  // -> SKU quantities of 衬衫
        app.tapIn("recyclerView2", "add_btn", 0);      // 红 M: no stock, but stock-in has no ceiling
        app.tapIn("recyclerView2", "add_btn", 0);
        app.tapIn("recyclerView2", "add_btn", 0);
        app.tapIn("recyclerView1", "item_layout", 1);  // style 蓝
        app.tapIn("recyclerView2", "add_btn", 0);
        app.tapIn("recyclerView2", "add_btn", 0);
        app.tapIn("recyclerView2", "cut_btn", 0);
        app.tap("commit_shop");                         // cart saved; back on the stock-in form
        assertEquals(AddWarehouse.class, app.activity().getClass());
        // The first SKU line got 3 taps and the second got 2 taps minus 1, so the total is 3 + 1 =
        // 4.
        assertEquals("数量：4", app.text("total_stock_num"));

        // change the 红 M line to 5 at 12.50
        app.tapIn("recyclerView", "item_layout", 0);
        app.tapIn("recyclerView", "biling_leve_2_layout", 0);
        // The quantity 5 replaces 3, so the total becomes 5 + 1 = 6.
        app.type("stock_view", "5").type("price_view", "12.5").tap("dialog_affirm_btn");
        assertEquals("数量：6", app.text("total_stock_num"));
        // remove the 蓝 M line
        app.tapIn("recyclerView", "item_layout", 1);
        app.tapIn("recyclerView", "item2_delect_btn", 1);
        app.tap("dialog_affirm_btn");
        // Removing the second line of 1 leaves 5.
        assertEquals("数量：5", app.text("total_stock_num"));

        app.type("remark_view", "首批到货").tap("affirm_btn");
        assertEquals("入库成功", app.latestToast());
        // A successful stock-in closes the form.
        assertFalse(app.activity() instanceof AddWarehouse);

        JsonObject detail = data(post("API/goodsController/selectGoodsById", "token", tok, "goodsId", g.id,
                "storeId", g.store)).getAsJsonObject();
        // Only the edited line was written. The removed line leaves the second SKU at its opening
        // stock of 0.
        assertEquals("5", stock(detail, g.red));
        assertEquals("0", stock(detail, g.blue));
        JsonObject rec = data(post("API/inboundController/queryInList", "token", tok, "pageNum", "1"))
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("5", rec.get("totalNum").getAsString());
        // 5 × 12.50 = 62.50, written with two decimals. Neither the cart's earlier price nor the
        // deleted line counts.
        assertEquals("62.50", rec.get("totalPrice").getAsString());
        assertEquals("首批到货", rec.get("remark").getAsString());
    }

    @Test
    public void transferIsSentThenAcceptedByTheOtherStoreAndShown() throws Exception {
        String tok = owner("13900080002", "店主乙", "乙联系人");
        Goods g = goods(tok, "外套", "W001", 5, 0);
        String store2 = secondStore(tok, "13900080003");

        AppDriver app = new AppDriver().login("13900080002", "pw1234");
        // The record list's "menu" starts a new transfer.
        app.open(screen(StockControlActivity.class)).tap("transfers_records_btn").tap("menu"); // -> new transfer
        app.tap("select_goods_layout");
        app.tapIn("recyclerView", "add_shop_btn", 0);
        app.tapIn("recyclerView2", "add_btn", 0);
        app.tapIn("recyclerView2", "add_btn", 0);
        app.tap("commit_shop");
        assertEquals("数量：2", app.text("total_stock_num"));
        app.tap("add_shop_layout");
        app.pick("二店");
        app.type("remark_view", "补货").tap("save_btn");
        assertEquals("添加成功", app.latestToast());
        assertEquals("默认门店->二店", app.text("fromStoreName"));
        assertEquals("待对方确认", app.text("state_view"));
        // The sending store drops from 5 to 3 as soon as the transfer is saved, before the other
        // side confirms.
        assertEquals("3", stockIn(tok, g, g.store));

        // the receiving store's clerk accepts it
        AppDriver clerk = new AppDriver().login("13900080003", "pw1234");
        clerk.open(screen(StockControlActivity.class)).tap("transfers_records_btn");
        clerk.tapIn("recyclerView", "item_affirm_btn", 0);
        assertEquals("操作成功", clerk.latestToast());
        assertEquals("已确认", clerk.text("state_view"));
        assertEquals("2", stockIn(tok, g, store2));
        // On acceptance only the receiving store gains the 2. The sender stays at 3, so the stock
        // leaves once and arrives once.
        assertEquals("3", stockIn(tok, g, g.store));

        clerk.tapIn("recyclerView", "item_layout", 0);  // the transfer's own page
        assertEquals("已确认", clerk.text("state_view"));
        assertEquals("二店", clerk.text("toStoreName"));
        // The operator shows the owner's contact name, while the printed title uses the account
        // name.
        assertEquals("乙联系人", clerk.text("operator"));
        assertEquals("2", clerk.text("totalNum"));
        clerk.tap("print_btn").tap("print_preview");     // receipt: account name in the title, contact as operator
        assertEquals("店主乙调拨单", clerk.text("name_view"));
        assertEquals("乙联系人", clerk.text("operator"));
    }

    @Test
    public void transferRulesAndRefusal() throws Exception {
        String tok = owner("13900080004", "店主丙", "丙联系人");
        Goods g = goods(tok, "长裤", "K001", 2, 0);
        String store2 = secondStore(tok, "13900080005");

        AppDriver app = new AppDriver().login("13900080004", "pw1234");
        // add_allot_btn opens a new transfer form directly, without going through the record list.
        app.open(screen(StockControlActivity.class)).tap("add_allot_btn");
        app.tap("save_btn");
        // Saving an empty form reports the missing goods before the missing store.
        assertEquals("请选择商品", app.latestToast());
        app.tap("add_shop_layout");
        app.pick("默认门店");
        // Picking the current store is refused at pick time, so no receiving store is set.
        assertEquals("不能调拨到当前门店", app.latestToast());

        app.tap("select_goods_layout");
        app.tapIn("recyclerView", "add_shop_btn", 0);
        for (int i = 0; i < 3; i++) app.tapIn("recyclerView2", "add_btn", 0); // only 2 in stock
        assertEquals("2", app.textIn("recyclerView2", "select_number", 0));
        // Typed quantities are checked too: above stock, below zero, and not a plain number. Each
        // refusal keeps the count at 2.
        app.tapIn("recyclerView2", "select_number", 0);
        app.type("dialog_edit_view", "3").tap("dialog_affirm_btn");
        assertEquals("超出库存数量", app.latestToast());
        app.tapIn("recyclerView2", "select_number", 0);
        app.type("dialog_edit_view", "-1").tap("dialog_affirm_btn");
        assertEquals("数量不能小于0", app.latestToast());
        app.tapIn("recyclerView2", "select_number", 0);
        app.type("dialog_edit_view", "1*").tap("dialog_affirm_btn"); // a key of the phone pad
        assertEquals("请输入数量", app.latestToast());
        assertEquals("2", app.textIn("recyclerView2", "select_number", 0));
        app.tap("commit_shop");
        app.tap("save_btn");
        // Goods are now chosen, but the earlier pick was refused, so save reports the missing
        // store.
        assertEquals("请选择调入门店", app.latestToast());

        // meanwhile 1 of the 2 is sent to the other store: the stock check refuses the transfer of 2
        ok(post("API/transfers/addTransfersOrder", "token", tok, "inStoreId", store2, "goodsId", g.id, "remark", "",
                "transfers", "[{\"standerId\":\"" + g.red + "\",\"total\":\"1\",\"outPrice\":\"10\"}]"));
        app.tap("add_shop_layout");
        app.pick("二店");
        app.tap("save_btn");
        // The refusal names the SKU as goods-style-size. Stock stays at 1, so the failed save
        // changed nothing.
        assertEquals("长裤-红-M：库存不足", app.latestToast());
        assertEquals("1", stockIn(tok, g, g.store));

        // the other store refuses that transfer of 1: the stock comes back
        AppDriver clerk = new AppDriver().login("13900080005", "pw1234");
        clerk.open(screen(StockControlActivity.class)).tap("transfers_records_btn");
        clerk.tapIn("recyclerView", "item_reject_btn", 0);
        assertEquals("已拒绝", clerk.text("state_view"));
        assertEquals("2", stockIn(tok, g, g.store));
        // Rejecting returns the 1 to the sending store and leaves the receiving store at 0.
        assertEquals("0", stockIn(tok, g, store2));
    }

    @Test
    public void stockInRefusesAnEmptyFormAndAZeroQuantity() throws Exception {
        String tok = owner("13900080008", "店主戊", "戊联系人");
        goods(tok, "围巾", "J001", 0, 0);
        AppDriver app = new AppDriver().login("13900080008", "pw1234");
        app.open(screen(StockControlActivity.class)).tap("add_goods_btn").tap("affirm_btn");
        // Confirming with no goods picked is refused before anything is written.
        assertEquals("请先选择入库商品", app.latestToast());

        app.tap("item_layout");
        app.tapIn("recyclerView", "add_shop_btn", 0);
        app.tapIn("recyclerView2", "add_btn", 0);
        app.tap("commit_shop");
        app.tapIn("recyclerView", "item_layout", 0);
        app.tapIn("recyclerView", "biling_leve_2_layout", 0);
        // An empty quantity is refused with a toast and a zero with a dialog. After dismissing,
        // the line keeps its quantity of 1.
        app.type("stock_view", "").tap("dialog_affirm_btn");
        assertEquals("输入内容不能为空", app.latestToast());
        app.type("stock_view", "0").tap("dialog_affirm_btn");
        assertEquals("数量不能小于1", app.text("dialog_message_view"));
        app.tap("dialog_affirm_btn");
        assertEquals("数量：1", app.text("total_stock_num"));

        // every line deleted: confirming must not write an empty stock-in
        app.tap("item1_delect_btn").tap("dialog_affirm_btn");
        app.tap("affirm_btn");
        assertEquals("请先选择入库商品", app.latestToast());
        // No stock-in record exists on the server, and the form stays open.
        assertEquals("0", data(post("API/inboundController/queryInList", "token", tok)).getAsJsonObject()
                .get("total").getAsString());
        assertTrue(app.activity() instanceof AddWarehouse);
    }

    @Test
    public void stockRecordsPageFilterByStoreAndShowOne() throws Exception {
        String tok = owner("13900080006", "店主丁", "丁联系人");
        Goods g = goods(tok, "帽子", "M001", 2, 0);
        String store2 = secondStore(tok, "13900080007");
        // 21 separate stock-ins of 1 each fill the inbound list with one record per post.
        for (int i = 1; i <= 21; i++) {
            ok(post("API/inboundController/addInbound", "token", tok, "goodsId", g.id, "remark", "第" + i + "批", "saasInbound",
                    "[{\"goodsStanderId\":\"" + g.red + "\",\"totalNum\":\"1\",\"purchasePrice\":\"10\"}]"));
        }
        ok(post("API/transfers/addTransfersOrder", "token", tok, "inStoreId", store2, "goodsId", g.id, "remark", "",
                "transfers", "[{\"standerId\":\"" + g.red + "\",\"total\":\"3\",\"outPrice\":\"10\"}]"));
        String transfer = data(post("API/transfers/selectTransfers", "token", tok)).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsString();
        // The clerk accepts the newest transfer, the first in selectTransfers, through the API
        // with status "1", so the second store receives it.
        ok(post("API/transfers/updateTransfersOrder", "token", AppDriver.token("13900080007", "pw1234"),
                "transferId", transfer, "status", "1"));

        AppDriver app = new AppDriver().login("13900080006", "pw1234");
        app.open(screen(StockControlActivity.class)).tap("out_put_record_btn");
        // The outbound tab opens first and holds only the transfer out of 3.
        assertEquals(1, AppDriver.viewsWithId(page(app), "item_layout").size());          // outbound: the transfer out
        assertEquals("调拨出库", AppDriver.textIn(page(app), "type_view", 0));
        assertEquals("数量：3", AppDriver.textIn(page(app), "totalNum", 0));
        app.swipe("viewPager");
        assertEquals(21, AppDriver.viewsWithId(page(app), "item_layout").size());         // inbound: 21 over two pages
        assertEquals("手动入库", AppDriver.textIn(page(app), "type_view", 0));

        app.tap("filtrate_btn");
        app.pick("二店");
        // Filtering by the second store leaves only that store's transfer in.
        assertEquals(1, AppDriver.viewsWithId(page(app), "item_layout").size());
        assertEquals("调拨入库", AppDriver.textIn(page(app), "type_view", 0));
        assertEquals("二店", AppDriver.textIn(page(app), "show_name", 0));

        // The row is taken from the page now shown, since the pager holds other pages with the
        // same view ids. settle() lets the detail screen load before it is read.
        AppDriver.viewsWithId(page(app), "item_layout").get(0).performClick();
        app.settle();
        assertEquals("调拨入库", app.text("type_view"));
        assertEquals("3", app.text("totalNum"));
        // 3 × outPrice 10 gives 30.00.
        assertEquals("30.00", app.text("totalMoney"));
        assertEquals("二店店员", app.text("operator"));
    }

    // ------------------------------------------------------------------ helpers

    /** The page of the view pager now shown. */
    static View page(AppDriver app) {
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) app.view("viewPager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset. After
            // one swipe, scrollX equals one page width, which matches the second child. An
            // AssertionError is thrown if no child matches.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    /** A second store with a clerk (password pw1234) who may use the stock screens; answers the store id. */
    static String secondStore(String tok, String clerk) throws Exception {
        ok(post("API/storeController/addOrEditStore", "token", tok, "saasStore", "{\"name\":\"二店\"}"));
        // Index 1 is taken as the new store and index 0 as the default store, the same order
        // goods() relies on.
        String id = data(post("API/storeController/selectStoreList", "token", tok)).getAsJsonArray().get(1)
                .getAsJsonObject().get("id").getAsString();
        ok(post("API/user/register", "token", tok, "saasUser", "{\"account\":\"" + clerk
                + "\",\"password\":\"pw1234\",\"name\":\"二店店员\",\"storeId\":\"" + id + "\"}"));
        String uid = null;
        // The clerk's user id is found by account. If no account matches, uid stays null and the
        // grant post gets no user id.
        for (JsonElement e : data(post("API/user/selectStaffList", "token", tok)).getAsJsonObject().getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("account").getAsString().equals(clerk)) uid = e.getAsJsonObject().get("id").getAsString();
        }
        ok(post("API/userModuleController/sysAddOrEditUserModules", "token", tok, "userId", uid, "modules", "[\"3\"]"));
        return id;
    }

    static String stockIn(String tok, Goods g, String store) throws Exception {
        // Reads only the first SKU's stock, as seen from the given store.
        return stock(data(post("API/goodsController/selectGoodsById", "token", tok, "goodsId", g.id, "storeId", store))
                .getAsJsonObject(), g.red);
    }

    /**
     * The goods id, the two SKU ids, and the owner's first listed store, where the opening stock
     * is placed.
     */
    static class Goods { String id, red, blue, store; }

    /** Registers an owner (password pw1234) whose account name and contact person differ; answers a token. */
    static String owner(String phone, String name, String contact) throws Exception {
        AppDriver.registerOwner(phone, "pw1234", name, contact);
        return AppDriver.token(phone, "pw1234");
    }

    /** Goods with SKUs 红/M and 蓝/M, bought at 10 and sold at 20, with this opening stock in the owner's store. */
    static Goods goods(String tok, String name, String code, int red, int blue) throws Exception {
        String[] vals = new String[3];
        // Each row holds an attribute type, its display name, and then its values. The inner loop
        // adds values from index 2 onward.
        String[][] attrs = {{"style", "颜色", "红", "蓝"}, {"spec", "尺码", "M"}};
        for (String[] a : attrs) {
            ok(post("API/goodsAttributeController/addOrEditAttribute", "token", tok, "attribute",
                    "{\"name\":\"" + a[1] + "\",\"type\":\"" + a[0] + "\"}"));
            // first() takes element 0 of selectAttribute, which is the attribute just made,
            // because a new owner has one attribute per type.
            String attrId = first(tok, a[0]).get("id").getAsString();
            for (int i = 2; i < a.length; i++) {
                ok(post("API/goodsAttributeController/addOrEditAttributeValue", "token", tok, "attributeValue",
                        "{\"name\":\"" + a[i] + "\",\"attributeId\":\"" + attrId + "\"}"));
            }
        }
        // The colour values are read in the order they were added: the first is the first SKU's
        // colour, the second the other's.
        JsonArray sv = first(tok, "style").getAsJsonArray("valueList");
        String m = first(tok, "spec").getAsJsonArray("valueList").get(0).getAsJsonObject().get("id").getAsString();
        String redV = sv.get(0).getAsJsonObject().get("id").getAsString();
        String blueV = sv.get(1).getAsJsonObject().get("id").getAsString();
        // Two SKUs share the single size value, and each takes its opening stock from the red or
        // blue argument.
        ok(post("API/goodsController/addSaasGoods", "token", tok, "saasGoods", "{\"name\":\"" + name + "\",\"goodsCode\":\""
                + code + "\",\"stockPrice\":\"10\",\"retailPrice\":\"20\"}", "goodStander",
                "[{\"styleValue\":\"" + redV + "\",\"specValue\":\"" + m + "\",\"initStock\":\"" + red + "\"},"
                + "{\"styleValue\":\"" + blueV + "\",\"specValue\":\"" + m + "\",\"initStock\":\"" + blue + "\"}]"));
        Goods g = new Goods();
        for (JsonElement e : data(post("API/goodsController/selectGoodsList", "token", tok)).getAsJsonObject()
                .getAsJsonArray("returnList")) {
            // The goods id is found by matching the name in returnList.
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) g.id = e.getAsJsonObject().get("id").getAsString();
        }
        for (JsonElement e : data(post("API/goodsController/selectGoodsById", "token", tok, "goodsId", g.id))
                .getAsJsonObject().getAsJsonArray("standerList")) {
            JsonObject s = e.getAsJsonObject();
            // Any SKU whose style is not the first colour is taken as the second SKU. This holds
            // because exactly two SKUs were created.
            if (s.get("styleValue").getAsString().equals(redV)) g.red = s.get("id").getAsString();
            else g.blue = s.get("id").getAsString();
        }
        g.store = data(post("API/storeController/selectStoreList", "token", tok)).getAsJsonArray().get(0)
                .getAsJsonObject().get("id").getAsString();
        return g;
    }

    private static JsonObject first(String tok, String type) throws Exception {
        return data(post("API/goodsAttributeController/selectAttribute", "token", tok, "type", type))
                .getAsJsonArray().get(0).getAsJsonObject();
    }

    static void ok(String reply) {
        // The full reply is the assertion message, so a failed write shows what the server
        // answered.
        assertEquals(reply, "true", data(reply).getAsString());
    }

    /** The stock of one SKU in a selectGoodsById answer. */
    static String stock(JsonObject goods, String sku) {
        // Returns null when no SKU in standerList has the given id.
        for (JsonElement e : goods.getAsJsonArray("standerList")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(sku)) return e.getAsJsonObject().get("stock").getAsString();
        }
        return null;
    }
}
