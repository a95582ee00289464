/*
 * Response wrapping one list of path strings, null when absent.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 当前账号可用的功能路径（如 "/management/management"）。
 */
public class AuthorityListBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
