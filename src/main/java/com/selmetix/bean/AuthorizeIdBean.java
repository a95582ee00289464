/*
 * Response wrapping a plain list of module id strings.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 某员工已有的功能模块 id。
 */
public class AuthorizeIdBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
