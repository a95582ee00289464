/*
 * Base for the app's dialogs. The constructor removes the title and loads the subclass layout. The
 * class also offers null-checked view helpers, two window placements (centred or bottom) and a
 * click chain in which subclass onClick runs before the optional external listener.
 */
package com.selmetix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetix.ui.activity.BaseActivity;

/**
 * 对话框基类：构造时装入 getContentViewId() 的布局（无标题）。
 * 通过 setViewClick 注册的点击先交给 onClick，再转给 setOnClickListener 设置的监听。
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for resources, toasts and getBaseActivity.
     */
    protected Context mContext;

    /**
     * Optional. While null, clicks reach only the subclass handling.
     */
    private View.OnClickListener onClickListener;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getContentViewId runs during the base constructor, before subclass fields are set, so it
        // must return an id without using instance fields.
        setContentView(getContentViewId());
    }

    protected abstract int getContentViewId();

    /**
     * 居中显示，宽度为屏幕宽度的 80%
     */
    protected void initCenterLayout() {
        Window window = getWindow();
        // With no window, the default size and gravity are left as they are.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a 1080 px wide screen gives a width of 864 px.
        lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Changes to lp only take effect once they are written back here.
        window.setAttributes(lp);
    }

    /**
     * 贴底显示，宽度占满屏幕
     */
    protected void initBottomLayout() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, with the height following the content.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public View getView(int viewId) {
        return findViewById(viewId);
    }

    protected EditText getEditText(int viewId) {
        return (EditText) findViewById(viewId);
    }

    /**
     * A missing id is skipped, so a layout without that view does not crash.
     */
    protected void setViewClick(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    /**
     * The view found must be a TextView; a missing id is skipped.
     */
    protected void setText(int viewId, String str) {
        TextView view = (TextView) findViewById(viewId);
        if (view != null) {
            view.setText(str);
        }
    }

    protected void setHtmlText(int viewId, String html) {
        TextView view = (TextView) findViewById(viewId);
        if (view != null) {
            // A null html value shows as empty text.
            view.setText(Html.fromHtml(html == null ? "" : html));
        }
    }

    protected void toast(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * mContext 必须是 BaseActivity，否则强转失败
     */
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) mContext;
    }

    /**
     * 额外的点击监听：对话框自己的 onClick 执行后再调用它
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Subclasses handle their own buttons first and then call super to reach this external
        // listener.
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
