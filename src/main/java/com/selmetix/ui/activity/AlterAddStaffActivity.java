/*
 * Edits an existing staff member (type 1) or adds a new one (type 2), chosen by the type intent
 * extra, which defaults to 1. init fills the fields from extras when editing, and in both cases
 * starts loading the store list. When that load succeeds it builds the picker that sets the store
 * name and storeId. On submit, the inputs are read and checked; editing then posts the user
 * straight away, while adding first checks the phone and only registers after a "true" reply.
 * Either save finishes the screen on a "true" reply.
 */
package com.selmetix.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.selmetix.R;
import com.selmetix.bean.StoreListBean;
import com.selmetix.bean.http.MessageData;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlterAddStaffActivity extends BaseActivity {
     /**
      * Replaced by the server list when the load succeeds; the picker's selected index is read
      * from it.
      */
     private List<StoreListBean.DataBean> storeList = new ArrayList<>();
     /**
      * Filled from extras when editing, then overwritten with the input fields' contents on
      * submit.
      */
     public String staff_phone,store_name,staff_name,staff_psd;
     public int type=-1;
    /**
     * Stays null until loadStores succeeds, so the store field does nothing before then.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * storeId starts empty and is set by the picker, or by the extra when editing; id is only
     * filled in edit mode.
     */
    private  String  storeId = "",id;
    /**
     * Toggle state for the store_image view: 0 hidden, 1 shown.
     */
    int position = 0;
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_alter_add_staff;
    }

    @Override
    protected void init() {
        // A missing extra counts as 1, which takes the edit path.
        type = getIntent().getIntExtra("type",1);
        if(type ==1){
            staff_name = getIntent().getStringExtra("name");
            // The phone number is read from the extra named "photo".
            staff_phone = getIntent().getStringExtra("photo");
            store_name = getIntent().getStringExtra("store");
            storeId = getIntent().getStringExtra("storeId");
            id = getIntent().getStringExtra("id");
            setText(R.id.title,R.string.system_93);
            setText(R.id.staff_name,staff_name);
            setText(R.id.staff_photo,staff_phone);
            setText(R.id.store_name,store_name);
        }else if(type ==2){
            setText(R.id.title,R.string.system_94);
        }
        setViewClick(R.id.store_name);
        setViewClick(R.id.staff_hint);
        setViewClick(R.id.staff_btn);
        // Loads the stores in both modes, since both need the picker.
        loadStores();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.staff_hint:
                // Each tap flips the state, showing and hiding store_image in turn.
                if(position == 0){
                    position = 1;
                    setVisibility(R.id.store_image,View.VISIBLE);
                }else{
                    position = 0;
                    setVisibility(R.id.store_image,View.GONE);
                }
                break;
            case R.id.staff_btn:
                // The values are read at click time, so edits replace anything filled from extras.
                staff_phone = getEditText(R.id.staff_photo).getText().toString();
                store_name = getTextView(R.id.store_name).getText().toString();
                staff_name = getEditText(R.id.staff_name).getText().toString();
                staff_psd = getEditText(R.id.staff_psd).getText().toString();
                // Checked in order (name, phone format, password, store); the first failure shows
                // its toast and stops.
                if(!StringUtil.checkStringNoNull(staff_name)){
                    toast(getString(R.string.text_10)); return;
                }
                if(!StringUtil.isPhoneNumValid(staff_phone)){
                    toast(getString(R.string.text_00005)); return;
                }
                if(!StringUtil.checkStringNoNull(staff_psd)){
                    toast(getString(R.string.text_00006)); return;
                }
                if(!StringUtil.checkStringNoNull(store_name)){
                    toast(getString(R.string.text_09)); return;
                }
                // Type 2 checks the phone before registering; type 1 updates directly; any other
                // type does nothing after the checks.
                if(type == 2){
                    verifiedStaffPhone();
                }else if(type ==1){
                    UpdataStaff();
                }
                break;
            case R.id.store_name:
                // the picker exists only once the store list has loaded
                if(pvCustomOptions != null)
                    pvCustomOptions.show();
                break;
        }
    }
    private void UpdataStaff(){
        // Builds the same user JSON as addStaff plus id, so the server updates that record.
        JSONObject saasUser = new JSONObject();
        saasUser.put("account",staff_phone);
        saasUser.put("name",staff_name);
        saasUser.put("password",staff_psd);
        saasUser.put("storeId",storeId);
        saasUser.put("id",id);
        Map<String,String> map = new HashMap<>();
        map.put("saasUser",saasUser.toJSONString());
        OkHttpUtils.post().url(UrlAddress.UPDATA_STAFF_LIST).params(map).build().execute(new HttpArrayCallback<MessageData>(this){
            @Override
            protected void onSuccess(MessageData data) {
                if(data.getData().equals("true")){
                    // Only a "true" reply closes the screen; any other reply leaves it open
                    // without a message.
                    finish();
                }
            }
            @Override
            protected void onFail(int code, String msg) {

            }
        });

    }
    private void verifiedStaffPhone(){
        Map<String,String> map = new HashMap<>();
        map.put("mobilePhone",staff_phone);
        OkHttpUtils.post().url(UrlAddress.VERIDY_PHONE).params(map).build().execute(new HttpArrayCallback<MessageData>(this){
            @Override
            protected void onSuccess(MessageData data) {
                // A "true" reply starts the registration; otherwise the text_08 message is shown
                // and nothing is saved.
                if(data.getData().equals("true")){
                    addStaff();
                }else{
                    showAffirmMessage(getString(R.string.text_08));
                }
            }
            @Override
            protected void onFail(int code, String msg) {

            }
        });

    }
    public void addStaff() {
        JSONObject saasUser = new JSONObject();
        saasUser.put("account",staff_phone);
        saasUser.put("name",staff_name);
        saasUser.put("password",staff_psd);
        saasUser.put("storeId",storeId);
        Map<String,String> map = new HashMap<>();
        map.put("saasUser",saasUser.toJSONString());
        // The current user's token from UserUtil is sent next to the user JSON.
        map.put("token",UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.URL_REGISTER).params(map).build().execute(new HttpArrayCallback<MessageData>(this){
            @Override
            protected void onSuccess(MessageData data) {
                if(data.getData().equals("true")){
                    finish();
                }
            }
            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }
    private void loadStores() {
        Map<String,String> map = new HashMap<>();
        map.put("token",UserUtil.getUser().getData());
        OkHttpUtils.post().url(UrlAddress.SELECT_STORE_LIST).params(map).build().execute(new HttpArrayCallback<StoreListBean>(this){
            @Override
            protected void onSuccess(StoreListBean data) {
                // Each successful load replaces the list and builds a new picker for it.
                storeList = data.getData();
                initCustomOptionPicker();
            }
            @Override
            protected void onFail(int code, String msg) {

            }
        });
    }
    /**
     * Builds the store picker with a custom layout whose buttons call the picker directly.
     */
    private void initCustomOptionPicker() {//条件选择器初始化
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = storeList.get(options1).getName();
                getTextView(R.id.store_name).setText(tx);
                // The store id saved in the user JSON comes from the same index as the displayed
                // name.
                storeId = storeList.get(options1).getId();
            }
        }).setLayoutRes(R.layout.store_list_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onOptionsSelect with the current choice before the
                        // picker closes; cancel only closes it.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    }
                });
                ivCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {pvCustomOptions.dismiss();
                    }
                });
            }
        })
                .isDialog(false)
                .build();
        // Fills the picker with the loaded stores, whose indexes match storeList.
        pvCustomOptions.setPicker(storeList);
    }

}
