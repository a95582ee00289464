package com.selmetix;

import static org.junit.Assert.assertEquals;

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
        app.swipe("viewPager").swipe("viewPager").tap("guide_btn");
        assertEquals(LoginActivity.class, app.activity().getClass());
    }

    @Test
    public void loginOpensTheMainScreen() throws Exception {
        AppDriver.registerOwner("13800000001", "secret1", "张三");
        AppDriver app = new AppDriver().login("13800000001", "secret1");
        assertEquals(MainActivity.class, app.activity().getClass());
    }
}
