// Stand-in for AndroidAutoLayout's AutoUtils (not served by any registry here): only what this app calls.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {
    private static final String KEY_DESIGN_WIDTH = "design_width";

    /**
     * Scales the view's own fixed width/height, margins, padding and (for a TextView) text size by
     * screen width / design_width. Children are left alone. Without design_width meta-data nothing
     * changes.
     */
    public static void auto(View view) {
        if (view == null) {
            return;
        }
        float ratio = ratio(view.getContext());
        if (ratio <= 0 || ratio == 1f) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) {
                lp.width = scale(lp.width, ratio);
            }
            if (lp.height > 0) {
                // Heights and all margins and padding are scaled by the width ratio here, whereas
                // AndroidAutoLayout scales heights, top and bottom margins and vertical padding by
                // screen height / design_height.
                lp.height = scale(lp.height, ratio);
            }
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = scale(mlp.leftMargin, ratio);
                mlp.topMargin = scale(mlp.topMargin, ratio);
                mlp.rightMargin = scale(mlp.rightMargin, ratio);
                mlp.bottomMargin = scale(mlp.bottomMargin, ratio);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(scale(view.getPaddingLeft(), ratio), scale(view.getPaddingTop(), ratio),
                scale(view.getPaddingRight(), ratio), scale(view.getPaddingBottom(), ratio));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ratio);
        }
    }

    private static int scale(int px, float ratio) {
        return Math.round(px * ratio);
    }

    /** screen width / design_width, or 0 when the meta-data is missing. */
    private static float ratio(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta == null || !meta.containsKey(KEY_DESIGN_WIDTH)) {
                return 0;
            }
            int designWidth = meta.getInt(KEY_DESIGN_WIDTH);
            if (designWidth <= 0) {
                return 0;
            }
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            return screenWidth / (float) designWidth;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
