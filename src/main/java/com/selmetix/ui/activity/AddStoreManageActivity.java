/*
 * Add-or-edit form for a store name. The intent's type picks the mode: 1, also the default, edits
 * an existing store passed as id and name, and 2 adds a new one. Confirming first asks the server
 * whether the name is acceptable. Only a "true" answer leads to the save request, which sends the
 * store as JSON and closes the screen on success.
 */
package com.selmetix.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.selmetix.R;
import com.selmetix.bean.http.MessageData;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.HashMap;
import java.util.Map;

public class AddStoreManageActivity extends BaseActivity {

    /**
     * Mode flag; the -1 start value is replaced in init, and addOrEditStore treats any value other
     * than 1 as adding.
     */
    public int type = -1;

    public String store_name;
    public String id;
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_add_store_manage;
    }

    @Override
    protected void init() {
        // A missing extra defaults to 1, so the screen opens in edit mode with the id and name
        // read from extras that may be absent.
        type = getIntent().getIntExtra("type",1);
        if (type == 1) {
            setText(R.id.title,R.string.system_119);
            setText(R.id.stroe_editext,getIntent().getStringExtra("name"));
            id = getIntent().getStringExtra("id");
        }else if (type == 2) {
            setText(R.id.title,R.string.system_120);
        }
        setViewClick(R.id.store_btn);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.store_btn: //确认

                // The name is read at tap time and kept in store_name for both requests, with no
                // trimming or empty check.
                store_name = getEditText(R.id.stroe_editext).getText().toString();

                verifyStore();
                break;
        }
    }


    //校验
    private void verifyStore(){
        // A check answer other than "true" shows text_11 and stops; a failed request does nothing.
        Map<String,String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());

        map.put("name",store_name);
        OkHttpUtils
                .post()
                .url(UrlAddress.CHECK_STORE_NAME)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onFail(int code, String msg) {

                    }

                    @Override
                    protected void onSuccess(MessageData data) {
                        if (data.getData().equals("true")) {
                            addOrEditStore();
                        }else {
                            showAffirmMessage(getString(R.string.text_11));
                        }
                    }
                });
    }


    /**
     * Builds saasStore as JSON with isEnable "true" and the name, plus the id when editing, e.g.
     * {"id":"7","isEnable":"true","name":"North"}; the token is sent next to it as a separate form
     * field.
     */
    private void addOrEditStore(){
        JSONObject jsonObject = new JSONObject();
        if (type == 1) {
            jsonObject.put("id",id);
        }
        jsonObject.put("isEnable","true");
        jsonObject.put("name",store_name);

        Map<String,String> map = new HashMap<>();
        map.put("token", UserUtil.getUser().getData());
        map.put("saasStore",jsonObject.toJSONString());

        OkHttpUtils
                .post()
                .url(UrlAddress.ADD_OREDIT_STORE)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onFail(int code, String msg) {

                    }

                    @Override
                    protected void onSuccess(MessageData data) {
                        if (data.getData().equals("true")) {
                            // Both modes close the screen after a save, and only the toast text
                            // differs: text_07 for edit and text_05 otherwise. A non-"true" answer
                            // leaves the form open with no message.
                            if (type == 1) {
                                Toast.makeText(AddStoreManageActivity.this,getText(R.string.text_07),Toast.LENGTH_SHORT).show();
                                finish();
                            }else {
                                Toast.makeText(AddStoreManageActivity.this,getText(R.string.text_05),Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    }
                });
    }


}
