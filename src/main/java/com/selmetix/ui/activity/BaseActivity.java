/*
 * Base screen that every subclass builds on. onCreate applies the saved theme, inflates
 * activity_base, puts the subclass layout under the title bar, checks the static page list and
 * only then calls init. Helpers for views, navigation, dialogs and the store picker work on this
 * activity's own views. Photo, gallery and scan requests share onActivityResult, which routes
 * results by request code to operationFileResult or returnQrCameraData. The request helpers post
 * with the saved user token and report back through overridable hooks, or by writing the static
 * pageUrls and the saved user that later screens read.
 */
package com.selmetix.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.selmetix.APPlication;
import com.selmetix.ActivityManagement;
import com.selmetix.R;
import com.selmetix.bean.AuthorityListBean;
import com.selmetix.bean.UserInfoBean;
import com.selmetix.bean.http.MessageData;
import com.selmetix.bean.http.StoreListData;
import com.selmetix.ui.dialog.AffirmMessageDialog;
import com.selmetix.ui.dialog.LoadingDialog;
import com.selmetix.utils.UrlAddress;
import com.selmetix.utils.Versions;
import com.zhy.http.okhttp.BaseBean;
import com.zhy.http.okhttp.HttpArrayCallback;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.User;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.inter.BasicsActivityInter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有界面的基类：自带标题栏（back / title / menu），setContentLayoutId() 的布局放在标题栏下面。
 * 提供控件助手、跳转、加载框 / 提示框、门店选择器、拍照 / 相册 / 扫码，以及几个通用接口请求。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, BasicsActivityInter, OptionsPickerView.OnOptionsSelectListener {

    /** getPicFrom 的请求码：拍照 */
    public static final int PIC_FROM_CAMERA = 100;
    /** getPicFrom 的请求码：相册 */
    public static final int PIC_FROM_GALLERY = 200;

    /**
     * 当前账号可进入的页面（passController/selectPageUrl），未加载时为 null（不做限制）
     */
    protected static List<String> pageUrls;

    /**
     * 下一次 skip / skipResult 带过去的参数，用过即清空
     */
    protected Bundle bundleData;

    /**
     * Created on the first showLoadingMessage call and reused afterwards, so repeated calls work
     * on one dialog; onDestroy dismisses it if it is still showing.
     */
    private LoadingDialog loadingDialog;

    /**
     * Replaced by each getPickerView(list) call; the button listeners read this field when
     * clicked, so they act on whichever picker it holds at that moment.
     */
    private OptionsPickerView pickerView;

    /**
     * File the camera app was told to write to; onActivityResult checks that it exists and is
     * non-empty before passing it on.
     */
    private File cameraFile;

    /**
     * Request code of the pending scan, -1 when none is pending. It is checked before the photo
     * codes in onActivityResult, so a scan started with 100 or 200 is handled as a scan.
     */
    private int qrRequestCode = -1;

    /**
     * Layout inflated into base_content below the title bar; it is read once in onCreate.
     */
    protected abstract int setContentLayoutId();

    /**
     * Runs once per onCreate after the layout is in place and the page check has passed; it is
     * skipped when the page is refused.
     */
    protected abstract void init();

    /**
     * 本页面对应的权限路径；null、"" 或 "#" 表示不需要权限
     */
    protected String getJurString() {
        // The default null passes hasPageUrl, so only subclasses that override this method are
        // checked.
        return null;
    }

    /**
     * Returning false hides toolbar_layout; back and menu still get their click listeners.
     */
    protected boolean isShowTitleBar() {
        return true;
    }

    /**
     * clearCart() 清空购物车成功后回调
     */
    protected void clearCartReturn() {

    }

    /**
     * getPicFrom 拍照 / 选图得到的文件
     */
    protected void operationFileResult(File file) {

    }

    /**
     * openQrCamera 扫码得到的内容
     */
    protected void returnQrCameraData(int requestCode, String result) {

    }

    /**
     * 门店选择器的回调，options1 为所选门店在列表中的位置
     */
    @Override
    public void onOptionsSelect(int options1, int options2, int options3, View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the views inflated below
        // use it.
        setTheme(getSavedTheme());
        super.onCreate(savedInstanceState);
        // Registered before the page check, so a refused page is also in the list; finish leads to
        // onDestroy, which removes it.
        ActivityManagement.addActivity(this);
        setContentView(R.layout.activity_base);
        ViewGroup content = (ViewGroup) findViewById(R.id.base_content);
        // attachToRoot true adds the subclass layout directly into base_content, so its views are
        // found by findViewById on this activity.
        LayoutInflater.from(this).inflate(setContentLayoutId(), content, true);
        if (!isShowTitleBar()) {
            findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
        }
        findViewById(R.id.back).setOnClickListener(this);
        // onClick below handles only back; a subclass that overrides onClick, for example to use
        // menu, must handle back itself or call super.
        findViewById(R.id.menu).setOnClickListener(this);

        // 没有权限的页面不进入
        if (!hasPageUrl(getJurString())) {
            // On a refused page the toast is shown, the screen closes, and return skips both init
            // and the clearCart request.
            toast(getString(R.string.text_00012));
            finish();
            return;
        }
        init();
        // 调用方要求先清空购物车：请求返回后再 clearCartReturn()
        if (getIntent().getBooleanExtra("clearCart", false)) {
            // Runs after init, so the subclass is already set up before clearCartReturn can fire.
            clearCart();
        }
    }

    /**
     * BgSettingsActivity 保存的主题，只认三个主题，其它值用默认主题
     */
    private int getSavedTheme() {
        // Falls back to AppTheme when the app or its sp is missing. Any stored id other than the
        // three themes, for example the id of some other style, also becomes AppTheme.
        int styleId = R.style.AppTheme;
        APPlication app = APPlication.getInstance();
        if (app != null && app.sp != null) {
            styleId = app.sp.getInt("styleId", R.style.AppTheme);
        }
        if (styleId != R.style.AppTheme && styleId != R.style.AppTheme2 && styleId != R.style.AppTheme3) {
            styleId = R.style.AppTheme;
        }
        return styleId;
    }

    /**
     * Null, empty or "#", or a list that has not been loaded, lets the page open. A loaded list
     * decides by exact match, so an empty list refuses every page that has a path. Example: with
     * pageUrls ["a"] and jur "b" this returns false.
     */
    private boolean hasPageUrl(String jur) {
        if (jur == null || jur.length() == 0 || jur.equals("#") || pageUrls == null) {
            return true;
        }
        return pageUrls.contains(jur);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ActivityManagement.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only back is handled; any other id falls through with no effect.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    //---------------------------------------- 控件 ----------------------------------------

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // Unchecked cast to whatever type the caller assigns the result to. A wrong type throws
        // ClassCastException at the call site, and an id that is not in the layout gives null.
        return (T) findViewById(viewId);
    }

    /**
     * This method and the typed getters below only narrow getView; they return null for an id that
     * is not in the layout.
     */
    protected TextView getTextView(int viewId) {
        TextView view = getView(viewId);
        return view;
    }

    protected EditText getEditText(int viewId) {
        EditText view = getView(viewId);
        return view;
    }

    protected CheckBox getCheckBox(int viewId) {
        CheckBox view = getView(viewId);
        return view;
    }

    protected RadioButton getRadioButton(int viewId) {
        RadioButton view = getView(viewId);
        return view;
    }

    protected RadioGroup getRadioGroup(int viewId) {
        RadioGroup view = getView(viewId);
        return view;
    }

    protected ImageView getImageView(int viewId) {
        ImageView view = getView(viewId);
        return view;
    }

    /**
     * Like the other setters here, this does nothing when the id is not in the layout.
     */
    protected void setText(int viewId, CharSequence str) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(str);
        }
    }

    /**
     * An int argument picks this overload and is read as a string resource id, so numbers meant as
     * text must go through the CharSequence version.
     */
    protected void setText(int viewId, int res_id) {
        TextView view = getView(viewId);
        if (view != null) {
            view.setText(res_id);
        }
    }

    /**
     * 带 html 标签（如 &lt;font color&gt;）的文字
     */
    protected void setHtmlText(int viewId, String html) {
        TextView view = getView(viewId);
        if (view != null) {
            // A null html becomes empty text instead of being passed to Html.fromHtml.
            view.setText(Html.fromHtml(html == null ? "" : html));
        }
    }

    protected void setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    protected void setVisible(int viewId, boolean b) {
        View view = getView(viewId);
        if (view != null) {
            // false 为 GONE，不占位置
            view.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    protected void setViewClick(int viewId) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    protected void setImageResource(int viewId, int res_id) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(res_id);
        }
    }

    /**
     * Takes a resource id and does exactly what setImageResource does.
     */
    protected void setImageDrawable(int viewId, int res_id) {
        ImageView view = getView(viewId);
        if (view != null) {
            view.setImageResource(res_id);
        }
    }

    /**
     * 文字左边的图标
     */
    protected void setTextLeftImage(int viewId, int drawableRes) {
        TextView view = getView(viewId);
        if (view != null) {
            // setCompoundDrawables uses the drawable's bounds as they are, hence
            // getBoundedDrawable; the other three sides are cleared.
            view.setCompoundDrawables(getBoundedDrawable(drawableRes), null, null, null);
        }
    }

    /**
     * 标题栏右边 menu 的图标
     */
    protected void setMenuImage(int drawableRes) {
        setMenuImage(getBoundedDrawable(drawableRes));
    }

    /**
     * 标题栏右边 menu 的图标，null 为去掉图标
     */
    protected void setMenuImage(Drawable drawable) {
        TextView view = getView(R.id.menu);
        if (view != null) {
            // Only the right side is set; left, top and bottom are cleared.
            view.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 标题栏左边 back 的图标，null 为去掉返回箭头
     */
    protected void setBackImage(Drawable drawable) {
        TextView view = getView(R.id.back);
        if (view != null) {
            // Replaces the left drawable and clears the other sides; the click listener set in
            // onCreate stays in place.
            view.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 已设置好边界的图片，可直接用于 setCompoundDrawables
     */
    protected Drawable getBoundedDrawable(int drawableRes) {
        Drawable drawable = getResources().getDrawable(drawableRes);
        // Bounds run from 0,0 to the drawable's minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    protected void setListViewAdapter(int viewId, BaseAdapter adapter) {
        ListView view = getView(viewId);
        if (view != null) {
            view.setAdapter(adapter);
        }
    }

    protected void setRecyclerViewAdapter(int viewId, RecyclerView.Adapter adapter) {
        RecyclerView view = getView(viewId);
        if (view != null) {
            view.setAdapter(adapter);
        }
    }

    protected void setRecyclerViewLayoutManager(int viewId, RecyclerView.LayoutManager layoutManager) {
        RecyclerView view = getView(viewId);
        if (view != null) {
            view.setLayoutManager(layoutManager);
        }
    }

    protected void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void closeKeyboard() {
        // With no focused view, the decor view's window token is used, so the keyboard can still
        // be hidden.
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //---------------------------------------- 跳转 ----------------------------------------

    /**
     * 打开 activity，bundleData 不为空时作为参数带过去，然后清空
     */
    protected void skip(Class activity) {
        skip(activity, false);
    }

    /**
     * @param finish 是否同时关闭当前界面
     */
    protected void skip(Class activity, boolean finish) {
        // bundleData is cleared on every call, whether or not it was set, so each Bundle goes with
        // exactly one navigation through skip or skipResult.
        Intent intent = new Intent(this, activity);
        if (bundleData != null) {
            intent.putExtras(bundleData);
        }
        bundleData = null;
        startActivity(intent);
        // finish runs after startActivity, so the new screen is already requested when this one
        // closes.
        if (finish) {
            finish();
        }
    }

    protected void skipResult(Class activity, int requestCode) {
        Intent intent = new Intent(this, activity);
        if (bundleData != null) {
            intent.putExtras(bundleData);
        }
        bundleData = null;
        // The result returns to onActivityResult; a subclass that overrides it must call super so
        // photo and scan results are still routed.
        startActivityForResult(intent, requestCode);
    }

    protected void finish(int resultCode, Intent data) {
        // setResult comes before finish so the calling screen receives resultCode and data.
        setResult(resultCode, data);
        finish();
    }

    //---------------------------------------- 消息框 ----------------------------------------

    @Override
    public void showLoadingMessage() {
        showLoadingMessage(false);
    }

    /**
     * 已经显示时不再重复显示（连续请求会多次调用）
     */
    @Override
    public void showLoadingMessage(boolean cancelable) {
        // Nothing is shown on a finishing activity. cancelable is applied on every call, even when
        // the dialog is already showing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void closeLoadingMessage() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 可在任意线程调用，提示框在主线程显示
     */
    @Override
    public void showAffirmMessage(final String msg) {
        // runOnUiThread posts the work when called off the main thread. isFinishing is checked
        // inside the Runnable because the activity can finish before it runs. Each call makes a
        // new dialog, so two calls show two dialogs.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                new AffirmMessageDialog(BaseActivity.this).hideCancelBtn().show(msg);
            }
        });
    }

    /**
     * 退出登录：清除保存的用户，回到登录页并关闭其它界面
     */
    @Override
    public void outAccAction() {
        // Saving an empty User replaces the stored account. pageUrls goes back to null, so the
        // next login is unrestricted until selectPageUrl loads the list again.
        UserUtil.commitUser(new User());
        pageUrls = null;
        closeLoadingMessage();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts the login screen as the only activity of a cleared task;
        // the two finish calls then close whatever ActivityManagement still tracks, with this
        // screen closed last.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        ActivityManagement.finishExceptMyActivity(this);
        finish();
    }

    //---------------------------------------- 门店选择器 ----------------------------------------

    /**
     * 用门店列表建立选择器，选中后回调 onOptionsSelect
     */
    protected void getPickerView(List<StoreListData.Data> stores) {
        // Built with this activity as the select listener, so confirming calls onOptionsSelect. In
        // the custom layout the finish button calls returnData and then dismiss, while the cancel
        // button only dismisses and gives no callback.
        pickerView = new OptionsPickerView.Builder(this, this)
                .setLayoutRes(R.layout.store_list_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.returnData();
                                pickerView.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.dismiss();
                            }
                        });
                    }
                })
                .isDialog(false)
                .build();
        // Passes the list straight to the picker; an empty list gives a picker with nothing to
        // choose.
        pickerView.setPicker(stores);
    }

    /**
     * 门店列表还没加载时为空选择器
     */
    protected OptionsPickerView getPickerView() {
        // Builds an empty picker on first use; a later getPickerView(list) call replaces it with a
        // filled one.
        if (pickerView == null) {
            getPickerView(new ArrayList<StoreListData.Data>());
        }
        return pickerView;
    }

    //---------------------------------------- 拍照 / 相册 / 扫码 ----------------------------------------

    /**
     * @param type 100 拍照，200 相册；结果在 operationFileResult
     */
    public void getPicFrom(int type) {
        try {
            switch (type) {
                case PIC_FROM_CAMERA:
                    // Uses the external cache first and the internal cache when external storage
                    // is not available; the millisecond timestamp in the name puts each shot in a
                    // new file.
                    File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
                    cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                    // 相机应用直接写入该文件（file:// 地址，放开 StrictMode 的文件地址检查）
                    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                    startActivityForResult(camera, PIC_FROM_CAMERA);
                    break;
                case PIC_FROM_GALLERY:
                    Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pick.setType("image/*");
                    // The result comes back under PIC_FROM_GALLERY in onActivityResult.
                    startActivityForResult(pick, PIC_FROM_GALLERY);
                    break;
            }
        } catch (ActivityNotFoundException e) {
            // Thrown when no installed app handles the Intent; for the camera, cameraFile stays
            // set to the unused path.
            toast("没有可用的应用");
        }
    }

    /**
     * 打开扫码，结果在 returnQrCameraData(requestCode, 内容)
     */
    protected void openQrCamera(int requestCode) {
        // Stored before launching so onActivityResult can tell the scan result apart from photo
        // results.
        qrRequestCode = requestCode;
        try {
            // Action of the ZXing scanner app, which returns the scanned text in the SCAN_RESULT
            // extra.
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // Reset on failure so a later result with the same code is not treated as a scan.
            qrRequestCode = -1;
            toast("没有可用的扫码应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scan branch clears the pending code and always returns. A cancelled or empty scan
        // gives no callback, and photo handling is skipped even when the code is 100 or 200.
        if (requestCode == qrRequestCode) {
            qrRequestCode = -1;
            if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("SCAN_RESULT") != null) {
                returnQrCameraData(requestCode, data.getStringExtra("SCAN_RESULT"));
            }
            return;
        }
        // Cancelled camera or gallery requests end here without a callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PIC_FROM_CAMERA:
                // The camera writes into cameraFile and usually returns no data, so the file is
                // checked first. A non-empty file wins; otherwise a returned Uri is copied.
                if (cameraFile != null && cameraFile.exists() && cameraFile.length() > 0) {
                    operationFileResult(cameraFile);
                } else if (data != null && data.getData() != null) {
                    File file = copyToCache(data.getData());
                    if (file != null) {
                        operationFileResult(file);
                    }
                }
                break;
            case PIC_FROM_GALLERY:
                // Gallery results arrive as a Uri; copyToCache turns it into a File, and a null
                // from the copy means no callback.
                if (data != null && data.getData() != null) {
                    File file = copyToCache(data.getData());
                    if (file != null) {
                        operationFileResult(file);
                    }
                }
                break;
        }
    }

    /**
     * 把相册返回的 content 地址的内容复制成缓存文件
     */
    private File copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        File file = new File(getCacheDir(), "PIC_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A null stream returns before the output file is opened, so no empty file is created.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            // A FileNotFoundException from openInputStream is an IOException and also lands here.
            toast("读取图片失败");
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    //---------------------------------------- 通用请求 ----------------------------------------

    /**
     * 清空当前用户的购物车，成功后 clearCartReturn()
     */
    protected void clearCart() {
        Map<String, String> map = new HashMap<>();
        // The token is the saved user's data value. onFail is empty, so a failed request ends with
        // no clearCartReturn and no message from this method.
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_CLEAR_CART)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<BaseBean>(this) {
                    @Override
                    protected void onSuccess(BaseBean data) {
                        clearCartReturn();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    /**
     * 检查更新：服务器返回最新版本号（data），比当前版本新时提示
     */
    protected void checkUpdate() {
        // Sends this app's version name with type android; the data field of the response is read
        // as the newest version.
        final String current = Versions.getVersionName(this);
        Map<String, String> map = new HashMap<>();
        map.put("type", "android");
        map.put("version", current);
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_CHECK_UPDATE.trim())
                .params(map)
                .build()
                .execute(new HttpArrayCallback<MessageData>(this) {
                    @Override
                    protected void onSuccess(MessageData data) {
                        String latest = data.getData();
                        // Example: latest "1.2.10" against current "1.2.9" compares 10 with 9 in
                        // the third segment, returns 1 and shows the prompt. Equal or older
                        // versions go to the else branch.
                        if (latest != null && compareVersion(latest, current) > 0) {
                            showAffirmMessage("发现新版本 " + latest + "，请到应用市场更新");
                        } else if (!(BaseActivity.this instanceof MainActivity)) {
                            // 启动时的检查只提示新版本
                            toast("当前已是最新版本 " + current);
                        }
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    /**
     * 按 "." 分段比较版本号，a 新于 b 时大于 0
     */
    private static int compareVersion(String a, String b) {
        // Segments compare as integers, not as text, so "1.10" is newer than "1.9". Missing
        // segments count as 0 and unparsable ones also become 0 through parseInt, so "1.2" equals
        // "1.2.0". The first differing segment decides, and its difference is returned.
        String[] as = a.trim().split("\\.");
        String[] bs = (b == null ? "" : b.trim()).split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int x = i < as.length ? parseInt(as[i]) : 0;
            int y = i < bs.length ? parseInt(bs[i]) : 0;
            if (x != y) {
                return x - y;
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            // Trims first, then falls back to 0 for any text that is not an integer.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 重新读取用户信息并存入保存的用户
     */
    protected void updateUserInfo() {
        Map<String, String> map = new HashMap<>();
        // onSuccess reads the saved user again and overwrites only name, store name, level, senior
        // vip flag, open code and remark. It keeps the rest, such as the data value sent as token,
        // and then saves it. A null data object leaves the saved user unchanged.
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils
                .post()
                .url(UrlAddress.URL_USER_INFO)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<UserInfoBean>(this) {
                    @Override
                    protected void onSuccess(UserInfoBean data) {
                        UserInfoBean.DataBean info = data.getData();
                        if (info == null) {
                            return;
                        }
                        User user = UserUtil.getUser();
                        user.setName(info.getName());
                        user.setStoreName(info.getStoreName());
                        user.setLevel(info.getLevel());
                        user.setIsSeniorvip(info.getIsSeniorvip());
                        user.setOpenCode(info.getOpenCode());
                        user.setRemark(info.getRemark());
                        UserUtil.commitUser(user);
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }

    /**
     * 读取当前账号可进入的页面，供 getJurString 检查
     */
    protected void selectPageUrl() {
        Map<String, String> map = new HashMap<>();
        // Writes the static pageUrls shared by all screens, and a null list is stored as empty,
        // which refuses every page that has a path. Screens already open are not checked again,
        // since hasPageUrl only runs in onCreate, and onFail leaves the previous value in place.
        map.put("token", UserUtil.getUser().getData());
        OkHttpUtils
                .post()
                .url(UrlAddress.SELECT_PAGE_URL)
                .params(map)
                .build()
                .execute(new HttpArrayCallback<AuthorityListBean>(this) {
                    @Override
                    protected void onSuccess(AuthorityListBean data) {
                        pageUrls = data.getData() == null ? new ArrayList<String>() : data.getData();
                    }

                    @Override
                    protected void onFail(int code, String msg) {
                    }
                });
    }
}
