/*
 * Serves the account page. init fires two independent requests: one loads the profile into bean
 * and fills the header, and one loads the list of page paths the account may open. It then wires
 * the menu clicks and builds a numeric-entry dialog whose confirm sends a stock-warning value to
 * the server. Most menu items either open an activity directly or first look for a specific path
 * string in the permission list, showing a no-permission message when it is absent. onStart
 * repeats the profile request so the header is reloaded each time the fragment starts.
 */
package com.selmetix.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.InputType;
import android.view.View;

import com.selmetix.R;
import com.selmetix.bean.AuthorityListBean;
import com.selmetix.bean.UserInfoBean;
import com.selmetix.bean.http.MessageData;
import com.selmetix.ui.activity.AccountActivity;
import com.selmetix.ui.activity.AddedValueActivity;
import com.selmetix.ui.activity.BgSettingsActivity;
import com.selmetix.ui.activity.GoodsCategoryActivity;
import com.selmetix.ui.activity.PaySettingActivity;
import com.selmetix.ui.activity.StaffManageActivity;
import com.selmetix.ui.activity.StoreManageActivity;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.dialog.CommonEditViewDialog;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.TimeUtil;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFragment extends BaseFragment {
    /**
     * Single dialog instance created in init and reused each time the warning-inventory item is
     * tapped.
     */
    CommonEditViewDialog dialog;
    /**
     * Starts as an empty bean and is replaced by every successful profile response; the staff and
     * payment handlers read its data and so rely on a response having arrived.
     */
    UserInfoBean bean =new UserInfoBean();
    /**
     * Permission paths from SELECT_PAGE_URL. It stays empty until that request succeeds and is
     * replaced, not merged, by the response.
     */
    List<String> list =new ArrayList<>();
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_my;
    }


    @Override
    protected void init() {
        request();
        selectPageUrl();
        setViewClick(R.id.set_up);
        setViewClick(R.id.added_value);
        setViewClick(R.id.payment_code);
        setViewClick(R.id.set_background);
        setViewClick(R.id.staff_management);
        setViewClick(R.id.goods_classification);
        setViewClick(R.id.warning_inventory);
        setViewClick(R.id.store_manage);
        setViewClick(R.id.vip_remark);
        setViewClick(R.id.call);
        dialog =new CommonEditViewDialog(getContext());
        dialog.setTitleText(R.string.system_99);
        dialog.setEditHintText(R.string.system_100);
        // Numeric input only, since the entered text is sent as the warning threshold.
        dialog.setEditInputTyp(InputType.TYPE_CLASS_NUMBER);
        dialog.setOnClickListener(getBaseActivity());
        dialog.setOnAffirmReturnTextListener(new CommonEditViewDialog.OnAffirmReturnTextListener() {
            @Override
            public boolean affirmReturnTextListener(String returnText, Message returnMessage) {
                // The entered text is sent unchanged, and the dialog is closed right away without
                // waiting for the server's answer.
                AddWarningInventory(returnText);
                dialog.dismiss();
                return false;
            }
        });
    }

    /**
     * Fetches the permission paths with an empty parameter map; a failure is ignored, which leaves
     * the list empty and makes every path-gated item do nothing.
     */
    public void selectPageUrl() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils
                .post()
                .url(UrlAddress.SELECT_PAGE_URL)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<AuthorityListBean>(getContext()) {
                    @Override
                    protected void onSuccess(AuthorityListBean data) {
                        list=data.getData();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    /**
     * Reloads the profile and updates the header, the VIP badge, the validity line and the
     * store-management entry; failures are ignored.
     */
    private void request() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils
                .post()
                .url(com.selmetix.utils.UrlAddress.GET_USER_INFON)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<UserInfoBean>(getContext()) {
                    @Override
                    protected void onSuccess(UserInfoBean data) {
                        bean = data;
                        User user = UserUtil.getUser();
                        // One-time reminder: shown only for a non-senior-VIP account with an empty
                        // remark whose locally stored is_remark is "false". The flag is set to
                        // "true" and committed before the message is shown, so later onStart
                        // reloads skip it.
                        if (bean.getData().getIsSeniorvip().equals("false") && bean.getData().getRemark().equals("") && UserUtil.getUser().getIs_remark().equals("false")) {
                            user.setIs_remark("true");
                            UserUtil.commitUser(user);
                            getBaseActivity().showAffirmMessage(getString(R.string.text_00011));
                        }

                        // Level "1" accounts use the name as the store title and show the contact
                        // person; any other level shows the store name and the account's own name.
                        if (bean.getData().getLevel().equals("1")) {
                            setText(R.id.store_name, data.getData().getName());
                            setText(R.id.name, "姓名：" + data.getData().getContactPerson());
                        } else {
                            setText(R.id.store_name, data.getData().getStoreName());
                            setText(R.id.name, "姓名：" + data.getData().getName());
                        }

                        setText(R.id.login_account, "登录账号：" + data.getData().getAccount());
                        // Non-VIP accounts get the basic badge and a fixed validity text;
                        // otherwise endTime is parsed with Long.parseLong, which throws on a
                        // non-numeric value.
                        if (data.getData().getIsSeniorvip().equals("false")) {
                            setImageDrawable(R.id.vip_remark, R.drawable.ico_bed);
                            setText(R.id.valid_time, R.string.system_115);
                        } else {
                            setImageDrawable(R.id.vip_remark, R.drawable.ico_premium);
                            setText(R.id.valid_time, "有效期至 " + TimeUtil.formatMsecConvertTime2(Long.parseLong(data.getData().getEndTime())));
                        }
                        // Store management is shown only when ActivityUtil.isMainAccc2() is true,
                        // and it is hidden again if a later reload returns false.
                        if (ActivityUtil.isMainAccc2()) {
                            setVisible(R.id.store_manage, true);
                        } else {
                            setVisible(R.id.store_manage, false);
                        }

                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requests the profile again whenever the fragment starts, so changes made in the opened
        // activities show on return.
        request();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.set_up://账号安全
                skip(AccountActivity.class);
                break;
            case R.id.added_value:
                skip(AddedValueActivity.class);
                break;
            case R.id.warning_inventory:
                // Opens the dialog only if the path appears somewhere in the list. Example: ["/a",
                // "/indexMine/indexMine"] has no match at i=0, which is not the last index, and
                // matches at i=1, so the dialog opens. With ["/a"], i=0 is the last index and has
                // no match, so the no-permission message shows. An empty list never enters the
                // loop, so nothing happens.
                for (int i=0;i<list.size();i++){
                    if (list.get(i).equals("/indexMine/indexMine")){
                        dialog.show();
                        break;
                    }else if (i==list.size()-1){
                        if (!list.get(i).equals("/indexMine/indexMine")){
                            getBaseActivity().showAffirmMessage(getString(R.string.text_00012));
                        }
                    }
                }

                break;
            case R.id.set_background:
                skip(BgSettingsActivity.class);
                break;
            case R.id.store_manage:
                skip(StoreManageActivity.class);
                break;
            case R.id.vip_remark:
                skip(AddedValueActivity.class);
                break;
            case R.id.staff_management:
                // A non-senior-VIP account gets an upgrade prompt; only the affirm button reacts,
                // closing the prompt and opening AddedValueActivity.
                if (bean.getData().getIsSeniorvip().equals("false")) {
                    final AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(getContext());
                    affirmMessageDialog.setBtnText(R.string.text_21, R.string.text_22);
                    affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_affirm_btn:
                                    affirmMessageDialog.dismiss();
                                    skip(AddedValueActivity.class);
                                    break;
                            }
                        }
                    });
                    affirmMessageDialog.show(R.string.text_18);
                } else {
                    // Senior VIPs still need the management path in the permission list, checked
                    // with the same scan as the warning-inventory item.
                    for (int i=0;i<list.size();i++){
                        if (list.get(i).equals("/management/management")){
                            skip(StaffManageActivity.class);
                            break;
                        }else if (i==list.size()-1){
                            if (!list.get(i).equals("/management/management")){
                                getBaseActivity().showAffirmMessage(getString(R.string.text_00012));
                            }
                        }
                    }

                }
                break;
            case R.id.goods_classification:
                // Opens categories only when the category path is in the list; the scan and its
                // empty-list behaviour match the warning-inventory item.
                for (int i=0;i<list.size();i++){
                    if (list.get(i).equals("/goodCategory/goodCategory")){
                        skip(GoodsCategoryActivity.class);
                        break;
                    }else if (i==list.size()-1){
                        if (!list.get(i).equals("/goodCategory/goodCategory")){
                            getBaseActivity().showAffirmMessage(getString(R.string.text_00012));
                        }
                    }
                }

                break;
            case R.id.payment_code:
                // Level "1" accounts and, with openCode "true", every account reach pay settings;
                // others need the gather-code permission path.
                if (bean.getData().getLevel().equals("1") || bean.getData().getOpenCode().equals("true")) {
                    skip(PaySettingActivity.class);
                } else {
                    // Scans for the gather-code path in the same way as the other gated items.
                    for (int i=0;i<list.size();i++){
                        if (list.get(i).equals("/gatherCode/setGatherCode") || bean.getData().getOpenCode().equals("true")) {
                            skip(PaySettingActivity.class);
                            break;
                        }else if (i==list.size()-1){
                            if (!list.get(i).equals("/gatherCode/setGatherCode")){
                                getBaseActivity().showAffirmMessage(getString(R.string.text_00012));
                            }
                        }
                    }

                }
                break;
            case R.id.call:
                call("010-12345678");
                break;
        }
    }

    /**
     * Posts the user's token and the entered value. A success message shows only when the response
     * data equals "true"; other replies and failures show nothing.
     */
    private void AddWarningInventory(String returnText) {
        Map<String, String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("warnValue",returnText);
        OkHttpUtils
                .post()
                .url(UrlAddress.ADD_GOODS_WARN)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(getContext()) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        if (data.getData().equals("true")) {
                            getBaseActivity().showAffirmMessage(getString(R.string.text_05));
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }
    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Any
     * exception from startActivity, such as there being no app to handle the intent, is caught and
     * reported with a message.
     */
    private void call(final String phoneNumber) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            // NEW_TASK lets the dialer start as its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            getBaseActivity().showAffirmMessage("您的手机不具备拨打电话功能，建议您换一台手机");
            return;
        }
    }
}
