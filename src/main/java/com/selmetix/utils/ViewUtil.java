package com.selmetix.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * Narrows every tab of the TabLayout to the width of its text and centres it in an equal share
     * of the row with margins, so the indicator under a tab is as wide as the title. Posted, so it
     * runs after the tabs have been added.
     */
    public static void reflex(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The private field is looked up on getClass(), so it must be TabLayout
                    // itself; a subclass does not declare it, and then the tabs are left
                    // unchanged.
                    Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
                    field.setAccessible(true);
                    LinearLayout mTabStrip = (LinearLayout) field.get(tabLayout);
                    int count = mTabStrip.getChildCount();
                    if (count == 0) {
                        return;
                    }
                    // 每个标签占等宽的一格，标签本身只有文字宽，左右边距各占剩余的一半
                    int total = mTabStrip.getWidth() > 0 ? mTabStrip.getWidth()
                            : tabLayout.getResources().getDisplayMetrics().widthPixels;
                    // Example: a 1080 px row and 4 tabs give a cell of 270; a 120 px title gets
                    // margins of 75 and 75.
                    int cell = total / count;
                    for (int i = 0; i < count; i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        TextView textView = findText(tabView);
                        if (textView == null) {
                            continue;
                        }
                        int width = (int) Math.ceil(textView.getPaint().measureText(textView.getText().toString()));
                        // Empty titles and titles that fill their whole cell keep the default
                        // layout.
                        if (width == 0 || width >= cell) {
                            continue;
                        }
                        // Without padding the tab is only as wide as its text.
                        tabView.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        params.width = width;
                        // Weight 0 so the fixed width holds instead of the strip sharing space out
                        // by weight.
                        params.weight = 0;
                        params.leftMargin = (cell - width) / 2;
                        // The right margin takes the odd pixel, so each tab still fills its cell
                        // exactly.
                        params.rightMargin = cell - width - params.leftMargin;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 标签里的标题：标签本身或它的第一个 TextView 子项
    private static TextView findText(View view) {
        // Depth first: the first TextView found is measured as the title.
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView t = findText(group.getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
