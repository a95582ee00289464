/*
 * Screen that edits or deletes one goods category, identified by the "classifyName" and "id"
 * intent extras. init fills the title and a delete icon on the menu view, prefills the name field,
 * and wires the two clickable views to onClick. Saving runs two requests in sequence:
 * verifyClassName posts the typed name, and only when the server answers "true" does
 * updateCategory post the new name with the id. Deleting first asks for confirmation in a dialog,
 * then deleteCategory posts the token with the id. After a successful update or delete the screen
 * opens GoodsCategoryActivity and finishes itself.
 */
package com.selmetix.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.selmetix.R;
import com.selmetix.bean.http.MessageData;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;

import java.util.HashMap;
import java.util.Map;

public class EditCommodityActivity extends BaseActivity {
    /**
     * Both values are read from the launching intent in init; id is sent as classNameId by the
     * update and delete requests, so it has to be set before either runs.
     */
    private String classifyName, id;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_edit_commodity;
    }

    @Override
    protected void init() {
        setText(R.id.title, R.string.system_92);
        Drawable drawable = getResources().getDrawable(R.drawable.ico_delect);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to the icon's own minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon goes on the right edge of the menu text; the left, top and bottom slots stay
        // empty.
        getTextView(R.id.menu).setCompoundDrawables(null, null, drawable, null);

        setViewClick(R.id.menu);
        setViewClick(R.id.classify_btn);
        classifyName = getIntent().getStringExtra("classifyName");
        id = getIntent().getStringExtra("id");
        // Prefills the editable field with the current name, so the user edits it rather than
        // retyping it.
        setText(R.id.edit_classify, classifyName);
    }

    /*
     * 删除商品分类
     * */
    private void deleteCategory() {
        Map<String, String> params = new HashMap<>();
        // The session token is read from the stored user's data field.
        params.put("token", UserUtil.getUser().getData());
        params.put("classNameId", id);
        OkHttpUtils.post().url(UrlAddress.URL_DEL_GOODS_CLASS).params(params).build().execute(
                new HttpArrayCallback<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean data) {
                        // Only an HTTP code of 200 in the parsed body counts as success; any other
                        // code leaves the screen open with no message.
                        if (data.getHttpCode() == 200) {
                            Toast.makeText(EditCommodityActivity.this, getString(R.string.text_06), Toast.LENGTH_SHORT).show();
                            // Going back to the category list and finishing keeps this screen off
                            // the back stack once its category is gone.
                            skip(GoodsCategoryActivity.class);
                            finish();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                }
        );
    }

    /*
     * 检查该商品分类是否已经存在
     * */
    private void verifyClassName() {
        Map<String, String> params = new HashMap<>();
        // The name is read from the field at click time, so the text on screen is what gets
        // checked.
        params.put("goodsClassName", getEditText(R.id.edit_classify).getText().toString());
        OkHttpUtils.post().url(UrlAddress.VERIFY_GOODS_CLASS_NAME).params(params).build().execute(
                new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // A "true" data string lets the update request go out; any other value
                        // shows the text_19 message and nothing is saved.
                        if (data.getData().equals("true")) {
                            updateCategory();
                        } else {
                            showAffirmMessage(getString(R.string.text_19));
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                }
        );
    }

    /*
     * 修改商品分类
     * */
    private void updateCategory() {
        Map<String, String> params = new HashMap<>();
        // The field is read again when the verify reply arrives and is sent as className together
        // with the category id.
        params.put("className", getEditText(R.id.edit_classify).getText().toString());
        params.put("classNameId", id);
        OkHttpUtils.post().url(UrlAddress.URL_UPD_GOODS_CLASS).params(params).build().execute(
                new HttpArrayCallback<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean data) {
                        if (data.getHttpCode() == 200) {
                            Toast.makeText(EditCommodityActivity.this, getString(R.string.text_07), Toast.LENGTH_SHORT).show();
                            // Same exit path as a delete: reopen the list screen, then finish this
                            // one.
                            skip(GoodsCategoryActivity.class);
                            finish();
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {

                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu:
                // A new dialog is built on each tap of the menu; deleteCategory runs only from its
                // affirm button, and the dialog is dismissed right after the request starts,
                // before any reply.
                AffirmMessageDialog affirmMessageDialog = new AffirmMessageDialog(this);
                affirmMessageDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_affirm_btn:
                                deleteCategory();
                                affirmMessageDialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                affirmMessageDialog.show(R.string.system_0091);
                break;
            case R.id.classify_btn:
                // Saving goes through the name check first; updateCategory is called only from
                // that check's success callback.
                verifyClassName();
                break;
            default:
                break;
        }
    }
}
