/*
 * SMS compose screen. The user picks recipients through SelectVipActivity in ALL_SELECT mode with
 * request 1000, can fill the text from a template through SelectTemplate1Activity with request
 * 1001, and sends after confirming in a dialog. select_vip holds the whole member list returned by
 * the picker, unchecked rows included. It is handed back to the picker on the next visit so
 * earlier choices reappear, and senHttp sends the bottomText of each checked member. On start the
 * screen also fetches and shows the remaining message count.
 */
package com.selmetix.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.selmetix.R;
import com.selmetix.bean.VipData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.Template1Data;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.popup_window.SMSSignPopupWindow;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendSMSActivity extends BaseActivity implements TextWatcher {
    SMSSignPopupWindow smsSignPopupWindow;

    AffirmMessageDialog messageDialog;


    /**
     * Contains unchecked members as well; the name summary and senHttp both filter on check.
     */
    ArrayList<VipData> select_vip = new ArrayList<>();

    /**
     * Shown as the remaining count; it stays 0 until the server answers and is not checked before
     * sending.
     */
    private int mMessageNum = 0;

    @Override
    protected String getJurString() {
        return "/Message/MessageIndex";
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_send_sms;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_0157);
        setText(R.id.menu, R.string.system_0158);

        setViewClick(R.id.sign_view);
        setViewClick(R.id.affirm_btn);
        setViewClick(R.id.select_vip_layout);
        setViewClick(R.id.select_template);

        getEditText(R.id.edit_view).addTextChangedListener(this);

        setText(R.id.select_sum, String.format(getString(R.string.system_0167), 0 + ""));
        setText(R.id.residue_view, String.format(getString(R.string.system_0161), mMessageNum + ""));
        // A user whose level is "1" signs with their own name; anyone else signs with the store
        // name.
        setText(R.id.signature, UserUtil.getUser().getLevel().equals("1") ? UserUtil.getUser().getName() : UserUtil.getUser().getStoreName());

        smsSignPopupWindow = new SMSSignPopupWindow(this, getView(R.id.sign_view));

        select_num_http();
        messageDialog = new AffirmMessageDialog(this);
        // With this activity as listener, the dialog's confirm button reaches onClick as
        // dialog_affirm_btn.
        messageDialog.setOnClickListener(this);
    }

    private void select_num_http() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_SELECT_MSG_NUM)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    protected void onSuccess(MessageData t) {
                        if (t.getData() != null) {
                            // The count arrives as a string and is parsed as a decimal integer;
                            // when it is null the previous value stays.
                            mMessageNum = Integer.valueOf(t.getData());
                        }
                        setText(R.id.residue_view, String.format(getString(R.string.system_0161), mMessageNum + ""));
                    }

                    protected void onFail(int errCode, String msg) {

                    }

                });
    }

    private void senHttp() {
        String msg = getEditText(R.id.edit_view).getText().toString();
        // The signature is read back from the field init filled, so any edit the user made there
        // is sent.
        String msgSign = getEditText(R.id.signature).getText().toString();
        JSONArray phones = new JSONArray();
        for (int i = 0; i < select_vip.size(); i++) {
            VipData vipData = select_vip.get(i);
            if (vipData.check) {
                // bottomText holds the mobile number because SelectVipActivity sets it in
                // ALL_SELECT mode, which is the mode this screen requests.
                phones.add(vipData.bottomText);
            }
        }

        // Recipients are checked before the message text, so with neither filled the user sees
        // only the recipient prompt.
        if (phones.size() == 0) {
            toast(getString(R.string.system_0362));
            return;
        }

        if (!StringUtil.checkStringNoNull(msg)) {
            toast(getString(R.string.system_0363));
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("msg", msg);
        map.put("msgSign", msgSign);
        // The numbers go as one parameter holding a JSON array string such as ["a","b"].
        map.put("phones", phones.toJSONString());
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_SEND_MESSAGE)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(this) {
                    protected void onSuccess(BaseBean t) {
                        toast(getString(R.string.system_0364));
                        // The screen closes only on success; on failure it stays open with the
                        // text intact.
                        finish();

                    }

                    protected void onFail(int errCode, String msg) {

                    }

                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The outer switch checks the result code, and the inner one tells which child screen
        // answered.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1000:
                        // Replaces the previous list with the one returned, so unchecking a member
                        // in the picker drops them here too.
                        select_vip = data.getParcelableArrayListExtra("datas");
                        if (select_vip != null) {
                            String vip_name = "";
                            int select_sum = 0;
                            for (int i = 0; i < select_vip.size(); i++) {
                                VipData vipData = select_vip.get(i);
                                if (vipData.check) {
                                    select_sum++;
                                    vip_name += vipData.name;
                                    // The separator depends on the position in the full list, not
                                    // among checked rows; one left at the end is cut below.
                                    if (i != select_vip.size() - 1) {
                                        vip_name += "、";
                                    }
                                }
                            }
                            // If A and C are checked in [A, B, C], the string is "A、C"; if A is
                            // checked in [A, B], A gets a separator as a non-last row, giving
                            // "A、", which this trims to "A".
                            if (vip_name.endsWith("、"))
                                vip_name = vip_name.substring(0, vip_name.length() - 1);
                            setText(R.id.select_sum, String.format(getString(R.string.system_0167), select_sum + ""));
                            // With no member checked, the label falls back to the default text
                            // instead of staying blank.
                            if (!StringUtil.checkStringNoNull(vip_name))
                                vip_name = getString(R.string.system_0029);
                            setText(R.id.select_vip, vip_name);
                            setHtmlText(R.id.total_semd_sum, String.format(getString(R.string.system_0162), select_sum + ""));
                        }

                        break;
                    case 1001:
                        Template1Data.DList dlist = data.getParcelableExtra("Template1DataDList");
                        if (dlist != null) {
                            // Replacing the text fires afterTextChanged, so the length counter
                            // updates to the template's length.
                            setText(R.id.edit_view, dlist.getDetail());
                        }
                        break;

                }
                break;


        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sign_view:
                smsSignPopupWindow.show();
                break;
            case R.id.select_vip_layout:
                bundleData = new Bundle();
                bundleData.putInt("type", SelectVipActivity.ALL_SELECT);
                // Passing the current list back lets the picker re-check earlier choices by id.
                bundleData.putParcelableArrayList("datas", select_vip);
                skipResult(SelectVipActivity.class, 1000);
                break;
            case R.id.menu:
                skip(SMSNoticeActivity.class);
                break;
            case R.id.select_template:

                skipResult(SelectTemplate1Activity.class, 1001);
                break;
            case R.id.affirm_btn:
                // This only opens the confirmation dialog; the message is sent when the dialog's
                // confirm button is pressed.
                messageDialog.show(R.string.system_0365);
                break;
            case R.id.dialog_affirm_btn:
                messageDialog.dismiss();
                // The dialog is dismissed before the request, so senHttp's validation toasts
                // appear without it.
                senHttp();

                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Shows the current length over 56; a 12-character text reads "12/56". Longer text is not
        // blocked.
        setText(R.id.text_sum, String.format("%s/56", text.length()));
    }
}
