/*
 * Checks the marketing report screen against orders placed straight on the backend through
 * SaleTest's helpers. It checks the sales totals for each period button, the month picker and the
 * profit page, then checks that goods shares keep a dot as the decimal mark under a comma locale.
 * Each test uses its own owner account, so one test's orders never show in the other's report.
 */
package com.selmetix;

import static com.selmetix.SaleTest.sell;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.selmetix.ui.activity.MarketingReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @Test
    public void reportsSumTheOrdersOfEachPeriod() throws Exception {
        // One shop sells 2 of 红/S and 1 of 红/M (3 items, 150), then 1 of 红/S (1 item, 50), giving
        // 200.00 over 2 orders and 4 items for today.
        String t = SaleTest.shop("13900090007"); // cost 20, price 50
        sell(t, 2, 1, "cash");
        sell(t, 1, 0, "wxpay");
        AppDriver app = new AppDriver().login("13900090007", "pw1234");
        // The fifth entry of the home grid opens the report.
        app.tapIn("frame_view", "item_layout", 4);
        assertEquals(MarketingReportActivity.class, app.activity().getClass());
        assertEquals("200.00 2 4", sales(app));
        assertEquals("衬衫", app.textIn("viewPager", "goods_name", 0));
        assertEquals("¥ 200.00", app.textIn("viewPager", "goods_price", 0));
        app.tap("top_btn1");
        assertEquals("0.00 0 0", sales(app)); // yesterday
        app.tap("top_btn3");
        assertEquals("200.00 2 4", sales(app)); // this week
        app.tap("top_btn4");
        assertEquals("200.00 2 4", sales(app)); // this month

        // the month picker: this month and the two before it, as 1-based numbers wrapping past January
        app.tap("in_switching");
        List<String> shown = new ArrayList<>();
        ListView list = AppDriver.viewOfType(app.view("tv_finish").getRootView(), ListView.class);
        for (int i = 0; i < list.getCount(); i++) shown.add(String.valueOf(list.getItemAtPosition(i)));
        Calendar c = Calendar.getInstance();
        List<String> months = new ArrayList<>();
        // Calendar.MONTH counts from 0, hence the +1; the month is stepped back only after it is
        // recorded, so in January the list is 1月, 12月, 11月.
        for (int i = 0; i < 3; i++, c.add(Calendar.MONTH, -1)) months.add((c.get(Calendar.MONTH) + 1) + "月");
        assertEquals(months, shown);
        app.pick(months.get(1));
        assertEquals(months.get(1), app.textIn("viewPager", "show_time", 0));
        assertEquals("0.00 0 0", sales(app)); // last month had no orders

        app.swipe("viewPager");
        assertEquals("¥ 120.00", app.textIn("viewPager", "gross_profit", 0)); // 4 sold at 50, bought at 20
        app.tapIn("viewPager", "top_btn1", 0); // the profit page's 昨天, the one on screen
        assertEquals("¥ 0.00", app.textIn("viewPager", "gross_profit", 0));
    }

    @Test
    public void goodsSharesShowOnAPhoneWhoseDecimalMarkIsAComma() throws Exception {
        String t = SaleTest.shop("13900090009");
        sell(t, 2, 1, "cash");
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            AppDriver app = new AppDriver().login("13900090009", "pw1234");
            app.tapIn("frame_view", "item_layout", 4);
            assertEquals("100.00%", app.textIn("viewPager", "percent", 0));
            app.swipe("viewPager");
            assertEquals("100.00%", app.textIn("viewPager", "percent", 0));
        } finally {
            Locale.setDefault(before);
        }
    }

    private static String sales(AppDriver app) {
        // Joins the amount, the order count and the item count, in that order, e.g. "200.00 2 4".
        return app.text("gross_sales") + " " + app.text("sales_singular") + " " + app.text("sales_volume");
    }
}
