/*
 * Shows a centred confirm box with a message and affirm/cancel buttons. Either button closes the
 * dialog before the click is passed to the listener set through BaseDialog.
 */
package com.selmetix.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selmetix.R;

/**
 * 确认提示框：一段提示文字 + 取消 / 确定。任一按钮都会关闭对话框，再把点击转给外部监听。
 */
public class AffirmMessageDialog extends BaseDialog {

    public AffirmMessageDialog(Context context) {
        super(context);
        // Centred at 80% of the screen width.
        initCenterLayout();
        setViewClick(R.id.dialog_affirm_btn);
        setViewClick(R.id.dialog_cancel_btn);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_affirm_message;
    }

    /**
     * 按钮文字：确定按钮、取消按钮
     */
    public AffirmMessageDialog setBtnText(int affirmRes, int cancelRes) {
        ((TextView) getView(R.id.dialog_affirm_btn)).setText(affirmRes);
        ((TextView) getView(R.id.dialog_cancel_btn)).setText(cancelRes);
        // Returns the dialog so calls can be chained before show.
        return this;
    }

    /**
     * 只留确定按钮（用于单纯的提示）
     */
    public AffirmMessageDialog hideCancelBtn() {
        getView(R.id.dialog_cancel_btn).setVisibility(View.GONE);
        // The divider between the buttons is hidden too, leaving only the affirm button.
        getView(R.id.dialog_btn_line).setVisibility(View.GONE);
        return this;
    }

    /**
     * The string id is resolved through mContext and passed to show(String).
     */
    public void show(int messageRes) {
        show(mContext.getString(messageRes));
    }

    public void show(String message) {
        // The message is set before the window appears.
        setText(R.id.dialog_message_view, message);
        super.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_affirm_btn:
            case R.id.dialog_cancel_btn:
                // The dialog is dismissed first; super.onClick then forwards the click to the
                // outside listener.
                dismiss();
                break;
        }
        super.onClick(v);
    }
}
