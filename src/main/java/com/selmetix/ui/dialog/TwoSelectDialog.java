/*
 * Shows a bottom sheet with two choice buttons, an optional third and a cancel. Cancel closes the
 * sheet itself. Every click, cancel included, is forwarded to the external listener, which decides
 * when a choice should close the sheet.
 */
package com.selmetix.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selmetix.R;

/**
 * 底部选择框：两个选项（默认 拍照 / 从相册选择）、一个默认隐藏的第三项和取消。
 * 选项点击转给外部监听，由调用方决定何时关闭；取消直接关闭。
 */
public class TwoSelectDialog extends BaseDialog {

    /**
     * 调用方在显示前放入的附带数据（如长按的条目）
     */
    public Message msg;

    public TwoSelectDialog(Context context) {
        super(context);
        // Pinned to the bottom at full screen width.
        initBottomLayout();
        setViewClick(R.id.dialog_type1_btn);
        setViewClick(R.id.dialog_type2_btn);
        // The third button is wired as well, so its clicks are forwarded once a caller makes it
        // visible.
        setViewClick(R.id.dialog_type3_btn);
        setViewClick(R.id.dialog_cancel_btn);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_two_select;
    }

    /**
     * 第一、第二个选项的文字
     */
    public TwoSelectDialog setBtnText(int type1Res, int type2Res) {
        ((TextView) getView(R.id.dialog_type1_btn)).setText(type1Res);
        ((TextView) getView(R.id.dialog_type2_btn)).setText(type2Res);
        // Returns the dialog for chaining.
        return this;
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses here but still falls through, so the outside listener also sees cancel
        // clicks.
        if (v.getId() == R.id.dialog_cancel_btn) {
            dismiss();
        }
        super.onClick(v);
    }
}
