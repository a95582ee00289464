/*
 * Shared log tag and the response status codes that decide success, session expiry or failure.
 */
package com.zhy.http.okhttp;

public class Constant {
    public static final String TAG = "selmetix";
    // 成功code
    public static final int SUCCEED_CODE = 200;
    // 失败code
    public static final int FAIL_CODE = 400;
    // 用户过期
    public static final int OVERDUE_CODE = 403;
}
