/*
 * Robolectric tests that drive the goods screens through AppDriver and check the results both in
 * the views and in the backend's JSON. Each test registers its own owner under a different phone
 * number and logs in. It takes a token for direct API calls, and seeds categories, style and spec
 * attributes, and goods through helper methods, so the screen under test starts from known data.
 * The row helpers find a view inside a RecyclerView row by starting from a text in that row,
 * because rows reuse the same view ids. Assertions often join several fields into one string, so a
 * failure shows all of them together.
 */
package com.selmetix;

import static com.selmetix.AppDriver.data;
import static com.selmetix.AppDriver.picture;
import static com.selmetix.AppDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selmetix.ui.activity.AddGoodsActivity;
import com.selmetix.ui.activity.AddWarehouse;
import com.selmetix.ui.activity.EditCommodityActivity;
import com.selmetix.ui.activity.GoodsCategoryActivity;
import com.selmetix.ui.activity.GoodsInfoActivity;
import com.selmetix.ui.activity.ManageGoodsActivity;
import com.selmetix.ui.activity.SelectClassifyActivity;
import com.selmetix.ui.activity.SettingGoodsStyleActivity;
import com.selmetix.ui.activity.StockControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * RobolectricTestRunner runs the activities inside the JVM. Every test uses a different owner
 * phone number, so no test reads another test's goods, classes or stores.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    // ---- set-up straight on the backend

    private static AppDriver owner(String phone) throws Exception {
        // The password given here must match the one the tests later pass to AppDriver.token, or
        // the direct API calls would run without a valid token.
        AppDriver.registerOwner(phone, "secret1", "王五");
        return new AppDriver().login(phone, "secret1");
    }

    /** Style 颜色 {红, 蓝} and spec 尺码 {M}; answers the ids of 红, 蓝, M. */
    static String[] attributes(String token) throws Exception {
        // The array has three slots because the two groups below add three values in total. n runs
        // across both groups, so the two style values land in slots 0 and 1 and the spec value in
        // slot 2, in the order valueList returns them.
        String[] out = new String[3];
        int n = 0;
        // Each row holds the attribute type, the attribute name, and then its values from index 2
        // onward.
        for (String[] a : new String[][]{{"style", "颜色", "红", "蓝"}, {"spec", "尺码", "M"}}) {
            AppDriver.post("API/goodsAttributeController/addOrEditAttribute", "token", token,
                    "attribute", "{\"name\":\"" + a[1] + "\",\"type\":\"" + a[0] + "\"}");
            // The response of the add call is not read, so the new attribute's id is found by
            // reading the first attribute of that type back. This relies on the owner having only
            // this one attribute of each type.
            String attr = group(token, a[0]).get("id").getAsString();
            for (int i = 2; i < a.length; i++) {
                AppDriver.post("API/goodsAttributeController/addOrEditAttributeValue", "token", token,
                        "attributeValue", "{\"name\":\"" + a[i] + "\",\"attributeId\":\"" + attr + "\"}");
            }
            // The attribute is queried again after its values are added, because only the listing
            // gives the value ids.
            for (JsonElement v : group(token, a[0]).getAsJsonArray("valueList")) out[n++] = v.getAsJsonObject().get("id").getAsString();
        }
        return out;
    }

    private static JsonObject group(String token, String type) throws Exception {
        // The data of the response is taken as a JSON array and its first element is returned. An
        // empty array makes get(0) throw, so the type must already have an attribute.
        return data(AppDriver.post("API/goodsAttributeController/selectAttribute", "token", token, "type", type)).getAsJsonArray().get(0).getAsJsonObject();
    }

    /** Goods with one SKU per style value (spec M), each with the given opening stock; answers its id. */
    static String goods(String token, String[] attr, String name, String code, String classId, int... stock) throws Exception {
        // The SKU array is built by hand, with one SKU per stock entry. SKU i pairs style value
        // attr[i] with spec attr[2], and its coding is code followed by i. For example, code
        // 820001 with stocks 3 and 4 gives codings 8200010 and 8200011, which the details test
        // later looks for.
        StringBuilder skus = new StringBuilder("[");
        for (int i = 0; i < stock.length; i++) {
            skus.append(i == 0 ? "" : ",").append("{\"styleValue\":\"").append(attr[i]).append("\",\"specValue\":\"").append(attr[2])
                    .append("\",\"price\":99,\"coding\":\"").append(code).append(i).append("\",\"initStock\":").append(stock[i]).append('}');
        }
        // Each goods gets a freshly uploaded picture as its resourceId. Callers pass "" as classId
        // when the goods has no category.
        AppDriver.post("API/goodsController/addSaasGoods", "token", token, "goodStander", skus + "]", "saasGoods",
                "{\"name\":\"" + name + "\",\"goodsCode\":\"" + code + "\",\"goodsClassId\":\"" + classId + "\",\"stockPrice\":\"50\",\"retailPrice\":\"99\",\"resourceId\":\"" + AppDriver.uploadPicture(token) + "\"}");
        // The id is read back by searching the list by name and taking the first row, so goods
        // names must differ within an owner.
        return data(AppDriver.post("API/goodsController/selectGoodsList", "token", token, "goodsName", name)).getAsJsonObject()
                .getAsJsonArray("returnList").get(0).getAsJsonObject().get("id").getAsString();
    }

    private static String addClass(String token, String name) throws Exception {
        // The class id is found by scanning the full class list for an exact name match. The
        // exception carries the name when no class matches, for example after the backend has
        // refused the name.
        AppDriver.post("API/goodsClassController/addGoodsClass", "token", token, "className", name);
        for (JsonElement c : data(AppDriver.post("API/goodsClassController/selectGoodsClass", "token", token)).getAsJsonArray()) {
            if (c.getAsJsonObject().get("name").getAsString().equals(name)) return c.getAsJsonObject().get("id").getAsString();
        }
        throw new IllegalStateException(name);
    }

    private static String classes(String token) throws Exception {
        // The raw response text is returned, so tests can check for a name with contains or count
        // it with split.
        return AppDriver.post("API/goodsClassController/selectGoodsClass", "token", token);
    }

    // ---- what a person does on lists (rows share ids)

    /** The view with this id name inside the list row that shows the text. */
    private static View inRow(AppDriver app, String text, String idName) throws Exception {
        // The walk goes up from the view holding the text until its parent is the RecyclerView,
        // which makes v the row itself. The id is then searched only within that row, since every
        // row carries the same ids.
        View v = app.viewWithText(text);
        if (v == null) throw new IllegalStateException("no \"" + text + "\" on " + app.describe());
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return AppDriver.viewWithId(v, idName);
    }

    private static AppDriver tapIn(AppDriver app, String text, String idName) throws Exception {
        inRow(app, text, idName).performClick();
        return app.settle();
    }

    private static AppDriver typeIn(AppDriver app, String text, String idName, String value) throws Exception {
        ((TextView) inRow(app, text, idName)).setText(value);
        return app.settle();
    }

    /** The names of the goods rows on the goods list. */
    private static String goodsRows(AppDriver app) {
        // Only the rows that recyclerView currently holds as children are read. Children without a
        // shop_name view are skipped. Each name is followed by ';', so two goods give "牛仔裤;羊毛衫;"
        // and an empty list gives "".
        ViewGroup list = (ViewGroup) app.view("recyclerView");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = AppDriver.viewWithId(list.getChildAt(i), "shop_name");
            if (name != null) sb.append(((TextView) name).getText()).append(';');
        }
        return sb.toString();
    }

    private static AppDriver pickStore(AppDriver app, String name) throws Exception {
        // The store filter is opened, the store is chosen, and the choice is confirmed. The driver
        // is returned so calls can chain.
        return app.tap("filtrate_btn").tapText(name).tap("tv_finish");
    }

    // ---- categories

    @Test
    public void categoriesAreAddedRenamedAndDeleted() throws Exception {
        AppDriver app = owner("13900070101");
        String token = AppDriver.token("13900070101", "secret1");
        // A category is added from the menu dialog. The success message then appears in a dialog
        // that must be dismissed before the list can be tapped.
        app.open(screen(GoodsCategoryActivity.class)).tap("menu").type("dialog_edit_view", "上衣").tap("dialog_affirm_btn");
        assertEquals("保存成功", app.text("dialog_message_view"));
        app.tap("dialog_affirm_btn");
        app.tapText("上衣");
        // Tapping a category opens its edit screen.
        assertEquals(EditCommodityActivity.class, app.activity().getClass());
        app.type("edit_classify", "外套").tap("classify_btn");
        assertEquals("修改成功", app.latestToast());
        // The rename is checked both on screen and in the backend, where the old name must be
        // gone.
        assertTrue(app.shows("外套") && classes(token).contains("外套") && !classes(token).contains("上衣"));
        // The delete starts from the edit screen's menu and is confirmed in a dialog.
        app.tapText("外套").tap("menu").tap("dialog_affirm_btn");
        assertEquals("删除成功", app.latestToast());
        assertFalse(app.shows("外套") || classes(token).contains("外套"));
    }

    @Test
    public void theClassPickerManagesCategoriesAndDuplicateNamesAreRefused() throws Exception {
        AppDriver app = owner("13900070102");
        String token = AppDriver.token("13900070102", "secret1");
        addClass(token, "上衣");
        addClass(token, "帽子");
        // Here the class picker is reached from the goods form's 商品分类 row, not from the category
        // list.
        app.open(screen(AddGoodsActivity.class)).tapText("商品分类");
        assertEquals(SelectClassifyActivity.class, app.activity().getClass());
        // Confirming an empty dialog is refused with a toast.
        app.tap("menu").tap("dialog_affirm_btn");
        assertEquals("输入内容不能为空", app.latestToast());
        app.type("dialog_edit_view", "裤子").tap("dialog_affirm_btn");
        // Adding a name a second time is refused with a message in a dialog, which must be
        // dismissed before the next step.
        app.tap("menu").type("dialog_edit_view", "裤子").tap("dialog_affirm_btn");
        assertEquals("分类名称已存在", app.text("dialog_message_view"));
        app.tap("dialog_affirm_btn");
        // A long press opens the options dialog. In this flow dialog_type1_btn renames the
        // category and dialog_type2_btn deletes it, and a rename to an existing name is refused as
        // well.
        app.longPressText("裤子").tap("dialog_type1_btn").type("dialog_edit_view", "上衣").tap("dialog_affirm_btn");
        assertEquals("分类名称已存在", app.text("dialog_message_view"));
        app.tap("dialog_affirm_btn");
        app.longPressText("裤子").tap("dialog_type1_btn").type("dialog_edit_view", "短裤").tap("dialog_affirm_btn");
        assertTrue(app.shows("短裤") && classes(token).contains("短裤") && !classes(token).contains("裤子"));
        app.longPressText("短裤").tap("dialog_type2_btn").tap("dialog_affirm_btn");
        assertFalse(app.shows("短裤") || classes(token).contains("短裤"));
        // Tapping a category in the picker chooses it and returns to the form, whose 商品分类 row then
        // shows the chosen name.
        app.tapText("上衣");
        assertEquals(AddGoodsActivity.class, app.activity().getClass());
        assertEquals("上衣", ((TextView) inRow(app, "商品分类", "rigth_message_text")).getText().toString());

        // the category list refuses a name in use too, on add and on rename
        app.open(screen(GoodsCategoryActivity.class)).tap("menu").type("dialog_edit_view", "上衣").tap("dialog_affirm_btn");
        assertEquals("分类名称已存在", app.text("dialog_message_view"));
        app.back().back();
        // On the edit screen, renaming 帽子 to a name already in use is refused with a different
        // message text.
        app.tapText("帽子").type("edit_classify", "上衣").tap("classify_btn");
        assertEquals("该分类名称已存在", app.text("dialog_message_view"));
        // The count of "上衣" in the response is the number of split pieces minus one. One
        // occurrence gives two pieces, so 1 means no duplicate was stored.
        assertEquals(1, classes(token).split("上衣").length - 1);
    }

    // ---- attributes

    @Test
    public void attributesAreManagedAndHandedBackToTheGoodsForm() throws Exception {
        String phone = "13900070103";
        AppDriver app = owner(phone);
        String token = AppDriver.token(phone, "secret1");
        // Only the spec group 尺码 with value M is seeded through the API. The style group is built
        // through the screen.
        AppDriver.post("API/goodsAttributeController/addOrEditAttribute", "token", token, "attribute", "{\"name\":\"尺码\",\"type\":\"spec\"}");
        AppDriver.post("API/goodsAttributeController/addOrEditAttributeValue", "token", token, "attributeValue",
                "{\"name\":\"M\",\"attributeId\":\"" + group(token, "spec").get("id").getAsString() + "\"}");

        app.open(screen(AddGoodsActivity.class)).tapText("商品款式");
        assertEquals(SettingGoodsStyleActivity.class, app.activity().getClass());
        // On this screen the view with id back opens the new group dialog, as the group name is
        // typed into it next.
        app.tap("back").type("dialog_edit_view", "颜色").tap("dialog_affirm_btn");
        tapIn(app, "颜色", "end_layout_text_view").type("dialog_edit_view", "红").tap("dialog_affirm_btn");
        tapIn(app, "颜色", "end_layout_text_view").type("dialog_edit_view", "蓝").tap("dialog_affirm_btn");
        // Adding 红 a second time to the same group is refused.
        tapIn(app, "颜色", "end_layout_text_view").type("dialog_edit_view", "红").tap("dialog_affirm_btn");
        assertEquals("名称已存在", app.text("dialog_message_view"));
        app.tap("dialog_affirm_btn");
        // groip_edit_btn renames the group. The id name is used exactly as the layout spells it.
        tapIn(app, "颜色", "groip_edit_btn").type("dialog_edit_view", "色彩").tap("dialog_affirm_btn");
        app.longPressText("蓝").tap("dialog_type1_btn").type("dialog_edit_view", "黑").tap("dialog_affirm_btn");
        app.longPressText("黑").tap("dialog_type2_btn").tap("dialog_affirm_btn");
        app.tap("back").type("dialog_edit_view", "材质").tap("dialog_affirm_btn");
        // A second, empty group is added and then deleted through its row's group_delete_btn.
        tapIn(app, "材质", "group_delete_btn").tap("dialog_affirm_btn");
        String styles = AppDriver.post("API/goodsAttributeController/selectAttribute", "token", token, "type", "style");
        // The raw styles response is passed as the failure message, so a failed check shows what
        // the backend holds.
        assertTrue(styles, styles.contains("色彩") && styles.contains("红") && !styles.contains("颜色") && !styles.contains("黑")
                && !styles.contains("材质"));
        assertTrue(app.shows("色彩") && !app.shows("黑") && !app.shows("材质"));

        // Choosing 红 and then M, each confirmed through the menu, makes the price screen list one
        // SKU named style-spec, here 红-M.
        app.tapText("红").tap("menu");
        app.tapText("规格");
        app.tapText("M").tap("menu");
        app.tapText("价格设置");
        assertTrue(app.describe(), app.shows("红-M"));
    }

    // ---- add and edit goods

    @Test
    public void goodsAreAddedWithImageCategorySkusPricesCodesAndStock() throws Exception {
        String phone = "13900070104";
        AppDriver app = owner(phone);
        String token = AppDriver.token(phone, "secret1");
        // The attributes are seeded through the API, but their ids are not needed here because the
        // screens are driven by value names.
        attributes(token);
        addClass(token, "上衣");
        File png = picture();

        app.open(screen(ManageGoodsActivity.class)).tap("add_goods_btn");
        // The picked file's path is handed to the picker. Its upload is confirmed by the toast.
        app.tapText("商品图片").tap("dialog_type2_btn").answer(png.getPath());
        assertEquals("上传成功", app.latestToast());
        typeIn(app, "商品名称", "edit_view", "羊毛衫");
        typeIn(app, "货号", "edit_view", "600123");
        typeIn(app, "进货价", "edit_view", "50");
        typeIn(app, "零售价", "edit_view", "99");
        app.tapText("商品分类").tapText("上衣");
        app.tapText("商品款式").tapText("红").tap("menu");
        app.tapText("规格").tapText("M").tap("menu");
        // Typing "." first checks that a price may start with its decimal point. The 88 typed next
        // replaces it, so the SKU price becomes 88.00 while the goods' retail price stays 99.
        typeIn(app.tapText("价格设置"), "红-M", "price_view", "."); // a price begun with its point
        typeIn(app, "红-M", "price_view", "88").tap("menu");
        // The scan button in the SKU row is answered with 6901234, which becomes that SKU's
        // coding.
        tapIn(app.tapText("编码设置"), "红-M", "open_qr_code").answer("6901234");
        app.tap("menu");
        typeIn(app.tapText("初始库存"), "红-M", "price_view", "5").tap("menu");
        app.tap("save_btn");

        assertEquals("添加成功", app.latestToast());
        assertEquals(ManageGoodsActivity.class, app.activity().getClass());
        assertEquals("羊毛衫;", goodsRows(app));
        // Only one goods exists, so the first row of the list is the one just saved, and its id is
        // used to fetch the details.
        JsonObject g = data(AppDriver.post("API/goodsController/selectGoodsById", "token", token, "goodsId",
                data(AppDriver.post("API/goodsController/selectGoodsList", "token", token)).getAsJsonObject().getAsJsonArray("returnList")
                        .get(0).getAsJsonObject().get("id").getAsString())).getAsJsonObject();
        // surplusNum equals the single SKU's stock of 5.
        assertEquals("600123 上衣 99.00 5", g.get("goodsCode").getAsString() + " " + g.get("className").getAsString() + " "
                + g.get("retailPrice").getAsString() + " " + g.get("surplusNum").getAsString());
        JsonObject sku = g.getAsJsonArray("standerList").get(0).getAsJsonObject();
        assertEquals("88.00 6901234 5", sku.get("price").getAsString() + " " + sku.get("coding").getAsString() + " " + sku.get("stock").getAsString());
        String image = g.get("resourceId").getAsString();
        // The file host is given as the failure message for an empty resourceId.
        assertTrue(AppDriver.server().fileHost(), !image.isEmpty());
        // The image is downloaded from the file host plus its resourceId and must match the
        // uploaded picture byte for byte.
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(png.toPath()), new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(AppDriver.server().fileHost() + image).build()).execute().body().bytes()));
    }

    @Test
    public void savingGoodsRefusesTakenNamesAndCodesAndMissingFields() throws Exception {
        String phone = "13900070105";
        AppDriver app = owner(phone);
        String token = AppDriver.token(phone, "secret1");
        String[] attr = attributes(token);
        // A goods named 围巾 with code 700001 and no category already exists, so its name and its
        // code are both taken.
        goods(token, attr, "围巾", "700001", "", 1);

        app.open(screen(AddGoodsActivity.class));
        typeIn(app, "商品名称", "edit_view", "围巾");
        typeIn(app, "货号", "edit_view", "700002");
        typeIn(app, "进货价", "edit_view", "50");
        typeIn(app, "零售价", "edit_view", "99");
        app.tap("save_btn");
        // The save checks run in this order: name, code, picture, then style and spec. Each step
        // fixes one field to reach the next refusal.
        assertEquals("添加失败，商品名不可用", app.latestToast());
        typeIn(app, "商品名称", "edit_view", "手套");
        typeIn(app, "货号", "edit_view", "700001").tap("save_btn");
        assertEquals("添加失败，货号不可用", app.latestToast());
        typeIn(app, "货号", "edit_view", "700002").tap("save_btn");
        assertEquals("请上传商品图片", app.latestToast());
        app.tapText("商品图片").tap("dialog_type1_btn").answer(picture().getPath());
        app.tap("save_btn");
        assertEquals("请设置商品款式和规格", app.latestToast());
        // None of the refused saves stored anything, so only the seeded goods remains.
        assertEquals(1, data(AppDriver.post("API/goodsController/selectGoodsList", "token", token)).getAsJsonObject().getAsJsonArray("returnList").size());
    }

    // ---- goods list

    @Test
    public void theGoodsListSearchesScansAndFiltersByCategory() throws Exception {
        String phone = "13900070106";
        AppDriver app = owner(phone);
        String token = AppDriver.token(phone, "secret1");
        String[] attr = attributes(token);
        // The stocks are 2 and 1 for 羊毛衫 and 10 for 牛仔裤.
        goods(token, attr, "羊毛衫", "800001", addClass(token, "上衣"), 2, 1);
        goods(token, attr, "牛仔裤", "800002", addClass(token, "裤子"), 10);

        app.open(screen(StockControlActivity.class)).tap("goods_btn");
        assertEquals(ManageGoodsActivity.class, app.activity().getClass());
        assertEquals("牛仔裤;羊毛衫;", goodsRows(app));
        // The total stock is 2 + 1 + 10 = 13. The cost is 13 × the stock price of 50 = ￥650.00,
        // over 2 kinds of goods.
        assertEquals("13 ￥650.00 共2种商品", app.text("surplusNumber") + " " + app.text("costNum") + " " + app.text("variety_sum_view"));
        app.type("select_edit_text", "毛").tap("search_go_btn");
        assertEquals("羊毛衫;", goodsRows(app));
        // Scanning a goods code finds that goods. Scanning 8000011, the coding of 羊毛衫's second SKU
        // (code 800001 followed by index 1), finds 羊毛衫 as well.
        app.tap("open_qr_code").answer("800002");
        assertEquals("牛仔裤;", goodsRows(app));
        app.tap("open_qr_code").answer("8000011");
        assertEquals("羊毛衫;", goodsRows(app));
        // Tapping a category on the list filters the rows to it.
        app.tapText("裤子");
        assertEquals("牛仔裤;", goodsRows(app));
        app.tap("menu").back().swipe("swiperefresh_view"); // back from the categories 全部 is chosen, and a refresh keeps it
        assertEquals("牛仔裤;羊毛衫;", goodsRows(app));
        // Choosing a category and then 全部 brings all the rows back.
        app.tapText("裤子");
        app.tapText("全部");
        assertEquals("牛仔裤;羊毛衫;", goodsRows(app));
    }

    @Test
    public void theGoodsListFiltersByStoreAndLowStock() throws Exception {
        String phone = "13900070107";
        AppDriver app = owner(phone);
        String token = AppDriver.token(phone, "secret1");
        String[] attr = attributes(token);
        // The stocks are 2 and 10. The store 二店 is added with no stock.
        goods(token, attr, "羊毛衫", "810001", "", 2);
        goods(token, attr, "牛仔裤", "810002", "", 10);
        AppDriver.post("API/storeController/addOrEditStore", "token", token, "saasStore", "{\"name\":\"二店\"}");
        // the threshold is set on My page
        app.tap("main_rb2").tap("warning_inventory").type("dialog_edit_view", "3").tap("dialog_affirm_btn");

        app.open(screen(ManageGoodsActivity.class));
        // 12 is 2 + 10. Only 羊毛衫, with 2, is below the threshold of 3.
        assertEquals("12 1", app.text("surplusNumber") + " " + app.text("warning"));
        pickStore(app, "二店");
        // The new store holds none of either goods, so its stock total is 0 and both goods count
        // as low.
        assertEquals("二店 0 2", app.text("filtrate_btn") + " " + app.text("surplusNumber") + " " + app.text("warning"));
        // yujing_btn toggles the low-stock filter. On, it shows only 羊毛衫. Tapped again, it shows
        // both goods.
        pickStore(app, "默认门店").tap("yujing_btn");
        assertEquals("羊毛衫;", goodsRows(app));
        app.tap("yujing_btn");
        assertEquals("牛仔裤;羊毛衫;", goodsRows(app));
        pickStore(app, "全部门店");
        // When all stores are chosen, the low-stock button is hidden.
        assertEquals(View.GONE, app.activity().findViewById(R.id.yujing_btn).getVisibility());
    }

    // ---- goods details

    @Test
    public void goodsDetailsShowSkuStockPerStoreAndEditKeepsTheStock() throws Exception {
        String phone = "13900070108";
        AppDriver app = owner(phone);
        String token = AppDriver.token(phone, "secret1");
        // The stocks are 3 for 红 and 4 for 蓝, for a total of 7. The SKU codings are 8200010 and
        // 8200011.
        String id = goods(token, attributes(token), "羊毛衫", "820001", "", 3, 4);
        AppDriver.post("API/storeController/addOrEditStore", "token", token, "saasStore", "{\"name\":\"二店\"}");

        app.open(screen(ManageGoodsActivity.class)).tapText("羊毛衫");
        assertEquals(GoodsInfoActivity.class, app.activity().getClass());
        assertEquals("羊毛衫 7 ￥99.00", app.text("goods_name") + " " + app.text("inventory") + " " + app.text("selling_price"));
        // The row with coding 8200010 is the 红 SKU. The aggregate shows the total for the chosen
        // style.
        assertEquals("库存：3 共3件", ((TextView) inRow(app, "8200010", "inventory_view")).getText() + " " + app.text("aggregate_view"));
        // Choosing 蓝 switches the rows and the aggregate to that style's SKU.
        app.tapText("蓝");
        assertEquals("库存：4 共4件", ((TextView) inRow(app, "8200011", "inventory_view")).getText() + " " + app.text("aggregate_view"));
        pickStore(app, "二店");
        // The store 二店 holds none of this goods.
        assertEquals("0", app.text("inventory"));
        pickStore(app, "全部门店");

        app.tap("menu").tapText("修改");
        assertEquals(AddGoodsActivity.class, app.activity().getClass());
        // a style value whose SKU holds stock can be neither dropped from the goods nor deleted
        app.tapText("商品款式").tapText("红");
        assertTrue(app.viewWithText("红").isEnabled());
        app.longPressText("红").tap("dialog_type2_btn").tap("dialog_affirm_btn");
        assertEquals("“红”已被商品使用，不能删除", app.text("dialog_message_view"));
        // The message dialog is dismissed, the style screen is left, and the dialog that follows
        // is confirmed.
        app.tap("dialog_affirm_btn").back().tap("dialog_affirm_btn");
        // Here the menu saves the edit and returns to the details screen.
        typeIn(app, "零售价", "edit_view", "120").tap("menu");
        assertEquals(GoodsInfoActivity.class, app.activity().getClass());
        assertEquals("￥120.00 7", app.text("selling_price") + " " + app.text("inventory"));
        // The backend still holds a stock of 7 after the price edit.
        assertEquals("7", data(AppDriver.post("API/goodsController/selectGoodsById", "token", token, "goodsId", id)).getAsJsonObject().get("surplusNum").getAsString());

        // After deleting, the list is refreshed and must be empty both on screen and in the
        // backend.
        app.tap("menu").tapText("删除").tap("dialog_affirm_btn");
        assertEquals(ManageGoodsActivity.class, app.activity().getClass());
        assertEquals("", goodsRows(app.swipe("swiperefresh_view")));
        assertEquals(0, data(AppDriver.post("API/goodsController/selectGoodsList", "token", token)).getAsJsonObject().getAsJsonArray("returnList").size());
    }

    @Test
    public void theStockControlMenuOpensItsScreens() throws Exception {
        AppDriver app = owner("13900070109");
        // Each pair holds a button id and the simple name of the activity it should open.
        // Comparing by simple name means these activities need no import.
        String[][] entries = {{"goods_btn", "ManageGoodsActivity"}, {"add_goods_btn", "AddWarehouse"}, {"add_allot_btn", "AddAllotActivity"},
                {"out_put_record_btn", "OutPutRecordActivity"}, {"transfers_records_btn", "TransfersRecordsActivity"}};
        app.open(screen(StockControlActivity.class));
        for (String[] e : entries) {
            app.tap(e[0]);
            assertEquals(e[1], app.activity().getClass().getSimpleName());
            // Finishing the opened activity and settling returns the app to the stock control
            // screen before the next button is tapped.
            app.activity().finish();
            app.settle();
        }
    }
}
