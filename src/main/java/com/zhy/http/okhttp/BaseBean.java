package com.zhy.http.okhttp;

/**
 * 每个接口返回的公共部分：httpCode（200 成功，403 登录过期）和 msg。
 */
public class BaseBean {
    /**
     * Zero when the reply has no httpCode, since Gson leaves a missing primitive field at its
     * default.
     */
    private int httpCode;
    private String msg;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
