/*
 * Static helpers for screen metrics, account checks on the current UserUtil user, runtime
 * permission requests and menu navigation. The screen getters cast the context to Activity, so
 * they, getScreenPixi and hasPermission need an Activity context. getScreenPixi caches its width
 * and height ratios in a static array after the first call. menuCommonSkip maps a menu label's
 * string resource id to the activity it opens.
 */
package com.selmetix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.selmetix.R;
import com.selmetix.ui.activity.AddGoodsActivity;
import com.selmetix.ui.activity.AddWarehouse;
import com.selmetix.ui.activity.ManageGoodsActivity;
import com.selmetix.ui.activity.MarketingReportActivity;
import com.selmetix.ui.activity.MoreMenuActivity;
import com.selmetix.ui.activity.OutPutRecordActivity;
import com.selmetix.ui.activity.SalesHistoryActivity;
import com.selmetix.ui.activity.SendSMSActivity;
import com.selmetix.ui.activity.StockControlActivity;
import com.selmetix.ui.activity.VipManageActivity;
import com.zhy.http.okhttp.UserUtil;
import com.zhy.http.okhttp.inter.BasicsActivityInter;

import java.util.ArrayList;
import java.util.List;

public class ActivityUtil {
    public static final int BAR_CODE=2002;//条形码
    public static final int QR_CODE=2003;//二维码

    /**
     * Static cache for getScreenPixi; once filled it is never recomputed, so later display changes
     * are not picked up.
     */
    private static float[] pixi;

    static public int getScreenWidth(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /***
     * 是否是主账号
     */
    public static boolean isMainAccc() {

        // True only when level is the string "1" and the store name equals the default-store
        // literal.
        String storeName = UserUtil.getUser().getStoreName();
        return UserUtil.getUser().getLevel().equals("1") && storeName.equals("默认门店");
    }

    /**
     * 是否是高级权限主账号
     */
    public static boolean isMainAccc2() {

        String storeName = UserUtil.getUser().getStoreName();
        // Same test as isMainAccc, plus getIsSeniorvip must equal the string "true".
        return UserUtil.getUser().getIsSeniorvip().equals("true") && UserUtil.getUser().getLevel().equals("1") && storeName.equals("默认门店");
    }

    static public int getScreenHeight(Context context) {
        WindowManager wm = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕大小跟设计图的比例
     *
     * @param context
     */
    public static float[] getScreenPixi(Context context) {


        if (pixi == null || pixi.length != 2) {
            // Defaults stay 1 and 1 if the package lookup fails. Otherwise each ratio is the
            // screen size over the manifest meta-data value: a 1080 px wide screen with
            // design_width 720 gives 1.5.
            pixi = new float[]{1f, 1f};
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                pixi[0] = 1.0f * getScreenWidth(context) / appInfo.metaData.getInt("design_width");
                pixi[1] = 1.0f * getScreenHeight(context) / appInfo.metaData.getInt("design_height");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return pixi;
    }

    /**
     * Returns true when the device SDK is below sdk_int or every listed permission is granted.
     * Otherwise it requests only the missing ones and returns false; the outcome reaches the
     * Activity's permission result callback under requestCode.
     */
    public static boolean hasPermission(Context context, List<String> check_permissions, int sdk_int, int requestCode) {
        if (Build.VERSION.SDK_INT >= sdk_int) {

            List<String> permissions = new ArrayList<>();
            String permission;
            for (int i = 0; i < check_permissions.size(); i++) {
                permission = check_permissions.get(i);
                if (ActivityCompat.checkSelfPermission(context, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(permission);
                }
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions((Activity) context, permissions.toArray(new String[0]), requestCode);
                return false;
            }

        }
        return true;
    }

    public static void menuCommonSkip(Context context, int res_id) {
        Class c = null;
        // The bundle is always attached, empty except for the AddWarehouse case.
        Bundle bundle = new Bundle();
        switch (res_id) {
            case R.string.system_0006:
                c = AddGoodsActivity.class;
                break;
            case R.string.system_0008:
                c = ManageGoodsActivity.class;
                break;
            case R.string.system_0009:
                bundle.putBoolean("clearCart", true);
                c = AddWarehouse.class;
                break;
            case R.string.system_0010:
                c = SalesHistoryActivity.class;
                break;
            case R.string.system_0011:
                c = MarketingReportActivity.class;
                break;
            case R.string.system_0012:
                c = OutPutRecordActivity.class;
                break;
            case R.string.system_0013:
                c = VipManageActivity.class;
                break;
            case R.string.system_0014:
                c = StockControlActivity.class;
                break;
            case R.string.system_0015:
                c = SendSMSActivity.class;
                break;
            case R.string.system_0022:
                c = MoreMenuActivity.class;
                break;
            default:
                ((BasicsActivityInter) context).showAffirmMessage("系统开发中，敬请期待");
                break;
        }
        if (c != null) {
            Intent intent = new Intent(context, c);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Converts using the display density and truncates: 10 dp at density 3 gives 30 px.
     */
    public static int dp2px(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
