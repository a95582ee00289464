/*
 * Robolectric tests of member management and group SMS. Each test registers its own owner and
 * seeds members straight through the backend with addMember. It then drives the screens from the
 * more-menu through AppDriver. Results are checked twice: on screen, and in the raw member-list
 * reply from members(token), which is searched as plain text. senior upgrades the owner on the
 * backend and must run before a store other than the default can be picked in the member filter.
 */
package com.selmetix;

import static org.junit.Assert.*;

import com.selmetix.R;
import com.selmetix.ui.activity.EditVipActivity;
import com.selmetix.ui.activity.VipManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    @Test
    public void ownerAddsEditsAndDeletesAMember() throws Exception {
        AppDriver.registerOwner("13900100001", "pw1", "会员店");
        String token = AppDriver.token("13900100001", "pw1");
        AppDriver app = new AppDriver().login("13900100001", "pw1");
        app.tapText("更多");
        app.tapText("会员管理");
        assertEquals(VipManageActivity.class, app.activity().getClass());
        // Fills the new-member form; the store is still unset here and is chosen next from the
        // store picker.
        app.tap("add_vip_btn").type("vip_name", "李四").type("vip_photo", "13900100011").type("vip_remark", "老客");
        app.tap("store_name");
        app.tapText("默认门店");
        // tv_finish closes the picker and vip_btn saves, which returns to the list screen.
        app.tap("tv_finish").tap("vip_btn");
        assertEquals(VipManageActivity.class, app.activity().getClass());
        assertNotNull(app.viewWithText("李四"));
        assertNotNull(app.viewWithText("13900100011"));
        // The remark is not shown in the list, so it is checked in the backend reply, quoted to
        // match the whole JSON value.
        assertTrue(members(token).contains("\"老客\""));

        app.tap("vip_item");
        assertEquals(EditVipActivity.class, app.activity().getClass());
        assertEquals("13900100011", app.text("vip_photo"));
        app.type("vip_name", "李四娘").tap("vip_btn");
        assertNotNull(app.viewWithText("李四娘"));
        assertTrue(members(token).contains("\"李四娘\""));

        // Opening the member, then the menu, then the dialog's confirm button deletes it; the list
        // then shows its empty text.
        app.tap("vip_item").tap("menu").tap("dialog_affirm_btn");
        assertEquals(VipManageActivity.class, app.activity().getClass());
        assertNotNull(app.viewWithText("暂无会员"));
        assertFalse(members(token).contains("13900100011"));
    }

    @Test
    public void ownerFiltersMembersByStore() throws Exception {
        AppDriver.registerOwner("13900100002", "pw2", "两店");
        String token = AppDriver.token("13900100002", "pw2");
        AppDriver.post("API/storeController/addOrEditStore", "token", token, "saasStore", "{\"name\":\"二店\",\"isEnable\":\"true\"}");
        // Pulls the id of the store named 二店 out of the raw reply. (?s) lets .* cross line breaks.
        // If the pattern does not match, replaceAll leaves the whole reply in place.
        String second = AppDriver.post("API/storeController/selectStoreList", "token", token).replaceAll("(?s).*\"id\":\"(\\d+)\",\"name\":\"二店\".*", "$1");
        senior(token);
        // An empty storeId leaves 甲 without the second store, so filtering by 二店 must hide it.
        addMember(token, "甲", "13900100021", "");
        addMember(token, "乙", "13900100022", second);
        AppDriver app = new AppDriver().login("13900100002", "pw2");
        app.tapText("更多");
        app.tapText("会员管理");
        assertNotNull(app.viewWithText("甲"));
        assertNotNull(app.viewWithText("乙"));
        app.tap("vip_store_btn");
        app.tapText("二店");
        app.tap("tv_finish");
        assertEquals("二店", app.text("vip_store_btn"));
        // After filtering by 二店, only the member added with that store id remains.
        assertNull(app.viewWithText("甲"));
        assertNotNull(app.viewWithText("乙"));
    }

    @Test
    public void memberFormRefusesMissingFieldsAndUsedPhones() throws Exception {
        AppDriver.registerOwner("13900100003", "pw3", "规则店");
        String token = AppDriver.token("13900100003", "pw3");
        addMember(token, "丙", "13900100031", "");
        addMember(token, "丁", "13900100032", "");
        AppDriver app = new AppDriver().login("13900100003", "pw3");
        app.tapText("更多");
        app.tapText("会员管理");
        // Saving an empty form must be refused with the text_20 toast before any other check.
        app.tap("menu").tap("vip_btn");
        assertEquals(app.activity().getString(R.string.text_20), app.latestToast());
        // With a name given, a seven-digit number is refused with text_00005.
        app.type("vip_name", "戊").type("vip_photo", "1390010").tap("vip_btn");
        assertEquals(app.activity().getString(R.string.text_00005), app.latestToast());
        // An eleven-digit number passes that check, but saving without a store gives text_09; the
        // store picker is opened and closed next.
        app.type("vip_photo", "13900100033").tap("vip_btn");
        assertEquals(app.activity().getString(R.string.text_09), app.latestToast());
        app.tap("store_name");
        app.tap("tv_finish");
        // the shop owner's own account number is refused before adding
        app.type("vip_photo", "13900100003").tap("vip_btn");
        assertEquals(app.activity().getString(R.string.text_08), app.text("dialog_message_view"));
        app.tap("dialog_affirm_btn");
        // a number another member has is refused by the server
        app.type("vip_photo", "13900100031").tap("vip_btn");
        assertEquals("该手机号已是会员", app.text("dialog_message_view"));
        // Leaves the add form, so the edit check below starts from the member list.
        app.tap("dialog_affirm_btn").back();
        // so is changing a member to it
        app.tapText("丁");
        app.type("vip_photo", "13900100031").tap("vip_btn");
        assertEquals(EditVipActivity.class, app.activity().getClass());
        assertEquals("该手机号已是会员", app.text("dialog_message_view"));
        // Counting "mobile" keys: splitting text that holds the key twice gives three parts, so 3
        // − 1 = 2 members remain and no third was added.
        assertEquals(2, members(token).split("\"mobile\"").length - 1);
        assertTrue(members(token).contains("13900100032"));
    }

    @Test
    public void ownerSendsATemplateSmsToPickedMembers() throws Exception {
        AppDriver.registerOwner("13900100004", "pw4", "短信店");
        String token = AppDriver.token("13900100004", "pw4");
        addMember(token, "赵", "13900100041", "");
        addMember(token, "钱", "13900100042", "");
        addMember(token, "孙", "13900100043", "");
        AppDriver app = new AppDriver().login("13900100004", "pw4");
        app.tapText("更多");
        app.tapText("群发短信");
        // A new owner starts with 100 messages.
        assertEquals("剩余短信：100条", app.text("residue_view"));
        app.tap("select_vip_layout");
        app.tapText("赵");
        app.tapText("钱");
        // Each tapped name toggles one pick, so two taps give 已选2人.
        assertEquals("已选2人", app.text("select_sum"));
        app.tap("commit_print");
        assertEquals("已选2人", app.text("select_sum"));
        // Picked names are joined with 、 in pick order.
        assertTrue(app.text("select_vip").startsWith("赵、钱"));
        // reopened, the picker shows the same two members picked
        app.tap("select_vip_layout");
        assertEquals("已选2人", app.text("select_sum"));
        app.tap("commit_print");
        app.tap("select_template");
        // A category is chosen first, then one of its templates; print_btn confirms the choice
        // into edit_view.
        app.tapText("节日问候");
        app.tapText("新春快乐！感谢您一直以来的支持，本店新春期间全场八折，欢迎光临。");
        app.tap("print_btn");
        assertEquals("新春快乐！感谢您一直以来的支持，本店新春期间全场八折，欢迎光临。", app.text("edit_view"));
        app.tap("sign_view");
        // sign_view opens a screen holding image_view; back returns to the SMS form.
        assertNotNull(app.view("image_view"));
        app.back();
        app.tap("affirm_btn").tap("dialog_affirm_btn");
        assertEquals(app.activity().getString(R.string.system_0364), app.latestToast());
        // Two picked members cost one message each, so the backend balance goes from 100 to 98;
        // the regex keeps the quoted data value.
        assertEquals("\"98\"", AppDriver.post("API/msgController/selectMsgNum", "token", token).replaceAll(".*\"data\":(\"\\d+\").*", "$1"));
        app.tapText("群发短信");
        assertEquals("剩余短信：98条", app.text("residue_view"));
        // The menu opens the sending notice screen, checked by its title.
        app.tap("menu");
        assertEquals("短信发送须知", app.text("title"));
    }

    @Test
    public void smsNeedsMembersTextAndEnoughBalance() throws Exception {
        AppDriver.registerOwner("13900100005", "pw5", "余额店");
        String token = AppDriver.token("13900100005", "pw5");
        // 101 members, one more than the starting balance of 100, with mobiles 13900100500 to
        // 13900100600.
        for (int i = 0; i < 101; i++) addMember(token, "会员" + i, String.valueOf(13900100500L + i), "");
        AppDriver app = new AppDriver().login("13900100005", "pw5");
        app.tapText("更多");
        app.tapText("群发短信");
        // Sending text with nobody picked fails first with system_0362.
        app.type("edit_view", "周末上新").tap("affirm_btn").tap("dialog_affirm_btn");
        assertEquals(app.activity().getString(R.string.system_0362), app.latestToast());
        // checkbox picks every member at once.
        app.tap("select_vip_layout").tap("checkbox").tap("commit_print");
        assertEquals("已选101人", app.text("select_sum"));
        // With members picked, empty text fails with system_0363.
        app.type("edit_view", "").tap("affirm_btn").tap("dialog_affirm_btn");
        assertEquals(app.activity().getString(R.string.system_0363), app.latestToast());
        // one message each to 101 members is more than the 100 left
        app.type("edit_view", "周末上新").tap("affirm_btn").tap("dialog_affirm_btn");
        assertTrue(app.text("dialog_message_view").startsWith("短信余额不足"));
        // The refused send leaves the balance at 100.
        assertTrue(AppDriver.post("API/msgController/selectMsgNum", "token", token).contains("\"100\""));
    }

    /** Buys the one-year upgrade for the owner straight on the backend (the store picker is for upgraded owners). */
    static void senior(String token) throws Exception {
        // Asks the backend for a payment order of 365 for the upgrade title.
        String reply = AppDriver.post("API/pay/getOrderNo", "token", token, "payType", "ALI_APP", "totalFee", "365", "title", "高级版");
        // The reply is parsed raw here, and the trade number is read from paras, not from a data
        // element.
        String trade = new com.google.gson.JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("paras").get("trade").getAsString();
        // The upgrade order cites that trade number as payLogId; the values are placed into the
        // JSON text unescaped.
        AppDriver.post("API/orderUpgradeController/addOrder", "token", token, "saasOrderUpgrade",
                "{\"payLogId\":\"" + trade + "\",\"goodsid\":\"u1\",\"price\":\"365\"}");
    }

    static void addMember(String token, String name, String mobile, String storeId) throws Exception {
        // Builds the member JSON by concatenation, so name, mobile and storeId must not contain
        // quotes or backslashes; an empty storeId gives a member with no chosen store.
        AppDriver.post("API/memberController/addMember", "token", token, "member",
                "{\"name\":\"" + name + "\",\"mobile\":\"" + mobile + "\",\"storeId\":\"" + storeId + "\"}");
    }

    static String members(String token) throws Exception {
        // Returns the reply unparsed, so callers check it with contains or split.
        return AppDriver.post("API/memberController/selectMemberList", "token", token, "storeId", "");
    }
}
