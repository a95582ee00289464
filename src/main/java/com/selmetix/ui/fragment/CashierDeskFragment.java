/*
 * Shows and sets the shop's payment QR code image for one payment method, chosen by the "type"
 * argument (1 selects wxpay, 2 selects alipay, 0 shows a message and closes the activity). On
 * start, http asks the server for an existing code and loads its image with Glide. If none is
 * stored, tapping the image opens a camera-or-gallery dialog whose picked file arrives through
 * operationFileResult. uploadingImage then requests an upload key and token, uploads the file to
 * Qiniu storage on a background thread, and on success addHttp registers the uploaded resource as
 * this store's pay code. Once a resource id is known, the image shown comes from
 * UrlAddress.IMAGE_HOST formatted with that id, and further taps no longer open the dialog.
 */
package com.selmetix.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.selmetix.R;
import com.selmetix.bean.http.ImageTokenData;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.PayCodeData;
import com.selmetix.ui.activity.BaseActivity;
import com.selmetix.ui.dialog.TwoSelectDialog;
import com.selmetix.utils.UrlAddress;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CashierDeskFragment extends BaseFragment{

    public static final int TYPE_WEIXIN  = 1;
    public static final int TYPE_ALI_PAY = 2;
    /**
     * Payment method from the arguments; 0 means no type was passed.
     */
    private int type = 0;
    private String mResourceId;
    private String payType;
    private TwoSelectDialog twoSelectDialog;


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_cashier_desk;
    }

    @Override
    protected void init() {
        // getArguments must be non-null here, because getInt is called on it directly.
        type = getArguments().getInt("type",0);
        // With no type there is nothing to show, so the user sees a message and the host activity
        // is finished before any request is made.
        if(type == 0){
            toast(getString(R.string.text_00003));
            getBaseActivity().finish();
        }else {
            if(type == TYPE_WEIXIN){
                setImageDrawable(R.id.pay_image,R.drawable.ico_weixin2);
                setText(R.id.pay_name, R.string.system_0104);
                payType = "wxpay";
            }else if(type == TYPE_ALI_PAY){
                setImageDrawable(R.id.pay_image,R.drawable.ico_zhifubao2);
                setText(R.id.pay_name, R.string.system_0103);
                payType = "alipay";
            }
            // Image taps reach onClick, which opens the picker dialog only while no pay code
            // exists.
            setViewClick(R.id.image_view);
            // The dialog's two buttons route through this fragment's onClick; getPicFrom(PIC_FROM_CAMERA) and
            // getPicFrom(PIC_FROM_GALLERY) start picking an image, and the picked file is expected back through
            // operationFileResult.
            twoSelectDialog = new TwoSelectDialog(mContext);
            twoSelectDialog.setOnClickListener(this);
            http();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.dialog_type1_btn:
                getBaseActivity().getPicFrom(BaseActivity.PIC_FROM_CAMERA);
                twoSelectDialog.dismiss();
                break;
            case R.id.dialog_type2_btn:
                getBaseActivity().getPicFrom(BaseActivity.PIC_FROM_GALLERY);
                twoSelectDialog.dismiss();
                break;
            case R.id.image_view:
                // mResourceId is filled by http or by a successful addHttp. Once it holds a
                // non-empty id, the stored code is treated as fixed and tapping does nothing.
                if(!StringUtil.checkStringNoNull(mResourceId)){
                    twoSelectDialog.show();
                }
                break;
        }
    }

    /**
     * Two-step upload: the server first issues a storage key and token for a file of this length,
     * then the file goes straight to Qiniu. The same JSON describing the file is later completed
     * with the id and sent in addHttp.
     */
    private void uploadingImage(final File file){
        final JSONObject obj = new JSONObject();
        obj.put("name","支付二维码");
        obj.put("type","picture");
        // File.length gives the size in bytes, or 0 if the file does not exist.
        obj.put("length",file.length());
        Map<String, String> map = new HashMap<>();
        map.put("parameters", obj.toJSONString());
        OkHttpUtils.post().url(UrlAddress.URL_GET_TOKEN).
                params(map)
                .build().execute(new HttpArrayCallback<ImageTokenData>(mContext,false) {

            @Override
            protected void onSuccess(final ImageTokenData data) {
                // UploadManager.put is started from a new thread, so the HTTP callback thread only
                // launches it and returns.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The upload zone's host is read from the system property
                        // "shop.upload.host", with a built-in default when the property is unset.
                        UploadManager uploadManager = new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{System.getProperty("shop.upload.host", "upload.shop-saas.example")})).build());
                        uploadManager.put(file, data.getParas().getKey(), data.getParas().getToken(),
                                new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                        // On success the key Qiniu reports becomes the resource
                                        // id. On failure the upload-failed message is shown and
                                        // the loading indicator is closed.
                                        if (info.isOK()){
                                            addHttp(key,obj);
                                        }else {
                                            toast(getString(R.string.system_0194));
                                            getBaseActivity().closeLoadingMessage();
                                        }
                                    }
                                }, null);
                    }
                }).start();
            }
            @Override
            protected void onFail(int code,String msg) {

            }
        });
    }


    /**
     * Registers the uploaded file as the store's pay code by sending two JSON records: the pay
     * code, linking resource, pay type, format and store, and the resource description from
     * uploadingImage plus its id.
     */
    private void addHttp(final String resourceId, JSONObject saasResouce){
        JSONObject saasPayCode = new JSONObject();
        saasPayCode.put("resourceId",resourceId);
        saasPayCode.put("payType",payType);
        saasPayCode.put("format","jpg");
        saasPayCode.put("storeId",UserUtil.getUser().getStoreId());
        saasResouce.put("id",resourceId);
        Map<String, String> map = new HashMap<>();
        map.put("saasPayCode", saasPayCode.toJSONString());
        map.put("saasResouce", saasResouce.toJSONString());
        OkHttpUtils.post().url(UrlAddress.URL_ADD_PAY_CODE).
                params(map)
                .build().execute(new HttpArrayCallback<MessageData>(mContext) {

            @Override
            protected void onSuccess(MessageData data) {
                // The server signals success with the string "true" in data; any other value shows
                // the failure message and leaves mResourceId unchanged.
                if(data.getData().equals("true")){
                    toast(getString(R.string.system_0193));
                    Glide.with(mContext).load(String.format(UrlAddress.IMAGE_HOST, resourceId)).into((ImageView) getView(R.id.image_view));
                    // Storing the id only after the server accepts it keeps the picker dialog
                    // available if registration fails.
                    mResourceId = resourceId;
                }else {
                    toast(getString(R.string.system_0194));
                }
            }

            @Override
            protected void onFail(int code,String msg) {

            }
        });
    }


    /**
     * Entry point for the picked image file; it only starts the upload chain.
     */
    public void operationFileResult(File file){
        uploadingImage(file);
    }

    /**
     * Asks for this pay type's stored code. A null data object leaves mResourceId as it was.
     */
    private void http(){
        Map<String, String> map = new HashMap<>();
        map.put("payCode",payType);
        OkHttpUtils.post().url(UrlAddress.URL_QUERY_PAY_CODE).
                params(map)
                .build().execute(new HttpArrayCallback<PayCodeData>(mContext) {

            @Override
            protected void onSuccess(PayCodeData data) {
                if(data.getData() != null){
                    mResourceId = data.getData().getResourceId();
                    // The id may come back null or empty. In that case no image is loaded and the
                    // dialog stays available.
                    if(StringUtil.checkStringNoNull(mResourceId)){
                        Glide.with(mContext).load(String.format(UrlAddress.IMAGE_HOST, mResourceId)).into((ImageView) getView(R.id.image_view));
                    }
                }
            }

            @Override
            protected void onFail(int code,String msg) {

            }
        });
    }





}
