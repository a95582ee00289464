/*
 * Extends BaseBean and adds data as a string, so callers compare its text rather than a boolean.
 */
package com.selmetix.bean.http;

import com.zhy.http.okhttp.BaseBean;

/**
 * 只返回 "true"/"false" 的接口。
 */
public class MessageData extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
