/*
 * Response wrapping a list of entries that each carry only a resourceId string.
 */
package com.selmetix.bean.http;

import java.util.List;

/**
 * 首页轮播图。
 */
public class IndexImageData {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String resourceId;

        public String getResourceId() {
            return resourceId;
        }
    }
}
