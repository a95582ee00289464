package com.selmetix;

import static com.selmetix.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selmetix.ui.activity.AddWarehouse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
        app.open(screen("StockControlActivity")).tap("add_goods_btn");
        assertEquals(AddWarehouse.class, app.activity().getClass());
        assertEquals("请选择商品", app.text("rigth_message_text"));
        assertEquals("[]", data(post("API/cart/selectCart", "token", tok)).toString());

        app.tap("item_layout");                         // -> goods picker
        tapIn(app, "recyclerView", "add_shop_btn", 0);  // -> SKU quantities of 衬衫
        tapIn(app, "recyclerView2", "add_btn", 0);      // 红 M: no stock, but stock-in has no ceiling
        tapIn(app, "recyclerView2", "add_btn", 0);
        tapIn(app, "recyclerView2", "add_btn", 0);
        tapIn(app, "recyclerView1", "item_layout", 1);  // style 蓝
        tapIn(app, "recyclerView2", "add_btn", 0);
        tapIn(app, "recyclerView2", "add_btn", 0);
        tapIn(app, "recyclerView2", "cut_btn", 0);
        app.tap("commit_shop");                         // cart saved; back on the stock-in form
        assertEquals(AddWarehouse.class, app.activity().getClass());
        assertEquals("数量：4", app.text("total_stock_num"));

        // change the 红 M line to 5 at 12.50
        tapIn(app, "recyclerView", "item_layout", 0);
        tapIn(app, "recyclerView", "biling_leve_2_layout", 0);
        app.type("stock_view", "5").type("price_view", "12.5").tap("dialog_affirm_btn");
        assertEquals("数量：6", app.text("total_stock_num"));
        // remove the 蓝 M line
        tapIn(app, "recyclerView", "item_layout", 1);
        tapIn(app, "recyclerView", "item2_delect_btn", 1);
        app.tap("dialog_affirm_btn");
        assertEquals("数量：5", app.text("total_stock_num"));

        app.type("remark_view", "首批到货").tap("affirm_btn");
        assertEquals("入库成功", app.latestToast());
        assertFalse(app.activity() instanceof AddWarehouse);

        JsonObject detail = data(post("API/goodsController/selectGoodsById", "token", tok, "goodsId", g.id,
                "storeId", g.store)).getAsJsonObject();
        assertEquals("5", stock(detail, g.red));
        assertEquals("0", stock(detail, g.blue));
        JsonObject rec = data(post("API/inboundController/queryInList", "token", tok, "pageNum", "1"))
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("5", rec.get("totalNum").getAsString());
        assertEquals("62.50", rec.get("totalPrice").getAsString());
        assertEquals("首批到货", rec.get("remark").getAsString());
    }

    // ------------------------------------------------------------------ helpers

    static class Goods { String id, red, blue, store; }

    /** Registers an owner (password pw1234) whose account name and contact person differ; answers a token. */
    static String owner(String phone, String name, String contact) throws Exception {
        String id = "t" + phone;
        post("getVerificationCodeCH", "id", id, "w", "320");
        post("identify/verifyCode", "jsonObj", "{\"phone\":\"" + phone + "\",\"id\":\"" + id + "\",\"code\":\""
                + AppDriver.server().captchaAnswer(id) + "\"}");
        post("API/user/checkCode", "mobilePhone", phone, "verifyCode", AppDriver.server().smsCode(phone));
        String reply = post("API/user/register", "saasUser", "{\"account\":\"" + phone + "\",\"password\":\"pw1234\",\"name\":\""
                + name + "\",\"contactPerson\":\"" + contact + "\"}");
        assertTrue(reply, reply.contains("\"true\""));
        return AppDriver.token(phone, "pw1234");
    }

    /** Goods with SKUs 红/M and 蓝/M, bought at 10 and sold at 20, with this opening stock in the owner's store. */
    static Goods goods(String tok, String name, String code, int red, int blue) throws Exception {
        String[] vals = new String[3];
        String[][] attrs = {{"style", "颜色", "红", "蓝"}, {"spec", "尺码", "M"}};
        for (String[] a : attrs) {
            ok(post("API/goodsAttributeController/addOrEditAttribute", "token", tok, "attribute",
                    "{\"name\":\"" + a[1] + "\",\"type\":\"" + a[0] + "\"}"));
            String attrId = first(tok, a[0]).get("id").getAsString();
            for (int i = 2; i < a.length; i++) {
                ok(post("API/goodsAttributeController/addOrEditAttributeValue", "token", tok, "attributeValue",
                        "{\"name\":\"" + a[i] + "\",\"attributeId\":\"" + attrId + "\"}"));
            }
        }
        JsonArray sv = first(tok, "style").getAsJsonArray("valueList");
        String m = first(tok, "spec").getAsJsonArray("valueList").get(0).getAsJsonObject().get("id").getAsString();
        String redV = sv.get(0).getAsJsonObject().get("id").getAsString();
        String blueV = sv.get(1).getAsJsonObject().get("id").getAsString();
        ok(post("API/goodsController/addSaasGoods", "token", tok, "saasGoods", "{\"name\":\"" + name + "\",\"goodsCode\":\""
                + code + "\",\"stockPrice\":\"10\",\"retailPrice\":\"20\"}", "goodStander",
                "[{\"styleValue\":\"" + redV + "\",\"specValue\":\"" + m + "\",\"initStock\":\"" + red + "\"},"
                + "{\"styleValue\":\"" + blueV + "\",\"specValue\":\"" + m + "\",\"initStock\":\"" + blue + "\"}]"));
        Goods g = new Goods();
        for (JsonElement e : data(post("API/goodsController/selectGoodsList", "token", tok)).getAsJsonObject()
                .getAsJsonArray("returnList")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) g.id = e.getAsJsonObject().get("id").getAsString();
        }
        for (JsonElement e : data(post("API/goodsController/selectGoodsById", "token", tok, "goodsId", g.id))
                .getAsJsonObject().getAsJsonArray("standerList")) {
            JsonObject s = e.getAsJsonObject();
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

    static JsonElement data(String reply) {
        return JsonParser.parseString(reply).getAsJsonObject().get("data");
    }

    static void ok(String reply) {
        assertEquals(reply, "true", data(reply).getAsString());
    }

    /** The stock of one SKU in a selectGoodsById answer. */
    static String stock(JsonObject goods, String sku) {
        for (JsonElement e : goods.getAsJsonArray("standerList")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(sku)) return e.getAsJsonObject().get("stock").getAsString();
        }
        return null;
    }

    static Intent screen(String name) {
        return new Intent().setClassName(org.robolectric.RuntimeEnvironment.getApplication(), "com.selmetix.ui.activity." + name);
    }

    /** Taps the n-th view with this id inside the list (rows share ids). */
    static void tapIn(AppDriver app, String list, String id, int n) {
        int want = app.activity().getResources().getIdentifier(id, "id", app.activity().getPackageName());
        List<View> hits = new ArrayList<>();
        collect(app.view(list), want, hits);
        assertTrue(id + " #" + n + " in " + app.describe(), hits.size() > n);
        hits.get(n).performClick();
        app.settle();
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Picks the store with this name in the open store picker. */
    static void pick(AppDriver app, String name) {
        ListView list = (ListView) ((ViewGroup) app.view("optionspicker")).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                app.tap("tv_finish");
                return;
            }
        }
        throw new AssertionError("no store " + name + " in the picker");
    }
}
