package com.zhy.http.okhttp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串检查与金额格式化。
 */
public class StringUtil {

    /**
     * 有内容时为 true：不为 null，去掉首尾空白后不为空。
     */
    public static boolean checkStringNoNull(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * 保留两位小数，如 12 -> "12.00"。
     */
    public static String fromTowDecimal(float f) {
        // Goes through the float's decimal text, so 2.345f becomes "2.35" rather than rounding its
        // binary value down.
        return new BigDecimal(String.valueOf(f)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static String fromTowDecimal(String s) {
        // Throws NumberFormatException on text that is not a number and NullPointerException on
        // null.
        return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 大陆手机号：11 位数字，以 1 开头。
     */
    public static boolean isPhoneNumValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
