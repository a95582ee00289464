/*
 * Robolectric tests of app start-up: the guide on first run, login, login input checks, and expiry
 * of a saved session. launchWithSession commits a User with a back-dated timestamp through
 * UserUtil and marks the app as already initialised, so the first screen depends only on the
 * session's age.
 */
package com.selmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;

import com.selmetix.ui.activity.GuideActivity;
import com.selmetix.ui.activity.LoginActivity;
import com.selmetix.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideThenLogin() {
        AppDriver app = new AppDriver().launch();
        assertEquals(GuideActivity.class, app.activity().getClass());
        // Two swipes of the guide pager reach the page that shows guide_btn.
        app.swipe("viewPager").swipe("viewPager").tap("guide_btn");
        assertEquals(LoginActivity.class, app.activity().getClass());
    }

    @Test
    public void loginOpensTheMainScreen() throws Exception {
        AppDriver.registerOwner("13800000001", "secret1", "张三");
        AppDriver app = new AppDriver().login("13800000001", "secret1");
        assertEquals(MainActivity.class, app.activity().getClass());
        // After login, UserUtil holds the registered name and a non-empty token in data.
        assertEquals("张三", UserUtil.getUser().getName());
        assertTrue(UserUtil.getUser().getData().length() > 0);
    }

    @Test
    public void loginRefusesBadPhoneEmptyPasswordAndWrongPassword() throws Exception {
        AppDriver.registerOwner("13900060020", "pw6020", "二十号");
        // A ten-digit number fails the phone check before the password is looked at.
        AppDriver app = new AppDriver().login("1390006002", "pw6020");
        assertEquals("请输入正确的手机号码", app.latestToast());
        app.type("phone_view", "13900060020").type("password_view", "").tap("login_btn");
        assertEquals("请输入密码", app.latestToast());
        app.type("password_view", "wrong").tap("login_btn");
        assertEquals("账号或密码错误", app.text("dialog_message_view"));
        assertEquals(LoginActivity.class, app.activity().getClass());
    }

    /** A session saved that many days ago with saveTime 30 (as login saves it), on a launch after the first. */
    private static AppDriver launchWithSession(String token, int daysAgo) {
        // 24L makes the product long. 31 days is 2,678,400,000 ms, which would overflow an int.
        long timestamp = System.currentTimeMillis() - daysAgo * 24L * 60 * 60 * 1000;
        UserUtil.commitUser(new Gson().fromJson("{\"data\":\"" + token + "\",\"timestamp\":\"" + timestamp
                + "\",\"saveTime\":\"30\",\"level\":\"1\"}", User.class));
        // The isInitApp flag is set so this launch is not treated as a first run.
        APPlication.getInstance().sp.edit().putBoolean("isInitApp", true).commit();
        return new AppDriver().launch();
    }

    @Test
    public void savedSessionOpensMainUntilSaveTimeDaysHavePassed() throws Exception {
        AppDriver.registerOwner("13900060021", "pw6021", "二一号");
        String token = AppDriver.token("13900060021", "pw6021");
        // 29 days lies inside the 30-day saveTime and 31 days lies past it. The exact 30-day
        // boundary is not tested.
        assertEquals(MainActivity.class, launchWithSession(token, 29).activity().getClass());
        assertEquals(LoginActivity.class, launchWithSession(token, 31).activity().getClass());
    }
}
