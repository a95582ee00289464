/*
 * Shows a single text field whose title, hint, input type, maximum length and initial text are set
 * with chained setters before showing. A show overload can store an android.os.Message, which is
 * handed to OnAffirmReturnTextListener together with the entered text on confirm. The listener
 * decides the outcome through its boolean return; when it returns true, the stored message is
 * released. Confirming an empty field shows a toast instead, clear empties the field, and cancel
 * dismisses.
 */
package com.selmetix.ui.dialog;

import android.content.Context;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.selmetix.R;

public class CommonEditViewDialog extends BaseDialog {

    public CommonEditViewDialog(Context context) {
        super(context);
        initCenterLayout();
        setViewClick(R.id.dialog_cancel_btn);
        setViewClick(R.id.dialog_affirm_btn);
        setViewClick(R.id.dialog_clear_btn);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_add_salesman;
    }

    public CommonEditViewDialog setTitleText(int res) {
        // Resolves the resource id to a string and delegates, so both overloads end in the same
        // setText call.
        return setTitleText(mContext.getResources().getString(res));
    }

    public CommonEditViewDialog setTitleText(String title) {
        setText(R.id.title_view, title);
        return this;
    }
    public CommonEditViewDialog setEditHintText(int res) {
        setEditHintText(mContext.getResources().getString(res));
        return this;
    }

    public CommonEditViewDialog setEditText(int res) {
        setEditText(mContext.getResources().getString(res));
        return this;
    }

    public CommonEditViewDialog setEditText(String str) {
        getEditText(R.id.dialog_edit_view).setText(str);
        return this;
    }

    public CommonEditViewDialog setEditInputTyp(int type) {
        getEditText(R.id.dialog_edit_view).setInputType(type);
        return this;
    }

    public CommonEditViewDialog setEditHintText(String str) {
        getEditText(R.id.dialog_edit_view).setHint(str);
        return this;
    }

    public CommonEditViewDialog setEditMaxLength(int length) {
        // setFilters replaces the whole filter array, so any filter set earlier on this field is
        // dropped.
        getEditText(R.id.dialog_edit_view).setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        return this;
    }

    /**
     * Message passed to the most recent show(Message) or show(String, Message); plain show(String)
     * keeps whatever is already stored.
     */
    private Message returnMessage;

    public void show(Message msg) {
        returnMessage = msg;
        super.show();
    }
    public void show(String text,Message msg) {
        returnMessage = msg;
        show(text);
    }
    public void show(String text) {

        // The text is written after super.show(), so it overwrites anything setEditText put in the
        // field earlier.
        super.show();
        EditText editText=  (EditText)getView( R.id.dialog_edit_view);
        editText.setText(text);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.dialog_affirm_btn:
                // With no listener set, confirm does nothing: no toast and no dismiss.
                if (onAffirmReturnTextListener != null) {
                    EditText editText = (EditText) getView(R.id.dialog_edit_view);
                    String text = editText.getText().toString();
                    // Only a zero-length field is rejected; a field holding just spaces passes and
                    // reaches the listener.
                    if (text.length() > 0) {
                        // Once the listener accepts the text, the pending message is released.
                        if (onAffirmReturnTextListener.affirmReturnTextListener(text, returnMessage)) {
                            // Once obj and the field are cleared, a later confirm passes null as
                            // the message unless show is called again with a new one.
                            if (returnMessage != null) {
                                returnMessage.obj = null;
                                returnMessage = null;
                            }

                        }

                    } else {
                        toast(mContext.getString(R.string.system_0089));
                    }

                }
                break;
            case R.id.dialog_cancel_btn:
                dismiss();
                break;
            case R.id.dialog_clear_btn:
                getEditText( R.id.dialog_edit_view).setText("");
                break;

        }

    }

    OnAffirmReturnTextListener onAffirmReturnTextListener;

    public OnAffirmReturnTextListener getOnAffirmReturnTextListener() {

        return onAffirmReturnTextListener;
    }

    public void setOnAffirmReturnTextListener(OnAffirmReturnTextListener onAffirmReturnTextListener) {
        this.onAffirmReturnTextListener = onAffirmReturnTextListener;
    }
    /**
     * Return true to accept the text; false leaves the stored message in place for a later
     * confirm.
     */
    public interface OnAffirmReturnTextListener {
        boolean affirmReturnTextListener(String text,Message msg);
    }

}
