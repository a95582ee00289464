/*
 * Robolectric tests of the home screen after a UI login. One test seeds a sale with backend calls,
 * then checks the three sales totals and the banner. The other walks the grid and the more-menu to
 * the screens they open. Each test registers its own owner phone number, so no account is shared
 * between tests.
 */
package com.selmetix;

import static com.selmetix.AppDriver.data;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.selmetix.ui.activity.MainActivity;
import com.selmetix.ui.activity.ManageGoodsActivity;
import com.selmetix.ui.activity.MoreMenuActivity;
import com.selmetix.ui.activity.StockControlActivity;
import com.selmetix.ui.activity.VipManageActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheSalesTotalsFromTheOrdersAndTheBanner() throws Exception {
        AppDriver.registerOwner("13900070001", "secret1", "李四");
        String token = AppDriver.token("13900070001", "secret1");
        String goodsId = GoodsTest.goods(token, GoodsTest.attributes(token), "羊毛衫", "900001", "", 5);
        // Takes the id of the goods' first spec (standerList entry), which the cart entry refers
        // to as standerId.
        String sku = data(AppDriver.post("API/goodsController/selectGoodsById", "token", token, "goodsId", goodsId)).getAsJsonObject()
                .getAsJsonArray("standerList").get(0).getAsJsonObject().get("id").getAsString();
        // Puts 2 pieces at a real price of 80.5 into the cart, so the order totals 2 × 80.5 = 161.
        AppDriver.post("API/cart/addCart", "token", token, "goodsId", goodsId,
                "cart", "[{\"standerId\":\"" + sku + "\",\"totalNum\":\"2\",\"realPrice\":\"80.5\"}]");
        // The cart line's own id, not the spec id, is what createOrder takes in ids.
        JsonObject line = data(AppDriver.post("API/cart/selectCart", "token", token)).getAsJsonArray().get(0).getAsJsonObject()
                .getAsJsonArray("list").get(0).getAsJsonObject();
        AppDriver.post("API/order/createOrder", "token", token, "payType", "cash", "ids", "[\"" + line.get("id").getAsString() + "\"]");

        // The UI login comes after the order is created, so the home screen loads totals that
        // already include this sale.
        AppDriver app = new AppDriver().login("13900070001", "secret1");
        assertEquals(MainActivity.class, app.activity().getClass());
        // Today is 161.00, yesterday is 0.00 for a freshly registered owner, and the month total
        // equals today's because this is the only sale.
        assertEquals("161.00 0.00 161.00", app.text("nowadayMoney") + " " + app.text("yestdayMoney") + " " + app.text("monthMoney"));
        Banner banner = (Banner) app.view("banner");
        // The banner's child count is compared with the advertising list the backend returns; the
        // list must be non-empty for that comparison to prove anything.
        int ads = data(AppDriver.post("Advertising/selectAll", "token", token)).getAsJsonArray().size();
        assertTrue(ads > 0);
        assertEquals(ads, banner.getChildCount());
    }

    @Test
    public void theGridAndTheMoreMenuOpenTheirScreens() throws Exception {
        AppDriver.registerOwner("13900070002", "secret1", "李四");
        AppDriver app = new AppDriver().login("13900070002", "secret1");
        app.tapText("商品管理");
        assertEquals(ManageGoodsActivity.class, app.activity().getClass());
        // back returns to MainActivity before the next label is tapped.
        app.back();
        app.tapText("更多");
        assertEquals(MoreMenuActivity.class, app.activity().getClass());
        app.tapText("会员管理");
        assertEquals(VipManageActivity.class, app.activity().getClass());
        app.back();
        app.tapText("库存管理");
        assertEquals(StockControlActivity.class, app.activity().getClass());
        app.back();
        // 库存盘点 opens no screen: the activity stays MoreMenuActivity and a dialog reports the
        // feature as still in development.
        app.tapText("库存盘点");
        assertEquals(MoreMenuActivity.class, app.activity().getClass());
        assertEquals("系统开发中，敬请期待", app.text("dialog_message_view"));
    }
}
