/*
 * Robolectric tests that print a sale, a stock-in record and a transfer over Bluetooth. The
 * adapter, device and socket are replaced by ShadowPrinter, and the bytes it received are read
 * back as text. Each test first calls shop, which registers an owner, creates one goods item with
 * one spec and stocks 10 pieces, then logs in. shop stores token, goodsId and skuId in fields for
 * the test's backend calls. printOnPrinter then drives the print screen through permission,
 * search, connection and print. The last test checks that nothing reaches the printer when data or
 * a connection is missing.
 */
package com.selmetix;

import static com.selmetix.AppDriver.data;
import static com.selmetix.AppDriver.post;
import static com.selmetix.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.selmetix.ui.activity.LookOutPutRecordActivity;
import com.selmetix.ui.activity.LookSalesTicketActivity;
import com.selmetix.ui.activity.LookTransfersActivity;
import com.selmetix.ui.activity.OutInPringPreviewActivity;
import com.selmetix.ui.activity.PayUpdateActivity;
import com.selmetix.ui.activity.PrintActivity;
import com.selmetix.ui.activity.PringPreviewActivity;
import com.selmetix.ui.activity.TransfersPringPreviewActivity;
import com.selmetix.utils.PrintUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.Charset;

/** Bluetooth receipts: a sale, a stock record and a transfer, printed from the screens that show them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPrinter.Adapter.class, ShadowPrinter.Device.class, ShadowPrinter.Socket.class})
public class PrintTest {
    // One password serves every owner; the phone number is what keeps the tests apart.
    private static final String PW = "secret13";
    // Set by shop and read by the test that called it; JUnit creates a fresh instance for each
    // test, so these never carry over between tests.
    private String token, goodsId, skuId;

    /** An owner (shop 布衣坊, contact 李四) with goods A01/衬衫 and 10 pieces stocked in at 12.50. */
    private AppDriver shop(String phone) throws Exception {
        AppDriver.registerOwner(phone, PW, "布衣坊", "李四");
        token = AppDriver.token(phone, PW);
        // goodStander holds one empty object, which yields the single spec read below.
        post("API/goodsController/addSaasGoods", "token", token, "saasGoods",
                "{\"name\":\"衬衫\",\"goodsCode\":\"A01\",\"stockPrice\":\"12.5\",\"retailPrice\":\"25\"}", "goodStander", "[{}]");
        // The new owner has only this goods item, so the first entry of returnList is it.
        JsonObject goods = data(post("API/goodsController/selectGoodsList", "token", token)).getAsJsonObject()
                .getAsJsonArray("returnList").get(0).getAsJsonObject();
        goodsId = goods.get("id").getAsString();
        skuId = data(post("API/goodsController/selectGoodsById", "token", token, "goodsId", goodsId)).getAsJsonObject()
                .getAsJsonArray("standerList").get(0).getAsJsonObject().get("id").getAsString();
        // 10 pieces at 12.5 give the stock-in total of 125.00 checked in the wide-paper test.
        post("API/inboundController/addInbound", "token", token, "goodsId", goodsId, "saasInbound",
                "[{\"goodsStanderId\":\"" + skuId + "\",\"totalNum\":\"10\",\"purchasePrice\":\"12.5\"}]", "remark", "春季进货");
        // Runs after the backend setup and before the UI login.
        ShadowPrinter.start(null);
        return new AppDriver().login(phone, PW);
    }

    private static String firstId(String reply) {
        // Assumes the reply's list has at least one entry and returns the first one's id.
        return data(reply).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** On PrintActivity: search (granting the location permission it asks for), connect the printer, print. */
    private static AppDriver printOnPrinter(AppDriver app) {
        assertEquals(PrintActivity.class, app.activity().getClass());
        // The first menu tap only asks for fine location; the assertion reads the permission
        // Robolectric recorded as requested.
        app.tap("menu");
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(app.activity()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With the permission granted, the second tap searches and lists the shadow printer under
        // its NAME in text_view.
        app.tap("menu");
        assertEquals(ShadowPrinter.NAME, app.text("text_view"));
        // Tapping the device starts the connection; settle lets it finish before the result dialog
        // is read.
        app.tap("text_view").settle();
        assertEquals("连接成功", app.text("dialog_message_view"));
        // Dismisses the success dialog, then commit_print sends the receipt.
        return app.tap("dialog_affirm_btn").tap("commit_print");
    }

    @Test
    public void saleReceiptFromTheFinishedSaleAndItsTicket() throws Exception {
        AppDriver app = shop("13900130001");
        // 2 pieces at 25 make the 50.00 total expected on preview and paper.
        post("API/cart/addCart", "token", token, "cart", "[{\"standerId\":\"" + skuId + "\",\"totalNum\":\"2\",\"realPrice\":\"25\"}]");
        String line = data(post("API/cart/selectCart", "token", token)).getAsJsonArray()
                .get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        String orderId = data(post("API/order/createOrder", "token", token, "ids", "[\"" + line + "\"]",
                "payType", "cash")).getAsString();

        // Opens the finished sale by order id and goes to its print screen, then on to the
        // preview.
        app.open(screen(PayUpdateActivity.class).putExtra("orderId", orderId)).tap("print_btn");
        app.tap("print_preview");
        assertEquals(PringPreviewActivity.class, app.activity().getClass());
        assertEquals("布衣坊销售单", app.text("name_view"));
        assertEquals("50.00", app.text("totalMoney"));
        // back on the finished sale, its ticket prints too
        app.back().back().tap("sales_ticket");
        assertEquals(LookSalesTicketActivity.class, app.activity().getClass());
        printOnPrinter(app.tap("print_btn"));

        String printed = ShadowPrinter.text();
        // Printed bytes are read as GBK, so the RESET bytes are decoded the same way for the
        // comparison.
        assertTrue(printed, printed.startsWith(new String(PrintUtils.RESET, Charset.forName("GBK"))));
        assertTrue(printed, printed.contains("布衣坊销售单") && printed.contains("单号:") && printed.contains(orderId));
        assertTrue(printed, printed.contains("A01/衬衫\n") && printed.contains("操作人员:") && printed.contains("李四\n"));
        // The total line holds 合计, quantity 2 and amount 50.00, separated by spaces of any width.
        assertTrue(printed, printed.matches("(?s).*\n合计 +2 +50\\.00\n.*"));
    }

    @Test
    public void stockInReceiptOnWidePaper() throws Exception {
        AppDriver app = shop("13900130002");
        String recordId = firstId(post("API/inboundController/queryInList", "token", token, "pageNum", "1", "pageSize", "10"));

        // Type 1 with an inbound record id opens the stock-in record.
        app.open(screen(LookOutPutRecordActivity.class).putExtra("type", 1).putExtra("id", recordId)).tap("print_btn");
        app.tap("print_preview");
        assertEquals(OutInPringPreviewActivity.class, app.activity().getClass());
        assertTrue(app.describe(), app.describe().contains("12.50"));
        // Back on the print screen, pring_88 picks the wide paper before printing.
        app.back().tap("pring_88");
        printOnPrinter(app);

        String printed = ShadowPrinter.text();
        String[] lines = printed.split("\n");
        assertTrue(printed, printed.contains("布衣坊入库单") && printed.contains(recordId) && printed.contains("春季进货"));
        // A 48-dash separator proves the wide layout is used.
        assertTrue(printed, printed.contains(repeat('-', 48) + "\n"));
        String head = null, row = null;
        // Finds the header line starting with 商品 and the data row starting with quantity 10; if
        // several lines match, the last one wins.
        for (String l : lines) {
            if (l.startsWith("商品")) head = l;
            if (l.trim().startsWith("10 ")) row = l;
        }
        // the unit price stands under 单价, on a 48-column line
        assertEquals(column(head, "单价"), column(row, "12.50"));
        // 10 × 12.50 = 125.00 on the total line.
        assertTrue(printed, printed.matches("(?s).*\n总计: +10 +￥125\\.00\n.*"));
    }

    @Test
    public void transferReceiptNamesTheShopAndItsContact() throws Exception {
        AppDriver app = shop("13900130003");
        // A second store to transfer into; goods leave from the owner's default store.
        post("API/storeController/addOrEditStore", "token", token, "saasStore", "{\"name\":\"二店\"}");
        String second = null;
        // Picks the id of the store named 二店; it stays null if no store has that name.
        for (com.google.gson.JsonElement e : data(post("API/storeController/selectStoreList", "token", token)).getAsJsonArray()) {
            if (e.getAsJsonObject().get("name").getAsString().equals("二店")) second = e.getAsJsonObject().get("id").getAsString();
        }
        // Moves 3 pieces of the one spec at 25 each into 二店, with a remark that the receipt must
        // show.
        post("API/transfers/addTransfersOrder", "token", token, "inStoreId", second, "goodsId", goodsId, "remark", "补货",
                "transfers", "[{\"standerId\":\"" + skuId + "\",\"total\":\"3\",\"outPrice\":\"25\"}]");
        String transferId = data(post("API/transfers/selectTransfers", "token", token)).getAsJsonArray().get(0).getAsJsonObject()
                .get("id").getAsString();

        app.open(screen(LookTransfersActivity.class).putExtra("id", transferId));
        assertEquals("李四", app.text("operator"));
        app.tap("print_btn").tap("print_preview");
        assertEquals(TransfersPringPreviewActivity.class, app.activity().getClass());
        // level 1: the shop's name in the title, its contact as operator, as on the transfer screen
        assertEquals("布衣坊调拨单", app.text("name_view"));
        assertEquals("李四", app.text("operator"));
        // Back leaves the preview for the print screen, where printOnPrinter expects to start.
        printOnPrinter(app.back());

        String printed = ShadowPrinter.text();
        assertTrue(printed, printed.contains("布衣坊调拨单\n") && printed.contains(transferId));
        // Store and operator lines in fixed order: destination 二店, source 默认门店, operator 李四.
        assertTrue(printed, printed.matches("(?s).*\n调入门店: +二店\n调出门店: +默认门店\n操作人员: +李四\n.*"));
        // The item row ends in quantity 3, and the total and remark lines follow it.
        assertTrue(printed, printed.matches("(?s).*\n-/ +3\n.*\n总计: +3\n备注: +补货\n.*"));
    }

    @Test
    public void nothingIsPrintedWithoutAPrinterOrData() throws Exception {
        AppDriver app = shop("13900130004");
        // no payload: the screen says so and closes
        app.open(screen(PrintActivity.class));
        // Opened with no extras, the print screen shows the no-data toast and closes.
        assertEquals("没有可打印的数据", app.latestToast());
        assertTrue(!(app.activity() instanceof PrintActivity));
        // a ticket or record that fails to load: there is nothing to print yet
        for (Intent gone : new Intent[]{screen(LookSalesTicketActivity.class).putExtra("orderId", "0"),
                screen(LookTransfersActivity.class).putExtra("id", "0"),
                screen(LookOutPutRecordActivity.class).putExtra("type", 1).putExtra("id", "0")}) {
            app.open(gone).tap("dialog_affirm_btn").tap("print_btn");
            assertEquals(gone.getComponent().getClassName(), app.activity().getClass().getName());
        }

        String recordId = firstId(post("API/inboundController/queryInList", "token", token, "pageNum", "1", "pageSize", "10"));
        app.open(screen(LookOutPutRecordActivity.class).putExtra("type", 1).putExtra("id", recordId)).tap("print_btn");
        // not connected: asked to connect first
        app.tap("commit_print");
        assertEquals("请先连接打印机", app.latestToast());
        // the location permission refused: no search starts
        app.tap("menu");
        assertEquals("搜索设备", app.text("menu"));
        assertTrue(app.describe(), !app.describe().contains(ShadowPrinter.NAME));
        // Zero bytes received confirms none of the attempts above reached the printer.
        assertEquals(0, ShadowPrinter.bytes().length);
    }

    private static int column(String line, String text) {
        // Counts GBK bytes before text: each Chinese character takes 2 bytes and ASCII takes 1,
        // which matches the printer columns. For example, a prefix of "商品  " gives 2+2+1+1 = 6.
        // The text must be present in line.
        return line.substring(0, line.indexOf(text)).getBytes(Charset.forName("GBK")).length;
    }

    private static String repeat(char c, int n) {
        // Builds n copies of c; the test uses it for the 48-dash separator.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
