/*
 * Content-sized popup for the SMS sign layout, dropped below follow_view. It is shifted right by
 * half that view's measured width and raised by the truncated product of 100 and pixi_height.
 */
package com.selmetix.ui.popup_window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selmetix.R;

public class SMSSignPopupWindow extends BasePopupWindow {
ImageView image_view= (ImageView) getView(R.id.image_view);
    public SMSSignPopupWindow(Context mContext, View follow_view) {
        super(mContext, follow_view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {
        showAsDropDown(follow_view, follow_view.getMeasuredWidth()/2, -(int) (100*pixi_height));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.layout_sms_sign;
    }
}
