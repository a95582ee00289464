/*
 * Screen that either edits an existing member (type 1) or adds a new one (type 2), chosen by the
 * "type" intent extra. In edit mode init fills name, phone and store from the intent and the
 * logged-in user and enables a delete action. In both modes it starts loading the store list, and
 * the store picker is built only when that request succeeds. The save button validates the name,
 * phone and store text, then either checks that the phone is not yet registered before addVip, or
 * calls UpdataVip directly. Picking a store sets the shown label and storeId, which both save
 * requests send. A successful save or any delete reply finishes the screen.
 */
package com.selmetix.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.selmetix.R;
import com.selmetix.bean.StoreListBean;
import com.selmetix.bean.http.MessageData;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditVipActivity extends BaseActivity {
    /**
     * Null until loadStores succeeds, because initCustomOptionPicker is called only from that
     * callback.
     */
    private OptionsPickerView pvCustomOptions;
    private String id;
    /**
     * Replaced by the list from the server response; the picker's selected index matches this list
     * only while it is the same list that was passed to setPicker.
     */
    private List<StoreListBean.DataBean> storeList = new ArrayList<>();
    /**
     * 1 edits an existing member and 2 adds one; -1 holds only until init runs, and a missing
     * extra gives 1.
     */
    public int type = -1;
    public String name, phone, store;
    /**
     * Empty until a store is known: in edit mode it comes from the intent, in add mode only from a
     * picker selection.
     */
    private String storeId = "";
    /**
     * Toggle flag for the store image: 0 means hidden, 1 means shown.
     */
    int position = 0;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_edit_vip;
    }

    @Override
    protected void init() {
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            name = getIntent().getStringExtra("name");
            // The phone number is carried under the "photo" extra key.
            phone = getIntent().getStringExtra("photo");
            id = getIntent().getStringExtra("id");
            // The store label comes from the logged-in user rather than the intent, while storeId
            // does come from the intent.
            store = UserUtil.getUser().getStoreName();
            storeId = getIntent().getStringExtra("storeId");
            setText(R.id.title, R.string.system_102);
            setText(R.id.vip_name, name);
            setText(R.id.vip_photo, phone);
            setText(R.id.store_name, store);
            Drawable drawable = getResources().getDrawable(R.drawable.ico_delect);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            getTextView(R.id.menu).setCompoundDrawables(null, null, drawable, null);
            setViewClick(R.id.menu);
        } else if (type == 2) {
            setText(R.id.title, R.string.system_110);
        }
        setViewClick(R.id.store_name);
        setViewClick(R.id.vip_hint);
        setViewClick(R.id.vip_btn);


        // Runs in both modes; until this request returns, tapping the store field does nothing.
        loadStores();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu:
                // Built anew on each menu tap; deleteVip runs only from the affirm button, and the
                // dialog closes as soon as the request starts.
                AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(this);
                affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                deleteVip();
                                affirmMessageDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                affirmMessageDialog.show(R.string.system_0091);
                break;
            case R.id.store_name:
                closeKeyboard();
                // 门店列表尚未加载完成时选择器还不存在
                if (pvCustomOptions != null) {
                    pvCustomOptions.show();
                }
                break;
            case R.id.vip_hint:
                // Each tap flips the flag: from 0 the first tap sets 1 and shows store_image, the
                // next sets 0 and hides it.
                if (position == 0) {
                    position = 1;
                    setVisibility(R.id.store_image, View.VISIBLE);
                } else {
                    position = 0;
                    setVisibility(R.id.store_image, View.GONE);
                }
                break;
            case R.id.vip_btn:
                // The three values are copied from the views into the fields here, so the later
                // requests send what is on screen at the moment of the tap.
                phone = getEditText(R.id.vip_photo).getText().toString();
                store = getTextView(R.id.store_name).getText().toString();
                name = getEditText(R.id.vip_name).getText().toString();
                // Checks run in the order name, phone, store; the first that fails shows its toast
                // and returns, so at most one message appears per tap.
                if (!StringUtil.checkStringNoNull(name)) {
                    toast(getString(R.string.text_20));
                    return;
                }
                if (!StringUtil.isPhoneNumValid(phone)) {
                    toast(getString(R.string.text_00005));
                    return;
                }
                if (!StringUtil.checkStringNoNull(store)) {
                    toast(getString(R.string.text_09));
                    return;
                }
                // Add mode must pass the phone check before anything is created, while edit mode
                // updates directly.
                if (type == 2) {
                    verifiedVipPhone();
                } else if (type == 1) {
                    UpdataVip();
                }
                break;
            default:
                break;
        }
    }

    /* 修改会员 */
    private void UpdataVip() {
        // The member goes out as a single JSON string under the "member" parameter, alongside the
        // token, with the same fields as addVip plus the id of the member being edited.
        JSONObject member = new JSONObject();
        member.put("name", name);
        member.put("mobile", phone);
        member.put("remark", getEditText(R.id.vip_remark).getText().toString());
        member.put("storeId", storeId);
        member.put("id", id);
        Map<String, String> params = new HashMap<>();
        params.put("member", member.toJSONString());
        params.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.UPDATE_MEMBER).params(params).build().execute(
                new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // The screen closes only when the response data is the string "true";
                        // otherwise it stays open with no message.
                        if (data.getData().equals("true")) {
                            finish();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                }
        );
    }

    /* 手机号是否已注册 */
    private void verifiedVipPhone() {
        Map<String, String> params = new HashMap<>();
        params.put("mobilePhone", phone);
        OkHttpUtils.post().url(UrlAddress.VERIDY_PHONE).params(params).build().execute(
                new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // A "true" answer leads to addVip; any other answer shows the text_08
                        // message and no member is added.
                        if (data.getData().equals("true")) {
                            addVip();
                        } else {
                            showAffirmMessage(getString(R.string.text_08));
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                }
        );
    }

    /* 添加会员 */
    public void addVip() {
        JSONObject member = new JSONObject();
        member.put("name", name);
        member.put("mobile", phone);
        member.put("remark", getEditText(R.id.vip_remark).getText().toString());
        // This is the picker's last selection, or the empty initial value if no store was picked
        // in add mode.
        member.put("storeId", storeId);
        Map<String, String> params = new HashMap<>();
        params.put("member", member.toJSONString());
        params.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.ADD_MEMBER).params(params).build().execute(
                new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        if (data.getData().equals("true")) {
                            // As in UpdataVip, only a "true" data string closes the screen.
                            finish();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                }
        );
    }

    /* 删除会员 */
    public void deleteVip() {
        Map<String, String> params = new HashMap<>();
        // Only the member id is sent, without the token.
        params.put("id", id);
        OkHttpUtils.post().url(UrlAddress.DELETE_MEMBER).params(params).build().execute(
                new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // Finishes on any successful response without reading its data.
                        finish();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                }
        );
    }

    /* 获取门店列表 */
    private void loadStores() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST).params(params).build().execute(
                new HttpArrayCallback<StoreListBean>(this) {
                    @Override
                    protected void onSuccess(StoreListBean data) {
                        // The list is replaced before the picker is built, so the picker rows and
                        // the selection handler read the same entries.
                        storeList = data.getData();
                        initCustomOptionPicker();
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                }
        );
    }

    /**
     * 条件选择器初始化，自定义布局
     */

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // Built once per successful store load; the listener receives the chosen row index as
        // options1.
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes storeList, the same list passed to setPicker below; both label
                // and storeId come from that entry.
                String tx = storeList.get(options1).getName();
                getTextView(R.id.store_name).setText(tx);
                storeId = storeList.get(options1).getId();
            }
        })
                .setLayoutRes(R.layout.store_list_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel position to the select
                                // listener above, which updates the label and storeId; the cancel
                                // button only dismisses, so both stay unchanged.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .build();

        // Only one wheel level is filled, so option2 and options3 in the listener are not read.
        pvCustomOptions.setPicker(storeList);
    }
}
