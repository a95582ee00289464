package com.selmetix;

import static com.selmetix.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.TypedValue;

import com.selmetix.ui.activity.AboutUsActivity;
import com.selmetix.ui.activity.AccountActivity;
import com.selmetix.ui.activity.GoodsCategoryActivity;
import com.selmetix.ui.activity.LoginActivity;
import com.selmetix.ui.activity.MainActivity;
import com.selmetix.ui.activity.PerfectInfoActivity;
import com.selmetix.ui.activity.TermsServiceActivity;
import com.selmetix.ui.activity.UpdatePsdActivity;
import com.selmetix.ui.activity.ValidationPhActivity;
import com.selmetix.ui.view.ImageClickVerifyView;
import com.zhy.http.okhttp.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * One server serves the whole JVM, so every test uses its own phone numbers; each new AppDriver
 * clears the app's static state.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** Taps the captcha's three points: image pixels scaled to the view, as ImageClickVerifyView scales them back. */
    static void passCaptcha(AppDriver app) throws Exception {
        // Reads the screen's private captcha dialog and its id; the server answers the correct
        // taps for that id.
        Object dialog = field(app.activity(), "verifyDialog");
        String answer = AppDriver.server().captchaAnswer((String) field(dialog, "id"));
        ImageClickVerifyView image = (ImageClickVerifyView) app.view("image_view");
        // Example: a 320 px wide image shown 640 px wide gives sx 2, so image point 10 is tapped
        // at 21.
        float sx = (float) image.getMeasuredWidth() / image.getImageWidth();
        float sy = (float) image.getMeasuredHeight() / image.getImageHeight();
        // The answer is "x_y" points joined by commas, one tap each; adding 0.5 aims at the
        // pixel's centre so scaling back lands on it.
        for (String tap : answer.split(",")) {
            String[] xy = tap.split("_");
            app.tap("image_view", (Integer.parseInt(xy[0]) + 0.5f) * sx, (Integer.parseInt(xy[1]) + 0.5f) * sy);
        }
    }

    /**
     * getDeclaredField finds only fields declared by the object's own class, not inherited ones.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static AppDriver openLogin() {
        return new AppDriver().open(screen(LoginActivity.class));
    }

    /** Closes the message box after checking its text. */
    static void message(AppDriver app, String text) {
        assertEquals(text, app.text("dialog_message_view"));
        app.tap("dialog_affirm_btn");
    }

    static AppDriver myPage(String phone, String pw) {
        // Logs in, then taps the main screen's main_rb2 tab to reach the page these tests check.
        return new AppDriver().login(phone, pw).tap("main_rb2");
    }

    static String userInfo(String phone, String pw) throws Exception {
        return AppDriver.post("API/user/getUserInfon", "token", AppDriver.token(phone, pw));
    }

    @Test
    public void registrationThroughCaptchaAndSmsEndsOnLoginFilledIn() throws Exception {
        AppDriver app = openLogin();
        app.tap("login_registered").type("phone_view", "13900060001").tap("vt_code_btn");
        passCaptcha(app);
        message(app, "验证码已发送，请注意查收");
        app.type("code_view", AppDriver.server().smsCode("13900060001")).tap("next_step_btn");
        assertEquals(PerfectInfoActivity.class, app.activity().getClass());
        app.tap("service_terms");
        assertEquals(TermsServiceActivity.class, app.activity().getClass());
        app.back().type("perfect_cpy_name", "六号店").type("perfect_name", "李四").type("perfect_psd", "pw6001").tap("perfect_btn");
        assertEquals(LoginActivity.class, app.activity().getClass());
        assertEquals("13900060001", app.text("phone_view"));
        assertEquals("pw6001", app.text("password_view"));
        assertTrue(userInfo("13900060001", "pw6001").contains("\"contactPerson\":\"李四\""));
        // nothing is left behind the login screen
        app.back();
        assertNull(app.activity());
    }

    @Test
    public void registrationRefusesBadPhoneWrongTapsTakenPhoneAndEmptyName() throws Exception {
        AppDriver.registerOwner("13900060002", "pw6002", "二号");
        AppDriver app = openLogin().tap("login_registered");
        // A number that is too short is refused before any captcha is shown.
        app.type("phone_view", "1390006").tap("vt_code_btn");
        message(app, "请输入正确的手机号码");
        app.type("phone_view", "13900060012").tap("vt_code_btn");
        for (int i = 0; i < 3; i++) {
            // Three taps in the corner are a wrong answer, so no SMS code goes out.
            app.tap("image_view", 2, 2);
        }
        message(app, "验证失败，请重试");
        assertNull(AppDriver.server().smsCode("13900060012"));
        // A phone that is already registered is refused at the next step.
        app.back().type("code_view", "123456").type("phone_view", "13900060002").tap("next_step_btn");
        message(app, "该手机号已被注册");
        app.type("phone_view", "13900060012").tap("next_step_btn");
        // The screen stays: no SMS code was ever sent to this number, so 123456 is not accepted.
        assertEquals(ValidationPhActivity.class, app.activity().getClass());

        // Opens the form directly with the phone extra, skipping SMS, to check the empty company
        // name.
        app.open(screen(PerfectInfoActivity.class).putExtra("phone", "13900060012"));
        app.type("perfect_name", "王五").type("perfect_psd", "pw").tap("perfect_btn");
        message(app, "请输入公司名称");
        assertEquals(PerfectInfoActivity.class, app.activity().getClass());
    }

    @Test
    public void retrievedPasswordLogsIn() throws Exception {
        AppDriver.registerOwner("13900060003", "old6003", "三号");
        AppDriver app = openLogin().tap("login_fg_psd").type("retrieve_photo", "13900060003").tap("re_code_btn");
        passCaptcha(app);
        message(app, "验证码已发送，请注意查收");
        app.type("retrieve_code", AppDriver.server().smsCode("13900060003")).type("retrieve_psd", "new6003").tap("retrieve_btn");
        assertEquals(LoginActivity.class, app.activity().getClass());
        app.tap("login_btn");
        assertEquals(MainActivity.class, app.activity().getClass());
        // The old password no longer logs in on the server.
        assertTrue(AppDriver.post("API/user/login", "username", "13900060003", "password", "old6003").contains("账号或密码错误"));
    }

    @Test
    public void retrieveRefusesUnknownPhoneAndWrongCode() throws Exception {
        AppDriver.registerOwner("13900060004", "old6004", "四号");
        AppDriver app = openLogin().tap("login_fg_psd").type("retrieve_photo", "13900060014").tap("re_code_btn");
        message(app, "该手机号尚未注册");
        app.type("retrieve_photo", "13900060004").type("retrieve_code", "000000").type("retrieve_psd", "new6004").tap("retrieve_btn");
        message(app, "密码重置失败");
        // After the failed reset the old password still works.
        assertTrue(AppDriver.token("13900060004", "old6004").length() > 0);
    }

    @Test
    public void passwordChangedFromAccountSettings() throws Exception {
        AppDriver.registerOwner("13900060005", "old6005", "五号");
        AppDriver app = myPage("13900060005", "old6005").tap("set_up").tap("update_password");
        // The phone is shown with its middle four digits as stars.
        assertEquals("139****0005", app.text("update_photo"));
        app.tap("code_btn");
        passCaptcha(app);
        message(app, "验证码已发送，请注意查收");
        app.type("update_code", AppDriver.server().smsCode("13900060005")).type("update_psd", "new6005").tap("update_btn");
        assertEquals(AccountActivity.class, app.activity().getClass());
        assertTrue(AppDriver.token("13900060005", "new6005").length() > 0);
    }

    @Test
    public void accountShowsAboutChecksVersionAndLogsOut() throws Exception {
        AppDriver.registerOwner("13900060006", "pw6006", "六号");
        AppDriver app = myPage("13900060006", "pw6006").tap("set_up").tap("about_us");
        assertEquals(AboutUsActivity.class, app.activity().getClass());
        app.back().tap("check_update");
        assertEquals("当前已是最新版本 1.0.0", app.latestToast());
        app.tap("log_out");
        assertEquals(LoginActivity.class, app.activity().getClass());
        assertEquals("", app.text("phone_view"));
        // Logging out clears the saved token.
        assertNull(UserUtil.getUser().getData());
        app.back();
        assertNull(app.activity());
    }

    @Test
    public void chosenThemeAppliesToScreensOpenedAfter() throws Exception {
        AppDriver.registerOwner("13900060007", "pw6007", "七号");
        AppDriver app = myPage("13900060007", "pw6007").tap("set_background").tap("blue_bg");
        app.back().tap("set_up");
        assertEquals(AccountActivity.class, app.activity().getClass());
        TypedValue colour = new TypedValue();
        app.activity().getTheme().resolveAttribute(android.R.attr.colorPrimary, colour, true);
        // Opaque ARGB colorPrimary of the blue theme, read from a screen opened after the choice.
        assertEquals(0xFF2F80ED, colour.data);
    }

    @Test
    public void myPageShowsTheOwnerAndSavesTheLowStockThreshold() throws Exception {
        AppDriver.registerOwner("13900060008", "pw6008", "八号店");
        AppDriver app = myPage("13900060008", "pw6008");
        assertEquals("八号店", app.text("store_name"));
        assertEquals("登录账号：13900060008", app.text("login_account"));
        assertEquals("免费版（永久有效）", app.text("valid_time"));
        app.tap("warning_inventory").type("dialog_edit_view", "5").tap("dialog_affirm_btn");
        message(app, "保存成功");
        assertTrue(userInfo("13900060008", "pw6008").contains("\"warnValue\":\"5\""));
        app.tap("goods_classification");
        assertEquals(GoodsCategoryActivity.class, app.activity().getClass());
    }

    @Test
    public void staffSeesTheUpgradeHintOnceAndOnlyItsGrantedPages() throws Exception {
        AppDriver.registerOwner("13900060009", "pw6009", "九号店");
        String boss = AppDriver.token("13900060009", "pw6009");
        // storeId is taken out of the JSON reply by regex; the staff account is then added to the
        // owner's store with the owner's token.
        String storeId = userInfo("13900060009", "pw6009").replaceAll(".*\"storeId\":\"([^\"]*)\".*", "$1");
        AppDriver.post("API/user/register", "token", boss, "saasUser",
                "{\"account\":\"13900060019\",\"password\":\"pw6019\",\"name\":\"店员\",\"storeId\":\"" + storeId + "\"}");
        String staffId = AppDriver.post("API/user/selectStaffList", "token", boss)
                .replaceAll(".*\"id\":\"([^\"]*)\",\"name\":\"店员\".*", "$1");
        // Grants only module "1": goods classification opens, the low-stock warning does not.
        AppDriver.post("API/userModuleController/sysAddOrEditUserModules", "token", boss, "userId", staffId, "modules", "[\"1\"]");

        AppDriver app = myPage("13900060019", "pw6019");
        // Shown right after a staff member of a free-version store logs in; is_remark then reads
        // "true".
        message(app, "您当前使用的是免费版，升级高级版可享受更多功能");
        assertEquals("true", UserUtil.getUser().getIs_remark());
        app.tap("warning_inventory");
        message(app, "您没有该功能的权限");
        app.tap("goods_classification");
        assertEquals(GoodsCategoryActivity.class, app.activity().getClass());
        app.back();
        // Back on that page, the hint is not shown a second time.
        assertTrue(app.describe().contains("店员") && !app.describe().contains("您当前使用的是免费版"));
    }
}
