package com.selmetix;

import static org.junit.Assert.assertEquals;

import com.selmetix.ui.activity.GuideActivity;
import com.selmetix.ui.activity.LoginActivity;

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
}
