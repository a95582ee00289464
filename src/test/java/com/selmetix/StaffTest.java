/*
 * Robolectric tests that drive the app's staff, store and pay-code screens through AppDriver, then
 * check the server's own answers with direct API posts. Each test registers its own owner number
 * and takes a token. Most then call MemberTest.senior on that token and seed stores or staff
 * through the API before logging in and tapping views by id or text. The static helpers at the end
 * pull single values out of raw JSON replies with regular expressions, and read checkmarks and
 * drawable resource ids from the views.
 */
package com.selmetix;

import static com.selmetix.AppDriver.picture;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;

import com.selmetix.R;
import com.selmetix.ui.activity.AlterAddStaffActivity;
import com.selmetix.ui.activity.AuthorizeActivity;
import com.selmetix.ui.activity.PaySettingActivity;
import com.selmetix.ui.activity.StoreManageActivity;
import com.selmetix.ui.activity.VipManageActivity;
import com.selmetix.ui.activity.StaffManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StaffTest {

    @Test
    public void ownerAddsEditsAndDeletesStaffWhoLogsInToTheirStore() throws Exception {
        AppDriver.registerOwner("13900110001", "pw1", "员工店");
        String token = AppDriver.token("13900110001", "pw1");
        MemberTest.senior(token);
        // The extra store is created through the API so that the store picker opened from
        // store_name has an entry to choose by its text.
        AppDriver.post("API/storeController/addOrEditStore", "token", token, "saasStore", "{\"name\":\"东店\",\"isEnable\":\"true\"}");
        AppDriver app = new AppDriver().login("13900110001", "pw1");
        app.tap("main_rb2").tap("staff_management");
        assertEquals(StaffManageActivity.class, app.activity().getClass());
        // "menu" opens an empty add form. The number typed into staff_photo is later used with the
        // staff_psd password as that staff member's login account.
        app.tap("menu").type("staff_name", "王五").type("staff_photo", "13900110011").type("staff_psd", "wang5");
        app.tap("store_name");
        app.tapText("东店");
        app.tap("tv_finish").tap("staff_btn");
        assertEquals(StaffManageActivity.class, app.activity().getClass());
        assertNotNull(app.viewWithText("王五"));
        assertNotNull(app.viewWithText("东店"));
        // Checks the server as well as the screen. staff() posts an empty storeId, and the
        // assertions in this class rely on that reply listing staff of every store.
        assertTrue(staff(token).contains("\"王五\""));

        // A plain tap on a row opens the edit form. The long press used further on opens an action
        // dialog instead.
        app.tapText("王五");
        assertEquals(AlterAddStaffActivity.class, app.activity().getClass());
        app.type("staff_name", "王小五").type("staff_psd", "wang55").tap("staff_btn");
        assertNotNull(app.viewWithText("王小五"));
        assertTrue(staff(token).contains("\"王小五\""));

        // the account signs in with its new password, in its store
        assertTrue(AppDriver.post("API/user/getUserInfon", "token", AppDriver.token("13900110011", "wang55")).contains("\"storeName\":\"东店\""));

        app.longPressText("王小五");
        // The second dialog button followed by the confirm button removes the staff member, as the
        // assertions after it check.
        app.tap("dialog_type2_btn").tap("dialog_affirm_btn");
        assertNull(app.viewWithText("王小五"));
        // Checked by account number rather than name, so a leftover record under either name would
        // still fail the test.
        assertFalse(staff(token).contains("13900110011"));
    }

    @Test
    public void grantedModulesAreShownSavedAndOpenTheirPages() throws Exception {
        AppDriver.registerOwner("13900110002", "pw2", "授权店");
        String token = AppDriver.token("13900110002", "pw2");
        MemberTest.senior(token);
        // The greedy pattern keeps only the storeId digits. If the field were absent, replaceAll
        // would match nothing and return the whole reply unchanged.
        String store = AppDriver.post("API/user/getUserInfon", "token", token).replaceAll(".*\"storeId\":\"(\\d+)\".*", "$1");
        // The staff member is created through the API, skipping the form tested above, and is
        // placed in the owner's home store.
        AppDriver.post("API/user/register", "token", token, "saasUser",
                "{\"account\":\"13900110021\",\"name\":\"赵六\",\"password\":\"zhao6\",\"storeId\":\"" + store + "\"}");
        // Takes the "id" that directly precedes this name in the staff list, so it depends on the
        // server writing id right before name.
        String id = staff(token).replaceAll(".*\"id\":\"(\\d+)\",\"name\":\"赵六\".*", "$1");
        AppDriver app = new AppDriver().login("13900110002", "pw2");
        app.tap("main_rb2").tap("staff_management");
        app.longPressText("赵六");
        // The third button of the long-press dialog leads to the grants page for that staff
        // member.
        app.tap("dialog_type3_btn");
        assertEquals(AuthorizeActivity.class, app.activity().getClass());
        assertFalse(granted(app, "会员管理"));
        // Ticking these two modules and saving stores the ids ["5","9"]. modules() returns that
        // JSON array exactly as the server wrote it.
        app.tapText("会员管理");
        app.tapText("群发短信");
        assertTrue(granted(app, "会员管理"));
        app.tap("authorize_btn");
        assertEquals(StaffManageActivity.class, app.activity().getClass());
        assertEquals("[\"5\",\"9\"]", modules(id));

        // reopened, the granted modules are shown checked; saving unchanged keeps them
        app.longPressText("赵六");
        app.tap("dialog_type3_btn");
        // Reopening reads the saved grants back into the checkmarks, and a module that was never
        // ticked stays unticked.
        assertTrue(granted(app, "会员管理") && granted(app, "群发短信") && !granted(app, "开单"));
        app.tap("authorize_btn");
        assertEquals("[\"5\",\"9\"]", modules(id));
        // unticking one takes it away
        app.longPressText("赵六");
        app.tap("dialog_type3_btn");
        // Tapping a ticked module unticks it. After saving, only the first grant is left.
        app.tapText("群发短信");
        app.tap("authorize_btn");
        assertEquals("[\"5\"]", modules(id));

        // the staff member now opens members, and a member it adds belongs to its store
        AppDriver staffApp = new AppDriver().login("13900110021", "zhao6");
        // selectPageUrl answers the page paths this account may open. The test expects the member
        // index present and the message index absent after the untick.
        String pages = AppDriver.post("API/passController/selectPageUrl", "token", AppDriver.token("13900110021", "zhao6"));
        assertTrue(pages.contains("/member/memberIndex") && !pages.contains("/Message/MessageIndex"));
        staffApp.tapText("更多");
        staffApp.tapText("会员管理");
        assertEquals(VipManageActivity.class, staffApp.activity().getClass());
        // Tapping store_name and then tv_finish accepts whatever the picker shows first, without
        // choosing a store by its text.
        staffApp.tap("add_vip_btn").type("vip_name", "员工客").type("vip_photo", "13900110022").tap("store_name");
        staffApp.tap("tv_finish").tap("vip_btn");
        assertNotNull(staffApp.viewWithText("员工客"));
        // Checked with the owner's token. The reply must contain the staff member's home store id,
        // which the member added from the staff login carries.
        assertTrue(MemberTest.members(token).contains("\"storeId\":\"" + store + "\""));
    }

    @Test
    public void staffListFiltersByStoreAndTheFormRefusesBadInput() throws Exception {
        AppDriver.registerOwner("13900110003", "pw3", "规则店");
        String token = AppDriver.token("13900110003", "pw3");
        MemberTest.senior(token);
        AppDriver.post("API/storeController/addOrEditStore", "token", token, "saasStore", "{\"name\":\"西店\",\"isEnable\":\"true\"}");
        // Both store ids are cut out with the same greedy regex approach used for the home store,
        // one from the store list and one from user info.
        String west = AppDriver.post("API/storeController/selectStoreList", "token", token).replaceAll(".*\"id\":\"(\\d+)\",\"name\":\"西店\".*", "$1");
        String home = AppDriver.post("API/user/getUserInfon", "token", token).replaceAll(".*\"storeId\":\"(\\d+)\".*", "$1");
        // One staff member goes into each store, so the store filter below has someone to hide and
        // someone to show.
        AppDriver.post("API/user/register", "token", token, "saasUser", "{\"account\":\"13900110031\",\"name\":\"甲工\",\"password\":\"a\",\"storeId\":\"" + home + "\"}");
        AppDriver.post("API/user/register", "token", token, "saasUser", "{\"account\":\"13900110032\",\"name\":\"乙工\",\"password\":\"b\",\"storeId\":\"" + west + "\"}");
        AppDriver app = new AppDriver().login("13900110003", "pw3");
        app.tap("main_rb2").tap("staff_management");
        assertNotNull(app.viewWithText("甲工"));
        // Choosing the second store in the picker relabels staff_store_btn and leaves only that
        // store's staff in the list.
        app.tap("staff_store_btn");
        app.tapText("西店");
        app.tap("tv_finish");
        assertEquals("西店", app.text("staff_store_btn"));
        assertNull(app.viewWithText("甲工"));
        assertNotNull(app.viewWithText("乙工"));
        // the owner stays first and opens nothing
        assertEquals("店主", app.text("super_admin"));
        // A tap and a long press on the owner's row must neither open a new screen nor offer the
        // delete entry.
        app.tapText("13900110003");
        app.longPressText("13900110003");
        assertEquals(StaffManageActivity.class, app.activity().getClass());
        assertNull(app.viewWithText("删除"));

        // staff_btn is pressed after each single change, so each message belongs to the next
        // failing check: empty form, a nine-digit number, an eleven-digit number alone, then with
        // a password, and finally with a store picked but a number already in use.
        app.tap("menu").tap("staff_btn");
        assertEquals(app.activity().getString(R.string.text_10), app.latestToast());
        app.type("staff_name", "丙工").type("staff_photo", "139001100").tap("staff_btn");
        assertEquals(app.activity().getString(R.string.text_00005), app.latestToast());
        app.type("staff_photo", "13900110033").tap("staff_btn");
        assertEquals(app.activity().getString(R.string.text_00006), app.latestToast());
        app.type("staff_psd", "c").tap("staff_btn");
        assertEquals(app.activity().getString(R.string.text_09), app.latestToast());
        app.tap("store_name").tap("tv_finish");
        // A number already held by another account is refused with a dialog rather than a toast.
        app.type("staff_photo", "13900110031").tap("staff_btn");
        assertEquals(app.activity().getString(R.string.text_08), app.text("dialog_message_view"));
        // Confirming the dialog and going back leaves the add form without saving anything.
        app.tap("dialog_affirm_btn").back();
        // editing to a number another account has is refused too
        app.tapText("乙工");
        // The edit path refuses a duplicate number too. Here the expected dialog text is a
        // literal, not a string resource.
        app.type("staff_photo", "13900110031").type("staff_psd", "b").tap("staff_btn");
        assertEquals("该手机号已注册", app.text("dialog_message_view"));
        // The refused edit kept the old number, and the refused add never created a record.
        assertTrue(staff(token).contains("13900110032"));
        assertFalse(staff(token).contains("丙工"));
    }

    @Test
    public void ownerAddsAndRenamesAStore() throws Exception {
        AppDriver.registerOwner("13900110004", "pw4", "门店店");
        String token = AppDriver.token("13900110004", "pw4");
        MemberTest.senior(token);
        AppDriver app = new AppDriver().login("13900110004", "pw4");
        app.tap("main_rb2").tap("store_manage");
        assertNotNull(app.viewWithText("默认门店"));
        // "menu" opens the add-store form. Saving an added store shows text_05, while a rename
        // shows text_07.
        app.tap("menu").type("stroe_editext", "北店").tap("store_btn");
        assertEquals(app.activity().getString(R.string.text_05), app.latestToast());
        assertNotNull(app.viewWithText("北店"));
        app.tapText("北店");
        // Tapping a non-default store opens it for editing with its current name already filled
        // in.
        assertEquals("北店", app.text("stroe_editext"));
        app.type("stroe_editext", "南店").tap("store_btn");
        assertEquals(app.activity().getString(R.string.text_07), app.latestToast());
        assertNotNull(app.viewWithText("南店"));
        assertNull(app.viewWithText("北店"));
        String stores = AppDriver.post("API/storeController/selectStoreList", "token", token);
        // A rename replaces the store name in the server list as well, rather than adding a second
        // store.
        assertTrue(stores.contains("\"南店\"") && !stores.contains("北店"));

        // a name in use is refused; the default store is not opened for editing
        app.tap("menu").type("stroe_editext", "南店").tap("store_btn");
        // A name already in use is refused with a dialog, and nothing is written to the server.
        assertEquals(app.activity().getString(R.string.text_11), app.text("dialog_message_view"));
        app.tap("dialog_affirm_btn").back();
        app.tapText("默认门店");
        // Tapping the default store keeps the list screen in place instead of opening the edit
        // form.
        assertEquals(StoreManageActivity.class, app.activity().getClass());
        // Counts stores by splitting the list on the "isEnable" key: n occurrences give n+1 parts,
        // so 2 means the default store plus the renamed one, with no duplicate added.
        assertEquals(2, AppDriver.post("API/storeController/selectStoreList", "token", token).split("\"isEnable\"").length - 1);
    }

    @Test
    public void ownerUploadsPayCodesAndLetsStoresUseTheirOwn() throws Exception {
        AppDriver.registerOwner("13900110005", "pw5", "收款店");
        String token = AppDriver.token("13900110005", "pw5");
        // One image file from AppDriver.picture() is fed to both pickers through answer().
        File picture = picture();
        AppDriver app = new AppDriver().login("13900110005", "pw5");
        app.tap("main_rb2").tap("payment_code");
        assertEquals(PaySettingActivity.class, app.activity().getClass());
        // Each pay-code row opens a source dialog. The two uploads use different dialog buttons
        // but answer with the same file path.
        app.tap("setting_zfb").tap("dialog_type2_btn").answer(picture.getPath());
        assertEquals(app.activity().getString(R.string.system_0193), app.latestToast());
        app.tap("setting_wx").tap("dialog_type1_btn").answer(picture.getPath());
        String ali = payCode(token, "alipay"), wx = payCode(token, "wxpay");
        // The same file, uploaded once per pay-code type, still gets two different resource ids.
        assertNotEquals(ali, wx);
        // Leaving and reopening the page makes it load both images again, so each ImageView must
        // end up with a drawable.
        app.back().tap("payment_code");
        assertNotNull(((ImageView) app.view("paycode_image")).getDrawable());
        assertNotNull(((ImageView) app.view("Wpaycode_image")).getDrawable());

        // Each tap flips the switch. shown() compares its drawable source, and the owner's
        // openCode in user info must follow it, from true to false.
        app.tap("allow_or_not");
        assertEquals(R.drawable.ico_yes_button, shown(app, "allow_or_not"));
        assertTrue(AppDriver.post("API/user/getUserInfon", "token", token).contains("\"openCode\":\"true\""));
        app.tap("allow_or_not");
        assertEquals(R.drawable.ico_no_button, shown(app, "allow_or_not"));
        assertTrue(AppDriver.post("API/user/getUserInfon", "token", token).contains("\"openCode\":\"false\""));
    }

    @Test
    public void staffSetTheirStoresOwnPayCodeOnlyWhenTheOwnerAllows() throws Exception {
        AppDriver.registerOwner("13900110006", "pw6", "分店店");
        String token = AppDriver.token("13900110006", "pw6");
        AppDriver.post("API/storeController/addOrEditStore", "token", token, "saasStore", "{\"name\":\"分店\",\"isEnable\":\"true\"}");
        String branch = AppDriver.post("API/storeController/selectStoreList", "token", token).replaceAll(".*\"id\":\"(\\d+)\",\"name\":\"分店\".*", "$1");
        AppDriver.post("API/user/register", "token", token, "saasUser",
                "{\"account\":\"13900110061\",\"name\":\"店员\",\"password\":\"s6\",\"storeId\":\"" + branch + "\"}");
        // The login is made as the branch store's staff member. Until the owner allows it, opening
        // payment_code only shows the text_00012 dialog.
        AppDriver app = new AppDriver().login("13900110061", "s6");
        app.tap("main_rb2").tap("payment_code");
        assertEquals(app.activity().getString(R.string.text_00012), app.text("dialog_message_view"));
        app.tap("dialog_affirm_btn");

        // The owner allows per-store pay codes through the API. The staff member then logs in
        // again before retrying the page.
        AppDriver.post("API/payCodeController/editPayCodeStatus", "token", token, "status", "true");
        app = new AppDriver().login("13900110061", "s6");
        app.tap("main_rb2").tap("payment_code");
        assertEquals(PaySettingActivity.class, app.activity().getClass());
        app.tap("setting_zfb").tap("dialog_type2_btn").answer(picture().getPath());
        assertEquals(app.activity().getString(R.string.system_0193), app.latestToast());
        String staffToken = AppDriver.token("13900110061", "s6");
        assertTrue(payCode(staffToken, "alipay").startsWith("img-"));
        // The staff member's own query answers an "img-" id, while the owner's query for the same
        // type still has null data, so the upload was kept apart from the owner's pay code.
        assertTrue(AppDriver.post("API/payCodeController/queryPayCode", "token", token, "payCode", "alipay").contains("\"data\":null"));
    }

    static int shown(AppDriver app, String imageId) {
        // The Robolectric shadow reports the resource id the drawable was built from, so callers
        // can compare it with R.drawable constants.
        return org.robolectric.Shadows.shadowOf(((ImageView) app.view(imageId)).getDrawable()).getCreatedFromResId();
    }

    static String payCode(String token, String type) throws Exception {
        String reply = AppDriver.post("API/payCodeController/queryPayCode", "token", token, "payCode", type);
        // Greedy pattern that keeps only the resourceId value. If the reply has no such field, the
        // whole reply comes back unchanged.
        return reply.replaceAll(".*\"resourceId\":\"([^\"]+)\".*", "$1");
    }

    static boolean granted(AppDriver app, String module) {
        // The text view must sit inside an authorize_relative row. Otherwise the climb leaves the
        // view tree and throws instead of returning false.
        View v = app.viewWithText(module);
        while (v.getId() != R.id.authorize_relative) v = (View) v.getParent();
        return v.findViewById(R.id.select_permission).getVisibility() == View.VISIBLE;
    }

    static String modules(String userId) throws Exception {
        // Signs in as the second test's owner on every call, so it can only read grants for users
        // under that owner.
        String token = AppDriver.token("13900110002", "pw2");
        // [^]]* stops at the first closing bracket, so only a flat array such as ["5","9"] is cut
        // out whole.
        return AppDriver.post("API/userModuleController/queryUserModulesByUserId", "token", token, "userId", userId)
                .replaceAll(".*\"data\":(\\[[^]]*]).*", "$1");
    }

    static String staff(String token) throws Exception {
        // The empty storeId is what the callers rely on to get staff across all stores.
        return AppDriver.post("API/user/selectStaffList", "token", token, "storeId", "");
    }

}
