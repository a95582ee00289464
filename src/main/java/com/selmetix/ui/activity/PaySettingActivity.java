/*
 * Lets a user view and replace the alipay and wxpay payment QR images and turn payment codes on or
 * off. init shows the child-store row only for the main account, sets the toggle from the saved
 * user's open-code flag, and queries both existing images. Tapping a payment row records payType
 * and opens a camera-or-gallery dialog. The picked file then goes through a token request, an
 * upload to Qiniu storage, and a final request that links the uploaded key to that pay type. The
 * toggle posts the new status and then refreshes user info.
 */
package com.selmetix.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.UserInfoBean;
import com.selmetix.bean.http.ImageTokenData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.PayCodeData;
import com.selmetix.ui.dialog.TwoSelectDialog;
import com.selmetix.utils.ActivityUtil;
import com.selmetix.utils.UrlAddress;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * @description:支付码设置
 */
public class PaySettingActivity extends BaseActivity {

    /**
     * Camera-or-gallery chooser; this activity is its click listener, so its buttons arrive in
     * onClick.
     */
    private TwoSelectDialog twoSelectDialog;
    /**
     * Either "alipay" or "wxpay". It is set when a payment row is tapped and read again in addHttp
     * to pick the image view, so it must stay unchanged for the whole upload.
     */
    private String payType;
    /**
     * Last resource id seen. Both queries in http() and a successful upload write it, so it holds
     * whichever of them finished last.
     */
    private String mResourceId;
    /**
     * Toggle state: 1 when payment codes are on and 0 when off, matching whether the saved user's
     * open code equals "true".
     */
    private int positions;
    private String level;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_pay_setting;
    }

    @Override
    protected void init() {
        if (ActivityUtil.isMainAccc()) {
            setVisibility(R.id.child_store, View.VISIBLE);
        } else {
            setVisibility(R.id.child_store, View.GONE);
        }
        setText(R.id.title, "支付码设置");
        twoSelectDialog = new TwoSelectDialog(this);
        twoSelectDialog.setOnClickListener(this);
        setViewClick(R.id.setting_zfb);
        setViewClick(R.id.setting_wx);
        setViewClick(R.id.allow_or_not);

        // The open code is stored as a string and compared with "true", so any other value,
        // including "false", counts as off.
        if (UserUtil.getUser().getOpenCode().equals("true")) {
            positions = 1;
            setImageResource(R.id.allow_or_not, R.drawable.ico_yes_button);
        } else {
            positions = 0;
            setImageResource(R.id.allow_or_not, R.drawable.ico_no_button);
        }
        http();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            //是否允许
            case R.id.allow_or_not:
                // The icon flips right away; positions follows once the server confirms, and a
                // refused change turns the icon back.
                if (positions == 1) {
                    setImageResource(R.id.allow_or_not, R.drawable.ico_no_button);
                    UpdataPayCode("false");
                } else if (positions == 0) {
                    setImageResource(R.id.allow_or_not, R.drawable.ico_yes_button);
                    UpdataPayCode("true");
                }
                break;
            //dialog取消
            case R.id.dialog_cancel_btn:
                twoSelectDialog.dismiss();
                break;
            //dialog 拍照片
            case R.id.dialog_type1_btn:
                getPicFrom(PIC_FROM_CAMERA);
                twoSelectDialog.dismiss();
                break;
            //dialog 相册
            case R.id.dialog_type2_btn:
                getPicFrom(PIC_FROM_GALLERY);
                twoSelectDialog.dismiss();
                break;
            //微信点击
            case R.id.setting_wx:
                // The row is usable when payment codes are on or the user's level is "1".
                // Otherwise only a message is shown and payType keeps its earlier value.
                if (UserUtil.getUser().getOpenCode().equals("true") || UserUtil.getUser().getLevel().equals("1")) {
                    payType = "wxpay";
                    twoSelectDialog.show();
                } else {
                    showAffirmMessage(getString(R.string.text_00012));
                }
                break;
            //支付宝点击
            case R.id.setting_zfb:
                // Same rule as the wxpay row. Here payType becomes "alipay", which sends the later
                // image to paycode_image.
                if (UserUtil.getUser().getOpenCode().equals("true") || UserUtil.getUser().getLevel().equals("1")) {
                    payType = "alipay";
                    twoSelectDialog.show();
                } else {
                    showAffirmMessage(getString(R.string.text_00012));
                }
                break;
        }
    }

    /**
     * 支付码是否开启
     */

    private void UpdataPayCode(String status) {
        Map<String, String> map = new HashMap<>();
        map.put("status", status);
        OkHttpUtils.post()
                .url(UrlAddress.EDIT_PAYCODE_STATUS)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean data) {
                        // positions is set from the requested status rather than read back from
                        // the server; request() then reloads user info and sets it again from the
                        // server's value.
                        positions = status.equals("true") ? 1 : 0;
                        request();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                        // Restores the icon to the state still held in positions, undoing the flip
                        // made in onClick.
                        setImageResource(R.id.allow_or_not, positions == 1 ? R.drawable.ico_yes_button : R.drawable.ico_no_button);
                    }
                });
    }

    /**
     * 获取用户信息、刷新配置
     */


    private void request() {
        Map<String, String> map = new HashMap<>();
        OkHttpUtils.post()
                .url(UrlAddress.GET_USER_INFON)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<UserInfoBean>(PaySettingActivity.this) {
                    @Override
                    protected void onSuccess(UserInfoBean data) {
                        // Only the open code is copied into the saved user; other fields of the
                        // response are not applied here.
                        UserInfoBean.DataBean d = data.getData();
                        User user = UserUtil.getUser();
                        user.setOpenCode(d.getOpenCode());
                        UserUtil.commitUser(user);
                        // Reads the value that was just committed, so the icon and positions
                        // follow the server's answer.
                        if (UserUtil.getUser().getOpenCode().equals("true")) {
                            positions = 1;
                            setImageResource(R.id.allow_or_not, R.drawable.ico_yes_button);
                        } else {
                            positions = 0;
                            setImageResource(R.id.allow_or_not, R.drawable.ico_no_button);
                        }
                    }
                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }


    @Override
    public void operationFileResult(File file) {
        // Entry into the upload chain: token request, then storage upload, then addHttp.
        uploadingImage(file);
    }

    /**
     * 图片上传到七牛云
     */

    private void uploadingImage(final File file) {
        // This JSON object describes the file in the token request. With an id added, it is sent
        // again as saasResouce in addHttp. The length field is the file size in bytes from
        // File.length().
        final JSONObject obj = new JSONObject();
        obj.put("name", "支付二维码");
        obj.put("type", "picture");
        obj.put("length", file.length());
        Map<String, String> map = new HashMap<>();
        map.put("parameters", obj.toJSONString());
        OkHttpUtils.post()
                .url(UrlAddress.URL_GET_TOKEN)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<ImageTokenData>(PaySettingActivity.this, false) {
                    @Override
                    protected void onSuccess(final ImageTokenData data) {
                        // The storage upload runs on a new background thread started inside the
                        // token callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The upload host is read from the shop.upload.host system
                                // property, falling back to the default shown. The storage key and
                                // upload token both come from the token response.
                                UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{System.getProperty("shop.upload.host", "upload.shop-saas.example")})).build());
                                uploadManager.put(file, data.getParas().getKey(), data.getParas().getToken(),
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                                // The key reported by the storage service becomes
                                                // the resource id passed to addHttp.
                                                if (info.isOK()) {
                                                    addHttp(key, obj);
                                                } else {
                                                    toast(getString(R.string.system_0194));
                                                    closeLoadingMessage();
                                                }
                                            }
                                        }, null
                                );
                            }
                        }).start();
                    }

                    // A failed token request ends the chain with no message, and no upload starts.
                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    /**
     * 设置图片信息
     */

    private void addHttp(final String resourceId, JSONObject saasResouce) {
        // Links the uploaded key to the pay type chosen earlier; format is always sent as "jpg",
        // whatever the picked file was.
        final JSONObject saasPayCode = new JSONObject();
        saasPayCode.put("resourceId", resourceId);
        saasPayCode.put("payType", payType);
        saasPayCode.put("format", "jpg");

        // resourceId is written into the descriptor object built in uploadingImage, so both posted
        // objects carry the same id.
        saasResouce.put("id", resourceId);
        Map<String, String> map = new HashMap<>();
        map.put("saasPayCode", saasPayCode.toJSONString());
        map.put("saasResouce", saasResouce.toJSONString());
        OkHttpUtils.post()
                .url(UrlAddress.URL_ADD_PAY_CODE)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(PaySettingActivity.this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        // Success is the data string "true"; any other value shows the failure
                        // toast and leaves both images as they were.
                        if (data.getData().equals("true")) {
                            toast(getString(R.string.system_0193));
                            if (payType.equals("alipay")) {
                                // IMAGE_HOST is a format pattern whose placeholder takes the
                                // resource id to form the image URL; payType decides which view
                                // shows it.
                                Glide
                                        .with(PaySettingActivity.this)
                                        .load(String.format(UrlAddress.IMAGE_HOST, resourceId))
                                        .into((ImageView) getView(R.id.paycode_image));
                            } else if (payType.equals("wxpay")) {
                                Glide
                                        .with(PaySettingActivity.this)
                                        .load(String.format(UrlAddress.IMAGE_HOST, resourceId))
                                        .into((ImageView) getView(R.id.Wpaycode_image));
                            }
                            mResourceId = resourceId;
                        } else {
                            toast(getString(R.string.system_0194));

                        }
                    }


                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    /**
     * 获取图片资源id
     */

    private void http() {
        Map<String, String> map = new HashMap<>();
        // Two separate queries are sent, one per pay type, and each fills its own image view.
        // Their callbacks can finish in either order.
        map.put("payCode", "alipay");
        OkHttpUtils.post()
                .url(UrlAddress.URL_QUERY_PAY_CODE)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<PayCodeData>(PaySettingActivity.this) {
                    @Override
                    protected void onSuccess(PayCodeData data) {
                        // A null data field means nothing is loaded for that type, and the id is
                        // only loaded when StringUtil.checkStringNoNull accepts it.
                        if (data.getData() != null) {
                            mResourceId = data.getData().getResourceId();
                            if (StringUtil.checkStringNoNull(mResourceId)) {
                                Glide
                                        .with(PaySettingActivity.this)
                                        .load(String.format(UrlAddress.IMAGE_HOST, mResourceId))
                                        .into((ImageView) getView(R.id.paycode_image));
                            }
                        }

                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
        Map<String, String> map2 = new HashMap<>();
        map2.put("payCode", "wxpay");
        OkHttpUtils.post()
                .url(UrlAddress.URL_QUERY_PAY_CODE)
                .params(map2)
                .build()
                .execute(new HttpArrayCallback<PayCodeData>(PaySettingActivity.this) {
                    @Override
                    protected void onSuccess(PayCodeData data) {
                        // Same handling as the alipay reply, except that the image goes to the
                        // wxpay view.
                        if (data.getData() != null) {
                            mResourceId = data.getData().getResourceId();
                            if (StringUtil.checkStringNoNull(mResourceId)) {
                                Glide
                                        .with(PaySettingActivity.this)
                                        .load(String.format(UrlAddress.IMAGE_HOST, mResourceId))
                                        .into((ImageView) getView(R.id.Wpaycode_image));
                            }
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }
}
