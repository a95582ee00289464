/*
 * Drives sales through the app's screens with AppDriver and checks the result on the backend
 * through the post and data calls. Each test first builds a fresh owner with shop, which returns
 * the token that every other helper needs. The tests then work either through the UI, starting
 * from the counter's open_bill_btn, or with sell, which bills straight on the backend. stock,
 * lastOrder and the queries on outbound records, pay codes and orders read back what a sale
 * changed. Every test uses its own phone number, so stock and orders from one test never reach
 * another.
 */
package com.selmetix;

import static com.selmetix.AppDriver.data;
import static com.selmetix.AppDriver.picture;
import static com.selmetix.AppDriver.post;
import static org.junit.Assert.*;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import android.widget.ImageView;

import com.selmetix.ui.activity.Billing2Activity;
import com.selmetix.ui.activity.BillingActivity;
import com.selmetix.ui.activity.LookSalesTicketActivity;
import com.selmetix.ui.activity.PayUpdateActivity;
import com.selmetix.ui.activity.PrintActivity;
import com.selmetix.ui.activity.SalesHistoryActivity;
import com.selmetix.ui.activity.ShowPayQrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    @Test
    public void counterSaleLowersStockAndWritesAnOutboundRecord() throws Exception {
        // The member is added before login so that the member list in the app already holds it.
        String t = shop("13900090001");
        post("API/memberController/addMember", "token", t, "member", "{\"name\":\"李四\",\"mobile\":\"13900090101\"}");
        AppDriver app = new AppDriver().login("13900090001", "pw1234").tap("open_bill_btn");
        // fillCart leaves 2 of 红/S and 1 of 红/M in the cart, so the counter shows 3 items.
        fillCart(app).tap("commit_shop");
        assertEquals(BillingActivity.class, app.activity().getClass());
        assertEquals("共3件", app.text("shop_sum"));
        assertEquals("数量：3", app.text("total_stock_num"));
        // the S line: 2 at 45 instead of 50
        app.tapIn("recyclerView", "item_layout", 0);
        app.tapIn("recyclerView", "biling_leve_2_layout", 0);
        app.type("price_view", "45").tap("dialog_affirm_btn");
        // 2 at 45 plus 1 at 50 gives 140.
        assertEquals("金额：￥140.00", app.text("price_sum"));
        // No salesman exists yet, so one is created from the list's menu before the first row is
        // picked.
        app.tap("item_salesman_layout").tap("menu").type("dialog_edit_view", "小王").tap("dialog_affirm_btn");
        app.tapIn("recyclerView", "item_view", 0);
        app.tap("item_svip_layout");
        app.tapIn("recyclerView", "item_view", 0);
        assertEquals("小王", app.text("item_salesman_name"));
        assertEquals("李四", app.text("item_svip_name"));
        app.tap("commit_shop").tap("dialog_cash_btn");
        assertEquals(PayUpdateActivity.class, app.activity().getClass());
        assertEquals(View.GONE, app.activity().findViewById(R.id.edit_layout).getVisibility()); // member known: no customer form

        // Each SKU started with 5: 5 − 2 leaves 3 of S and 5 − 1 leaves 4 of M.
        assertEquals("S=3 M=4", stock(t));
        JsonObject order = lastOrder(t);
        assertEquals("140.00", order.get("totalMoney").getAsString());
        assertEquals("cash", order.get("payType").getAsString());
        assertEquals("小王", order.getAsJsonObject("saasSales").get("name").getAsString());
        assertEquals("13900090101", order.getAsJsonObject("saasMember").get("mobile").getAsString());
        JsonObject out = data(post("API/outboundController/queryOutList", "token", t)).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("3", out.get("totalNum").getAsString());
    }

    @Test
    public void cartDeletesAndReloadsKeepTotalsAndRowsInStep() throws Exception {
        shop("13900090008");
        AppDriver app = new AppDriver().login("13900090008", "pw1234").tap("open_bill_btn");
        // The search runs on the picker after fillCart, and finding nothing must not clear the 3
        // items (150) already chosen.
        fillCart(app).type("select_edit_text", "帽子").tap("search_go_btn"); // nothing found: the cart still counts
        assertEquals("3", app.text("sign_amount"));
        assertEquals("合计：￥150.00", app.text("total_price"));
        app.tap("commit_shop").tapIn("recyclerView", "item_layout", 1); // the 红/M line, from its expanded row
        app.tapIn("recyclerView", "item2_delect_btn", 0).tap("dialog_affirm_btn");
        // Removing the single 红/M line takes 1 item and 50 off the 3 items and 150.
        assertEquals("共2件 金额：￥100.00", app.text("shop_sum") + " " + app.text("price_sum"));
        app.tap("item1_delect_btn").tap("dialog_affirm_btn"); // the whole group, after the list was rebuilt
        assertEquals("共0件", app.text("shop_sum"));
        assertTrue(app.viewsWithId("recyclerView", "item1_delect_btn").isEmpty());

        // The second pass repeats the deletes in Billing2Activity, the cart reached from the
        // picker.
        fillCart(app).tap("commit_shop").tap("add_shop_btn").tap("bottom2_layout"); // the picker's own cart
        assertEquals(Billing2Activity.class, app.activity().getClass());
        app.tapIn("recyclerView", "item_layout", 1);
        app.tapIn("recyclerView", "item2_delect_btn", 0).tap("dialog_affirm_btn");
        assertEquals("共2件 金额：￥100.00", app.text("shop_sum") + " " + app.text("price_sum"));
        // After the picker's cart is emptied, going back and committing must show the counter
        // empty too, so the two carts share the backend cart.
        app.tap("item1_delect_btn").tap("dialog_affirm_btn").back().tap("commit_shop"); // the counter reloads an empty cart
        assertEquals(BillingActivity.class, app.activity().getClass());
        assertTrue(app.viewsWithId("recyclerView", "item1_delect_btn").isEmpty());
        assertEquals("共0件", app.text("shop_sum"));
    }

    @Test
    public void goodsPickerCartChecksOutWithTheChosenMember() throws Exception {
        String t = shop("13900090002");
        // A salesman is added here, unlike in the first test, so the list already has a first row
        // to pick.
        post("API/sales/addSales", "token", t, "name", "小张");
        post("API/memberController/addMember", "token", t, "member", "{\"name\":\"赵六\",\"mobile\":\"13900090102\"}");
        AppDriver app = new AppDriver().login("13900090002", "pw1234").tap("open_bill_btn");
        fillCart(app).tap("bottom2_layout");
        assertEquals(Billing2Activity.class, app.activity().getClass());
        app.tap("item_salesman_layout"); // the footer shows once the cart has goods
        app.tapIn("recyclerView", "item_view", 0);
        app.tap("item_svip_layout");
        app.tapIn("recyclerView", "item_view", 0);
        app.tap("commit_shop").tap("dialog_alipay_btn"); // the stock check gets the cart lines
        assertEquals(ShowPayQrCodeActivity.class, app.activity().getClass());
        // The QR screen shows the amount with one decimal, unlike the two used on the other
        // screens.
        assertEquals("￥150.0", app.text("money_view"));
        app.tap("affirm_btn").tap("dialog_affirm_btn");
        assertEquals(PayUpdateActivity.class, app.activity().getClass());
        assertEquals(View.GONE, app.activity().findViewById(R.id.edit_layout).getVisibility()); // member handed on
        // As in the counter sale, 2 of S and 1 of M leave 3 and 4.
        assertEquals("S=3 M=4", stock(t));
        JsonObject order = lastOrder(t);
        assertEquals("alipay", order.get("payType").getAsString());
        assertEquals("赵六", order.getAsJsonObject("saasMember").get("name").getAsString());
    }

    @Test
    public void qrPaymentThenCustomerTicketAndPrinting() throws Exception {
        String t = shop("13900090003");
        post("API/sales/addSales", "token", t, "name", "小张");
        // The WeChat code is uploaded before login so that the QR screen has a picture to load.
        payCode(t, "wxpay");
        AppDriver app = new AppDriver().login("13900090003", "pw1234").tap("open_bill_btn");
        fillCart(app).tap("commit_shop").tap("item_salesman_layout");
        app.tapIn("recyclerView", "item_view", 0);
        app.tap("commit_shop").tap("dialog_weixin_btn");
        assertEquals(ShowPayQrCodeActivity.class, app.activity().getClass());
        ImageView code = (ImageView) app.view("qr_code");
        assertTrue(code.getDrawable() != null); // the store's uploaded code, loaded from the backend
        app.tap("affirm_btn").tap("dialog_affirm_btn");
        assertEquals(PayUpdateActivity.class, app.activity().getClass());
        // No member was chosen, so the customer form is shown; saving it must attach a member with
        // that phone to the order.
        app.type("name_view", "王五").type("phone_view", "13900090205").tap("affirm_btn");
        assertEquals(View.GONE, app.activity().findViewById(R.id.edit_layout).getVisibility());
        assertEquals("13900090205", lastOrder(t).getAsJsonObject("saasMember").get("mobile").getAsString());
        app.tap("sales_ticket");
        assertEquals(LookSalesTicketActivity.class, app.activity().getClass());
        assertEquals("王五", app.text("member_view"));
        assertEquals("￥150.00", app.text("totalMoney"));
        // Printing is only checked as far as opening PrintActivity.
        app.back().tap("print_btn");
        assertEquals(PrintActivity.class, app.activity().getClass());
    }

    @Test
    public void cashierDeskUploadsTheStorePayCodes() throws Exception {
        String t = shop("13900090004");
        AppDriver app = new AppDriver().login("13900090004", "pw1234").tap("cashier_desk_btn");
        // The second dialog button chooses a picture from a file, and answer hands it the path of
        // a picture from AppDriver.
        app.tap("image_view").tap("dialog_type2_btn").answer(picture().getPath());
        assertEquals("上传成功", app.latestToast());
        ImageView wx = (ImageView) app.view("image_view");
        assertTrue(wx.getDrawable() != null);
        assertNotNull(data(post("API/payCodeController/queryPayCode", "token", t, "payCode", "wxpay")).getAsJsonObject().get("resourceId"));
        // Only the WeChat slot was filled; the Alipay code stays empty on the backend.
        assertTrue(data(post("API/payCodeController/queryPayCode", "token", t, "payCode", "alipay")).isJsonNull());
        // opened again, the code comes from the backend and a tap offers no new upload
        app.back().tap("cashier_desk_btn");
        ImageView shown = (ImageView) app.view("image_view");
        assertTrue(shown.getDrawable() != null);
        app.tap("image_view");
        assertFalse(app.describe().contains("dialog_type2_btn"));
    }

    @Test
    public void saleIsRefusedWithoutSalesmanOrEnoughStockAndCustomerNeedsNameAndPhone() throws Exception {
        String t = shop("13900090005");
        post("API/sales/addSales", "token", t, "name", "小张");
        AppDriver app = new AppDriver().login("13900090005", "pw1234").tap("open_bill_btn");
        // The second commit_shop tries to check out from BillingActivity with no salesman set.
        fillCart(app).tap("commit_shop").tap("commit_shop");
        assertEquals("请选择业务员", app.latestToast());
        app.tap("item_salesman_layout");
        app.tapIn("recyclerView", "item_view", 0);
        app.tapIn("recyclerView", "item_layout", 0);
        app.tapIn("recyclerView", "biling_leve_2_layout", 0);
        // An empty price is refused by the line's edit dialog before anything is sent.
        app.type("price_view", "").tap("dialog_affirm_btn");
        assertEquals("输入内容不能为空", app.latestToast());
        app.type("price_view", "50").type("stock_view", "6").tap("dialog_affirm_btn"); // 6 of 红/S, 5 in stock
        app.tap("commit_shop").tap("dialog_cash_btn");
        // The shortage is reported by goods, colour and size, and the app stays on the counter.
        assertEquals("衬衫-红-S：库存不足", app.latestToast());
        assertEquals(BillingActivity.class, app.activity().getClass());
        // The refused sale leaves stock untouched and creates no order.
        assertEquals("S=5 M=5", stock(t));
        assertEquals(0, data(post("API/order/selectOrder", "token", t)).getAsJsonObject().getAsJsonArray("list").size());

        app.tapIn("recyclerView", "biling_leve_2_layout", 0);
        // 5 of 红/S is exactly the stock, so this sale goes through and leaves S at 0; M goes from
        // 5 to 4.
        app.type("stock_view", "5").tap("dialog_affirm_btn").tap("commit_shop").tap("dialog_cash_btn");
        assertEquals(PayUpdateActivity.class, app.activity().getClass());
        app.tap("affirm_btn");
        // The form is checked first for an empty name, then for the phone, which is too short
        // here.
        assertTrue(app.describe().contains("请输入客户姓名"));
        app.back().type("name_view", "王五").type("phone_view", "1390009").tap("affirm_btn");
        assertTrue(app.describe().contains("请输入正确的手机号码"));
        app.back();
        // Leaving the form without saving it keeps the order without a member.
        assertTrue(lastOrder(t).get("saasMember").isJsonNull());
        assertEquals("S=0 M=4", stock(t));
    }

    @Test
    public void salesHistoryPagesFiltersByStoreAndOpensTheTicket() throws Exception {
        String t = shop("13900090006");
        // 20 more of 红/S give 25, enough for the 21 single sales that follow.
        stockIn(t, 20);
        for (int i = 0; i < 21; i++) sell(t, 1, 0, "cash");
        post("API/storeController/addOrEditStore", "token", t, "saasStore", "{\"name\":\"二店\"}");
        String two = store(t, "二店");
        // The staff account is created with the second store's id, so what it stocks in and sells
        // belongs to 二店.
        post("API/user/register", "token", t, "saasUser",
                "{\"account\":\"13900090016\",\"password\":\"pw1234\",\"name\":\"店员\",\"storeId\":\"" + two + "\"}");
        String staff = AppDriver.token("13900090016", "pw1234");
        stockIn(staff, 2);
        // The staff sale, 2 at 50 paid by Alipay, is the only order of 二店 and gives the 100.00 and
        // 支付宝支付 checked on its ticket.
        sell(staff, 2, 0, "alipay");

        AppDriver app = new AppDriver().login("13900090006", "pw1234");
        // The fourth entry of the home grid opens the sales history.
        app.tapIn("frame_view", "item_layout", 3);
        assertEquals(SalesHistoryActivity.class, app.activity().getClass());
        assertEquals(21, app.viewsWithId("recyclerView", "item_layout").size()); // two pages of the own store
        app.tap("filtrate_btn");
        app.pick("二店");
        assertEquals(1, app.viewsWithId("recyclerView", "item_layout").size());
        assertEquals("二店", app.text("shop_name"));
        app.tapIn("recyclerView", "item_layout", 0);
        assertEquals(LookSalesTicketActivity.class, app.activity().getClass());
        assertEquals("2", app.text("totalNum"));
        assertEquals("￥100.00", app.text("totalMoney"));
        assertEquals("支付宝支付", app.text("payType"));
        assertEquals("店员", app.text("store_manage"));
    }

    /** Uploads a picture as the default store's pay code of this type, as the cashier desk does. */
    static void payCode(String t, String type) throws Exception {
        // The picture is uploaded first, and its resource id is stored with the pay type as the
        // store's pay code.
        post("API/payCodeController/addPayCode", "token", t, "saasPayCode",
                "{\"resourceId\":\"" + AppDriver.uploadPicture(t) + "\",\"payType\":\"" + type + "\"}");
    }


    // ---- set-up and helpers (also used by ReportTest)

    /** An owner with one goods "衬衫" (C1, cost 20, price 50) of two SKUs 红/S and 红/M, 5 of each; answers the token. */
    static String shop(String phone) throws Exception {
        // The store is named 店 plus the number's last four digits (substring(7) of an 11-digit
        // number).
        AppDriver.registerOwner(phone, "pw1234", "店" + phone.substring(7));
        String t = AppDriver.token(phone, "pw1234");
        // Each value call creates the attribute and its value and returns the value's id; both
        // sizes go under the one attribute 尺码.
        String style = value(t, "style", "颜色", "红"), s = value(t, "spec", "尺码", "S"), m = value(t, "spec", "尺码", "M");
        post("API/goodsController/addSaasGoods", "token", t, "saasGoods",
                "{\"name\":\"衬衫\",\"goodsCode\":\"C1\",\"stockPrice\":\"20\",\"retailPrice\":\"50\"}", "goodStander",
                "[{\"styleValue\":\"" + style + "\",\"specValue\":\"" + s + "\",\"price\":\"50\",\"initStock\":\"5\"},"
                        + "{\"styleValue\":\"" + style + "\",\"specValue\":\"" + m + "\",\"price\":\"50\",\"initStock\":\"5\"}]");
        // The token goes back to the test, which passes it to every later helper and post call.
        return t;
    }

    /**
     * Creates the attribute, adds the value under every attribute of that name the backend lists,
     * then lists again and returns the id of the first value with that name.
     */
    private static String value(String t, String type, String attr, String name) throws Exception {
        post("API/goodsAttributeController/addOrEditAttribute", "token", t, "attribute", "{\"name\":\"" + attr + "\",\"type\":\"" + type + "\"}");
        for (JsonElement a : data(post("API/goodsAttributeController/selectAttribute", "token", t, "type", type)).getAsJsonArray())
            if (a.getAsJsonObject().get("name").getAsString().equals(attr))
                post("API/goodsAttributeController/addOrEditAttributeValue", "token", t, "attributeValue",
                        "{\"name\":\"" + name + "\",\"attributeId\":\"" + a.getAsJsonObject().get("id").getAsString() + "\"}");
        for (JsonElement a : data(post("API/goodsAttributeController/selectAttribute", "token", t, "type", type)).getAsJsonArray())
            for (JsonElement v : a.getAsJsonObject().getAsJsonArray("valueList"))
                if (v.getAsJsonObject().get("name").getAsString().equals(name)) return v.getAsJsonObject().get("id").getAsString();
        // Reached only if no listed attribute carries the value.
        throw new IllegalStateException(name);
    }

    /**
     * Takes the first goods in the list, which in these shops is the single goods 衬衫, and loads
     * its detail with the SKU list.
     */
    static JsonObject goods(String t) throws Exception {
        String id = data(post("API/goodsController/selectGoodsList", "token", t)).getAsJsonObject()
                .getAsJsonArray("returnList").get(0).getAsJsonObject().get("id").getAsString();
        return data(post("API/goodsController/selectGoodsById", "token", t, "goodsId", id)).getAsJsonObject();
    }

    /** The SKUs' stock in all stores, e.g. "S=3 M=4". */
    static String stock(String t) throws Exception {
        // SKUs are written in the order of standerList with a space between them; an empty list
        // gives "".
        StringBuilder sb = new StringBuilder();
        for (JsonElement k : goods(t).getAsJsonArray("standerList"))
            sb.append(sb.length() == 0 ? "" : " ").append(k.getAsJsonObject().get("specName").getAsString()).append('=')
                    .append(k.getAsJsonObject().get("stock").getAsString());
        return sb.toString();
    }

    /** Brings n more of 红/S into the user's store. */
    static void stockIn(String t, int n) throws Exception {
        // The first SKU in standerList is taken as 红/S.
        String sku = goods(t).getAsJsonArray("standerList").get(0).getAsJsonObject().get("id").getAsString();
        post("API/inboundController/addInbound", "token", t, "saasInbound", "[{\"goodsStanderId\":\"" + sku + "\",\"totalNum\":\"" + n + "\"}]");
    }

    static String store(String t, String name) throws Exception {
        for (JsonElement e : data(post("API/storeController/selectStoreList", "token", t)).getAsJsonArray())
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) return e.getAsJsonObject().get("id").getAsString();
        throw new IllegalStateException(name);
    }

    /** Sells s of 红/S and m of 红/M at the retail price straight on the backend. */
    static void sell(String t, int s, int m, String payType) throws Exception {
        // Both SKUs always go into the cart, even with a quantity of 0; sell(t, 2, 1, ...) sends
        // totalNum 2 for the first SKU and 1 for the second.
        JsonObject g = goods(t);
        StringBuilder cart = new StringBuilder("[");
        int[] n = {s, m};
        for (int i = 0; i < 2; i++)
            cart.append(i == 0 ? "" : ",").append("{\"standerId\":\"").append(g.getAsJsonArray("standerList").get(i).getAsJsonObject()
                    .get("id").getAsString()).append("\",\"totalNum\":\"").append(n[i]).append("\"}");
        post("API/cart/addCart", "token", t, "goodsId", g.get("id").getAsString(), "cart", cart + "]");
        // Every line in the user's backend cart is ordered, not only the two just added.
        StringBuilder ids = new StringBuilder("[");
        for (JsonElement gr : data(post("API/cart/selectCart", "token", t)).getAsJsonArray())
            for (JsonElement l : gr.getAsJsonObject().getAsJsonArray("list"))
                ids.append(ids.length() == 1 ? "" : ",").append('"').append(l.getAsJsonObject().get("id").getAsString()).append('"');
        // The pay type passed in is stored on the order as its payType.
        post("API/order/createOrder", "token", t, "ids", ids + "]", "payType", payType);
    }

    static JsonObject lastOrder(String t) throws Exception {
        // The first entry of the order list is taken as the newest order, and its detail is loaded
        // by id.
        String id = data(post("API/order/selectOrder", "token", t)).getAsJsonObject().getAsJsonArray("list").get(0)
                .getAsJsonObject().getAsJsonObject("order").get("id").getAsString();
        return data(post("API/order/selectOrderDetail", "token", t, "orderId", id)).getAsJsonObject();
    }

    /** From an empty BillingActivity: picks 2 of 红/S and 1 of 红/M in the goods picker; ends on the picker. */
    static AppDriver fillCart(AppDriver app) {
        // Opens the goods picker from the counter.
        app.tap("select_shop_btn").tap("add_shop_btn");
        // Two taps on the first SKU row's add button and one on the second's give the 2 of 红/S and
        // 1 of 红/M.
        app.tapIn("recyclerView2", "add_btn", 0);
        app.tapIn("recyclerView2", "add_btn", 0);
        app.tapIn("recyclerView2", "add_btn", 1);
        // commit_shop closes the picker's list, and the app is handed back so that calls can go on
        // in a chain.
        return app.tap("commit_shop");
    }
}
