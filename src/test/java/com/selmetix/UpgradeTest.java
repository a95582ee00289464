/*
 * Robolectric tests that drive the app through AppDriver and check both the screens and what the
 * server records for the added-value purchases. Each test registers an owner under its own phone
 * number, logs in and opens the added-value screen, then taps and types its way through a
 * purchase. Alipay outcomes come from PayTaskAnswers: unpaid at the start of each test, switched
 * to paid partway through, and reset after every test. Expected expiry dates are computed from
 * today's date.
 */
package com.selmetix;

import static com.selmetix.AppDriver.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alipay.sdk.app.PayTaskAnswers;
import com.google.gson.JsonObject;
import com.selmetix.ui.activity.AddedValueActivity;
import com.selmetix.ui.activity.DetailsHardwareActivity;
import com.selmetix.ui.activity.FullServiceActivity;
import com.selmetix.ui.activity.PaySuccessActivity;
import com.selmetix.ui.activity.PayVipSuccessActivity;
import com.selmetix.ui.activity.SubmitOrdersActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Value-added: the membership cards, the upgrade purchase and a hardware order. Billing answers unpaid unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * One password for every owner these tests register; userInfo logs in again with it to get a
     * fresh token.
     */
    private static final String PW = "secret12";

    /**
     * Resets billing to unpaid before registering, so a test's first Alipay attempt is cancelled
     * unless the test pays first; then taps the second bottom tab and the added_value entry.
     */
    private static AppDriver owner(String phone) throws Exception {
        PayTaskAnswers.unpaid();
        AppDriver.registerOwner(phone, PW, "云裳");
        return new AppDriver().login(phone, PW).tap("main_rb2").tap("added_value");
    }

    /**
     * Reads the account from the server rather than the screen: logs in for a token, posts it to
     * the user-info call and returns the response's data object, so asserts see what the backend
     * stored.
     */
    private static JsonObject userInfo(String phone) throws Exception {
        return AppDriver.data(post("API/user/getUserInfon", "token", AppDriver.token(phone, PW))).getAsJsonObject();
    }

    /**
     * Today's local date plus the given years as yyyy-MM-dd; Calendar.add moves a 29 February
     * start to 28 February in a non-leap target year.
     */
    private static String inYears(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @After
    public void unpaid() {
        PayTaskAnswers.unpaid();
    }

    @Test
    public void addedValueShowsTheFreeLevelAndTheHardware() throws Exception {
        AppDriver app = owner("13900120001");
        assertEquals(AddedValueActivity.class, app.activity().getClass());
        assertEquals("云裳", app.text("name"));
        assertEquals("免费版", app.text("vs"));
        assertEquals("365/年", app.text("title_time"));
        assertEquals("升级至高级版", app.text("vs_button"));
        // The pager's second page shows the hardware offer.
        app.swipe("viewPager");
        assertEquals("蓝牙小票打印机", app.text("goods_name"));
        assertEquals("¥ 299.00", app.text("goods_price"));
    }

    @Test
    public void upgradeIsPaidThenTheAccountRunsAYearLonger() throws Exception {
        AppDriver app = owner("13900120002");
        // picks two years, closes the choice, comes back: one year at 365 again
        app.tap("vs_button").tap("popwindow_relative2");
        // 730 is two years at the 365 per year shown on the free level.
        assertEquals("¥ 730", app.text("payment_price"));
        // back closes the popup; the reopened choice is one year, and paying while unpaid must
        // leave the user on the same screen with no upgrade stored.
        app.back().tap("vs_button").tap("popwindow_upgrade").tap("pay_btn");
        assertEquals("支付取消", app.latestToast());
        assertEquals(AddedValueActivity.class, app.activity().getClass());
        assertEquals("false", userInfo("13900120002").get("isSeniorvip").getAsString());

        PayTaskAnswers.paid();
        app.tap("vs_button").tap("popwindow_upgrade").tap("pay_btn");
        assertEquals(PayVipSuccessActivity.class, app.activity().getClass());
        assertEquals(inYears(1), app.text("vip_time"));
        JsonObject user = userInfo("13900120002");
        assertEquals("true", user.get("isSeniorvip").getAsString());
        // endTime comes back as epoch milliseconds; formatted in the local zone it must fall
        // exactly one year from today.
        assertEquals(inYears(1), new SimpleDateFormat("yyyy-MM-dd").format(new Date(user.get("endTime").getAsLong())));

        // look_btn returns to the added-value screen, which now reads the senior level and its
        // expiry.
        app.tap("look_btn");
        assertEquals("高级版", app.text("vs"));
        assertEquals("有效期至" + inYears(1), app.text("title_time"));
    }

    @Test
    public void fullServicePaysTheChosenTermOnlyOnceItIsPaid() throws Exception {
        AppDriver app = owner("13900120003");
        app.tap("full_function");
        assertEquals(FullServiceActivity.class, app.activity().getClass());
        // WeChat: there is no WeChat here
        app.tap("upgrade").tap("popwindow_relative3").tap("popwindow_upgrade").tap("wx_pay").tap("pay_btn");
        assertEquals("用户未安装微信", app.latestToast());
        assertEquals("false", userInfo("13900120003").get("isSeniorvip").getAsString());

        PayTaskAnswers.paid();
        // Without a wx_pay tap the payment goes through PayTaskAnswers, now paid, so the account
        // is upgraded for three years.
        app.tap("upgrade").tap("popwindow_relative3").tap("popwindow_upgrade").tap("pay_btn");
        assertEquals(PayVipSuccessActivity.class, app.activity().getClass());
        assertEquals(inYears(3), app.text("vip_time"));
        assertEquals("true", userInfo("13900120003").get("isSeniorvip").getAsString());
    }

    @Test
    public void hardwareOrderShipsOnceItIsPaid() throws Exception {
        AppDriver app = owner("13900120004");
        // The second pager page holds the hardware item.
        app.swipe("viewPager").tap("hardware_item");
        assertEquals(DetailsHardwareActivity.class, app.activity().getClass());
        assertEquals("蓝牙小票打印机", app.text("goods_title"));
        app.tap("shop_now_btn");
        assertEquals(SubmitOrdersActivity.class, app.activity().getClass());
        assertEquals("¥ 299.00", app.text("goods_price"));

        // the form's required fields
        app.tap("submit_btn");
        assertEquals("请输入收货人姓名", app.latestToast());
        // Seven digits are rejected as a phone number; the eleven-digit number below passes.
        app.type("order_consignee", "王五").type("order_phone", "1390012").tap("submit_btn");
        assertEquals("请输入正确的手机号", app.latestToast());
        app.type("order_phone", "13900120099").tap("submit_btn");
        assertEquals("请输入收货地址", app.latestToast());
        app.type("order_address", "杭州市西湖区文三路 8 号");

        app.tap("wx_pay").tap("submit_btn");
        assertEquals("用户未安装微信", app.latestToast());
        // zfb_pay stays selected for the paid submit further down.
        app.tap("zfb_pay").tap("submit_btn");
        assertEquals("支付取消", app.latestToast());
        assertTrue(AppDriver.server().hardwareOrders("13900120004").isEmpty());

        PayTaskAnswers.paid();
        app.tap("submit_btn");
        assertEquals(PaySuccessActivity.class, app.activity().getClass());
        assertEquals("王五", app.text("pay_consignee"));
        assertEquals("杭州市西湖区文三路 8 号", app.text("pay_address"));
        // Each recorded order prints as title, consignee, phone, address and price; exactly one
        // order exists after the paid submit.
        assertEquals("[蓝牙小票打印机|王五|13900120099|杭州市西湖区文三路 8 号|299.00]",
                AppDriver.server().hardwareOrders("13900120004").toString());
    }
}
