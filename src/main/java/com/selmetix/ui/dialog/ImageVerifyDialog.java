/*
 * Runs an image-click check: Glide loads a verify image, set by a width and a time-based id, into
 * an ImageClickVerifyView, and clicks on the view are enabled only once the image has loaded. When
 * the view reports its click data through onResult, the phone, that data, the width and the id are
 * posted as one JSON string to the verify address. A response of "true" notifies
 * OnVerifyOkListener and dismisses; any other answer shows an affirm message on the base activity.
 * The refresh button loads a new image but is ignored while its rotate animation runs.
 */
package com.selmetix.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selmetix.R;
import com.selmetix.bean.http.MessageData;
import com.selmetix.ui.view.ImageClickVerifyView;
import com.selmetix.utils.UrlAddress;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class ImageVerifyDialog extends BaseDialog implements ImageClickVerifyView.OnVerifyResultListener, Animation.AnimationListener {
    OnVerifyOkListener onVerifyOkListener;

    Animation animation;

    public ImageVerifyDialog(Context context) {
        super(context);
        initCenterLayout();
        imageView = (ImageClickVerifyView) getView(R.id.image_view);
        // The constructor loads an image before any phone is set; show(String) sets the phone and
        // loads a fresh image again.
        updateImage();

        setViewClick(R.id.refresh_btn);

        animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        animation.setAnimationListener(this);

    }

    public void show(String phone){
        this.phone=phone;
        updateImage();
        super.show();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.refresh_btn:
                // isAnima is set by the animation listener, so a tap during the spin is ignored
                // instead of requesting another image.
                if (!isAnima) {
                    updateImage();
                    getView(R.id.refresh_btn).startAnimation(animation);
                }
                break;
        }

    }

    ImageClickVerifyView imageView;

    public void updateImage() {
        // Clicks stay disabled until onResourceReady, so the user cannot answer against a missing
        // or replaced image.
        imageView.setAllowClick(false);
        width = 320;
        // stateVerify sends this id with the answer, so it must match the image currently shown;
        // it is rebuilt from the current time in milliseconds on every load.
        id = "code"+System.currentTimeMillis();
        imageView.updateData();

        // The width, as a string, fills the first placeholder of URL_VERIFY_IMAGE and the id fills
        // the second.
        String url = String.format(UrlAddress.URL_VERIFY_IMAGE, width + "",id);
        Glide.with(mContext).load(url).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                imageView.setAllowClick(false);
                // Returning false in both callbacks lets Glide continue its normal handling of the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                imageView.setAllowClick(true);
                return false;
            }
        }).into(imageView);
        // The listener is attached again on every load and always points at this dialog's
        // onResult.
        imageView.setOnVerifyResultListener(this);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_image_verify;
    }

    private String verify_data;
    private int width;
    private String id;
    private String phone;
    @Override
    public void onResult(String data) {
        // Each result triggers a verify request at once, using the phone, width and id current at
        // that moment.
        verify_data = data;
        stateVerify();
    }

    private void stateVerify() {
        String url = UrlAddress.URL_VERIFY_CODE;
        Map<String, String> map = new HashMap<String, String>();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("phone", phone);
        jsonObj.put("code", verify_data);
        jsonObj.put("width", width);
        jsonObj.put("id",id);

        // The whole JSON object travels as one form field named jsonObj rather than as a request
        // body.
        map.put("jsonObj", jsonObj.toJSONString());
        OkHttpUtils.post().url(url).params(map).build().execute(new HttpArrayCallback<MessageData>(mContext) {
            @Override
            protected void onSuccess(MessageData data) {
                // Anything other than the exact string "true" counts as a failed check and keeps
                // the dialog open.
                if (data.getData().equals("true")) {
                    if (onVerifyOkListener != null) {
                        onVerifyOkListener.onVerifyEnd(true);
                    }
                    dismiss();

                } else {
                    getBaseActivity().showAffirmMessage(mContext.getString(R.string.text_00009));
                }

            }

            @Override
            protected void onFail(int code, String msg) {

            }
        });


    }

    /**
     * True from the start of the refresh animation until its end; it blocks a further refresh.
     */
    private boolean isAnima = false;

    @Override
    public void onAnimationStart(Animation animation) {
        isAnima = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        isAnima = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void setOnVerifyOkListener(OnVerifyOkListener onVerifyOkListener) {
        this.onVerifyOkListener = onVerifyOkListener;
    }

    public interface OnVerifyOkListener {
        void onVerifyEnd(boolean isOk);
    }

}
