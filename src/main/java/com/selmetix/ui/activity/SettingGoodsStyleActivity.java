/*
 * Edits the attribute groups and values of one kind, "style" or "spec" taken from the "type"
 * extra, and tracks which values are selected for a goods item. http() fetches the groups,
 * rebuilds datas, and marks a value selected if its id matches the incoming tdatas or if it was
 * selected on screen before the reload. Add, rename and delete start from list clicks, a
 * long-press TwoSelectDialog or the relabelled back button, and the originating view id travels in
 * Message.arg1 so affirmReturnTextListener knows which request to send. After a successful edit,
 * the current selections are snapshotted into tdatas and http() reloads. The menu button returns
 * datas as the OK result.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selmetix.R;
import com.selmetix.bean.ProductGroupingData;
import com.selmetix.bean.ProductitemData;
import com.selmetix.bean.SettingGoodsPriceData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.SelectAttributeData;
import com.selmetix.ui.adapter.ProductGrouppingAdapter;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.dialog.CommonEditViewDialog;
import com.selmetix.ui.dialog.TwoSelectDialog;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingGoodsStyleActivity extends BaseActivity implements CommonEditViewDialog.OnAffirmReturnTextListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {

    ArrayList<ProductGroupingData> datas = new ArrayList<>();
    ArrayList<SettingGoodsPriceData> tdatas;
    ProductGrouppingAdapter adapter;
    CommonEditViewDialog editViewDialog;
    TwoSelectDialog twoSelectDialog;

    String typeName;
    /**
     * 表示款式，或者是规格
     */
    String type = "";
    /**
     * Values expected in type; http() compares against styleId for TYPE_STYLE and specifiId for
     * TYPE_SPEC.
     */
    public static final String TYPE_STYLE = "style";
    public static final String TYPE_SPEC = "spec";
    AffirmMessageDialog affirmMessageDialog;
    String goodsId;

    @Override
    protected int setContentLayoutId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void init() {
        typeName = getIntent().getStringExtra("typeName");
        type = getIntent().getStringExtra("type");
        goodsId = getIntent().getStringExtra("goodsId");
        tdatas = getIntent().getParcelableArrayListExtra("datas");
        // Falls back to a fixed label when the caller passes no typeName, since it is formatted
        // into titles and hints.
        if (typeName == null) {
            typeName = "款式";
        }
        setText(R.id.title, String.format(getString(R.string.system_0078), typeName));
        setMenuImage(null);
        setBackImage(null);
        // The back button gets a new label, and onClick opens the add-group dialog for it instead
        // of leaving.
        setText(R.id.back, R.string.system_0079);
        setText(R.id.menu, R.string.system_0048);

        affirmMessageDialog = new AffirmMessageDialog(this);
        affirmMessageDialog.setOnClickListener(this);
        setRecyclerViewAdapter(R.id.recyclerView, adapter = new ProductGrouppingAdapter(datas));
        if (getIntent().getBooleanExtra("add", false)) {
            adapter.isAdd = true;
        }
        setRecyclerViewLayoutManager(R.id.recyclerView, new LinearLayoutManager(this));
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemChildLongClickListener(this);
        editViewDialog = new CommonEditViewDialog(this);
        editViewDialog.setOnAffirmReturnTextListener(this);
        twoSelectDialog = new TwoSelectDialog(this);
        twoSelectDialog.setOnClickListener(this);
        // First load; later calls come from editAttribute after each successful change.
        http();
    }


    /**
     * 初始化数据接口
     */
    private void http() {
        // The request carries only the attribute type.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        OkHttpUtils.post().url(UrlAddress.URL_SELECT_ATTRI_BUTE).params(map).build().execute(new HttpArrayCallback<SelectAttributeData>(this) {
            @Override
            protected void onSuccess(SelectAttributeData data) {
                // Collects every item currently shown before datas is cleared, so on-screen
                // selections can be restored after the rebuild; on the first call datas is empty
                // and so is tempd.
                List<ProductitemData> tempd = new ArrayList<>();
                for (int i = 0; i < datas.size(); i++) {
                    ProductGroupingData productGroupingData = datas.get(i);
                    for (int j = 0; j < productGroupingData.dataList.size(); j++) {
                        tempd.add(productGroupingData.dataList.get(j));
                    }
                }
                datas.clear();

                // Each server group becomes one ProductGroupingData, and each of its values
                // becomes a ProductitemData.
                ArrayList<SelectAttributeData.Data> ds = data.getData();
                for (int i = 0; i < ds.size(); i++) {
                    SelectAttributeData.Data d = ds.get(i);
                    List<SelectAttributeData.ValueList> ls = d.getValueList();
                    List<ProductitemData> dataList = new ArrayList<>();
                    for (int j = 0; j < ls.size(); j++) {
                        SelectAttributeData.ValueList l = ls.get(j);
                        ProductitemData itemData = new ProductitemData(l.getId(), l.getName());
                        // tdatas comes from the intent or from getStyleSelectData after an edit;
                        // when it is null, only tempd restores selections. Example: type "style"
                        // and a tdatas entry with styleId "7" mark the value whose id is "7".
                        if (tdatas != null) {
                            for (int k = 0; k < tdatas.size(); k++) {
                                String tId = "";
                                if (type.equals(TYPE_STYLE)) {
                                    tId = tdatas.get(k).styleId;
                                } else if (type.equals(TYPE_SPEC)) {
                                    tId = tdatas.get(k).specifiId;
                                }
                                if (itemData.id.equals(tId)) {
                                    itemData.isSelete = true;
                                }

                            }
                        }
                        // groupId receives the value's own id, the same as itemData.id, while the
                        // group's id goes only to ProductGroupingData.
                        itemData.groupId = l.getId();
                        itemData.goodsId = goodsId;
                        itemData.attributeType = type;
                        dataList.add(itemData);
                    }
                    datas.add(new ProductGroupingData(d.getId(), dataList, d.getName()));
                }

                // Second pass: a previously shown item with the same id overrides the tdatas
                // result, so a value deselected on screen stays deselected even if the incoming
                // tdatas listed it.
                for (int i = 0; i < datas.size(); i++) {
                    ProductGroupingData productGroupingData = datas.get(i);
                    for (int j = 0; j < productGroupingData.dataList.size(); j++) {
                        ProductitemData itemData = productGroupingData.dataList.get(j);
                        for (int k = 0; k < tempd.size(); k++) {
                            ProductitemData tempItem = tempd.get(k);
                            if (itemData.id.equals(tempItem.id)) {
                                itemData.isSelete = tempItem.isSelete;
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            // Nothing was cleared before this point, so a failure leaves the current list
            // unchanged.
            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }

    /**
     * 获取款式或者是规格属性
     */
    private ArrayList<SettingGoodsPriceData> getStyleSelectData(ArrayList<ProductGroupingData> productGroupingData) {
        // Walks every group and keeps only values with isSelete set, building one
        // SettingGoodsPriceData per value from its id and type, each passed twice.
        ArrayList<SettingGoodsPriceData> goodsStyleData = new ArrayList<>();
        for (int i = 0; i < productGroupingData.size(); i++) {
            ProductGroupingData groupingData = productGroupingData.get(i);
            List<ProductitemData> dataList = groupingData.dataList;
            for (int j = 0; j < dataList.size(); j++) {
                if (dataList.get(j).isSelete) {
                    goodsStyleData.add(new SettingGoodsPriceData(dataList.get(j).id, dataList.get(j).type
                            , dataList.get(j).id, dataList.get(j).type));
                }
            }
        }
        return goodsStyleData;
    }

    /**
     * 编辑属性提交数据接口
     * 1. 编辑属性名称接口
     * 2. 编辑属性值名称接口
     * 3. 删除属性值
     *
     * @param url ：接口值
     * @param map ：请求接口参数
     * @param msg ：提示加载，成功后显示的message
     */
    private void editAttribute(String url, Map map, String msg) {
        // Every request, including deletes, also carries the attribute type.
        map.put("type", type);
        OkHttpUtils.post().url(url).params(map).build().execute(new HttpArrayCallback<MessageData>(this) {
            @Override
            protected void onSuccess(MessageData data) {
                // Success is only the literal data string "true"; any other value shows
                // system_0192 and skips the reload.
                if (data.getData().equals("true")) {
                    toast(msg);
                    // Snapshots the selections before the reload so http() can reapply them to the
                    // refreshed values.
                    tdatas = getStyleSelectData(datas);
                    http();
                } else {
                    toast(getString(R.string.system_0192));
                }
            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }


    /**
     * 编辑属性提交数据接口
     *
     * @param url ：接口值
     * @param msg ：提示加载，成功后显示的message
     */
    private void editAttribute(String dataType, String url, JSONObject jsonObject, String msg) {
        // Wraps the JSON, with type and isEnable=true added, as one string parameter named by
        // dataType ("attribute" for groups, "attributeValue" for values), then sends it through
        // the map overload.
        jsonObject.put("type", type);
        jsonObject.put("isEnable", true);
        Map map = new HashMap();
        map.put(dataType, jsonObject.toJSONString());
        editAttribute(url, map, msg);
    }

    @Override
    public void onBackPressed() {
        if (datas.size() > 0) {
            affirmMessageDialog.show(R.string.system_0099);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu:
                Intent intent = new Intent();
                // Returns the groups list datas, not tdatas.
                intent.putParcelableArrayListExtra("datas", datas);
                finish(RESULT_OK, intent);
                break;
            case R.id.back:
                // arg1 = R.id.back tells affirmReturnTextListener to create a new group; obj stays
                // unset because there is no id yet.
                Message message = new Message();
                message.arg1 = v.getId();
                editViewDialog.setEditHintText(R.string.system_0086)
                        .setTitleText(R.string.system_0095)
                        .setEditInputTyp(InputType.TYPE_CLASS_TEXT)
                        .setEditMaxLength(6)
                        .setEditText("")
                        .show(message);
                break;
            // Rename-value path from the long-press dialog: onItemChildLongClick stored the
            // clicked list in msg.obj and the position in arg2. Here obj is swapped for the
            // value's id, and the edit box is prefilled with the value's type text.
            case R.id.dialog_type1_btn:
                twoSelectDialog.dismiss();
                Message msg = twoSelectDialog.msg;
                if (msg == null) {
                    toast(getString(R.string.system_0098));
                }
                msg.arg1 = v.getId();
                List<ProductitemData> l_datas = (List) msg.obj;
                msg.obj = l_datas.get(msg.arg2).id;
                editViewDialog.setEditHintText(String.format(getString(R.string.system_0087), typeName))
                        .setTitleText(String.format(getString(R.string.system_0088), typeName)).setEditMaxLength(6)
                        .setEditInputTyp(InputType.TYPE_CLASS_TEXT)
                        .setEditText(l_datas.get(msg.arg2).type)
                        .show(msg);
                break;
            case R.id.dialog_affirm_btn:
                affirmMessageDialog.dismiss();
                finish();
                break;
            // Delete-value path: after confirmation the value's id is sent with level "1", while
            // group deletes send level "0".
            case R.id.dialog_type2_btn:
                twoSelectDialog.dismiss();
                Message deleteMsg = twoSelectDialog.msg;
                if (deleteMsg == null) {
                    toast(getString(R.string.system_0098));
                }
                // A fresh local dialog shadows the field because the field's listener is the
                // activity, whose dialog_affirm_btn case would call finish() instead of deleting.
                AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(this);
                affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                // Read when confirm is clicked, from the Message captured at
                                // long-press time.
                                List<ProductitemData> l_datas = (List) deleteMsg.obj;
                                ProductitemData productitemData = l_datas.get(deleteMsg.arg2);
                                Map map = new HashMap<>();
                                map.put("id", productitemData.id);
                                map.put("level", "1");
                                editAttribute(UrlAddress.URL_DELETE_ATTRIBUTE, map, getString(R.string.system_0191));
                                affirmMessageDialog.dismiss();
                                break;
                        }
                    }
                });
                affirmMessageDialog.show(R.string.system_0091);
                break;
        }
    }


    /**
     * Dispatches on the arg1 set when the dialog was opened: back adds a group, groip_edit_btn
     * renames a group by id, dialog_type1_btn renames a value by id, and end_layout_text_view adds
     * a value whose attributeId came from the clicked view's tag.
     */
    @Override
    public boolean affirmReturnTextListener(String text, Message msg) {
        JSONObject jsonObject = new JSONObject();
        switch (msg.arg1) {
            case R.id.back:
                jsonObject.put("name", text);
                editAttribute("attribute", UrlAddress.URL_ADD_EDIT_ATTRIBUTE, jsonObject, getString(R.string.system_0092));
                break;
            case R.id.groip_edit_btn:
                jsonObject.put("name", text);
                jsonObject.put("id", "" + msg.obj);
                editAttribute("attribute", UrlAddress.URL_ADD_EDIT_ATTRIBUTE, jsonObject, getString(R.string.system_0093));
                break;
            case R.id.dialog_type1_btn:
                jsonObject.put("name", text);
                jsonObject.put("id", "" + msg.obj);
                editAttribute("attributeValue", UrlAddress.URL_ADD_EDIT_ATTRIBUEVALUE, jsonObject, getString(R.string.system_0093));
                break;
            case R.id.end_layout_text_view:
                jsonObject.put("name", text);
                jsonObject.put("attributeId", "" + msg.obj);
                editAttribute("attributeValue", UrlAddress.URL_ADD_EDIT_ATTRIBUEVALUE, jsonObject, getString(R.string.system_0092));
                break;
        }
        // Runs for every arg1, including unmatched ones, and the true return value is given
        // regardless.
        editViewDialog.dismiss();
        // Runs before the request completes, so the refreshed data only appears when http()
        // finishes after a successful edit.
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Message message = new Message();
        switch (view.getId()) {
            // The view's tag is forwarded as msg.obj and later sent as attributeId for the new
            // value.
            case R.id.end_layout_text_view:
                message.arg1 = view.getId();
                message.obj = view.getTag();
                editViewDialog.setEditHintText(String.format(getString(R.string.system_0087), typeName))
                        .setTitleText(String.format(getString(R.string.system_0088), typeName))
                        .setEditInputTyp(InputType.TYPE_CLASS_TEXT)
                        .setEditMaxLength(6)
                        .setEditText("")
                        .show(message);
                break;
            // The edit box is prefilled with the group's current name, and the group id rides in
            // msg.obj.
            case R.id.groip_edit_btn:
                List<ProductGroupingData> g_datas = adapter.getData();
                message.arg1 = view.getId();
                message.obj = g_datas.get(position).id;
                editViewDialog.setEditHintText(R.string.system_0086)
                        .setTitleText(R.string.system_0095)
                        .setEditMaxLength(6)
                        .setEditInputTyp(InputType.TYPE_CLASS_TEXT)
                        .setEditText(g_datas.get(position).groupingName)
                        .show(message);
                break;
            // Group delete: confirmation first, then a delete with level "0" for the group at the
            // clicked position.
            case R.id.group_delete_btn:
                List<ProductGroupingData> d_datas = adapter.getData();
                AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(this);
                affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                Map map = new HashMap<>();
                                // The position is captured at click time and read only when
                                // confirm is pressed, against the list fetched from the adapter at
                                // click time.
                                map.put("id", d_datas.get(position).id);
                                map.put("level", "0");
                                editAttribute(UrlAddress.URL_DELETE_ATTRIBUTE, map, getString(R.string.system_0191));
                                affirmMessageDialog.dismiss();
                                break;
                        }
                    }
                });
                affirmMessageDialog.show(R.string.system_0091);
                break;
        }
    }

    /**
     * Stores the adapter's data and the pressed position in twoSelectDialog.msg; its buttons come
     * back to onClick as dialog_type1_btn (rename) or dialog_type2_btn (delete). Returning true
     * consumes the long click.
     */
    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        Message msg = new Message();
        msg.obj = adapter.getData();
        msg.arg2 = position;
        twoSelectDialog.setBtnText(R.string.system_0096, R.string.system_0097);
        twoSelectDialog.msg = msg;
        twoSelectDialog.show();
        return true;
    }


}
