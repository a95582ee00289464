/*
 * Response wrapping a list of entries that carry only an id string.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 增值服务（升级套餐）列表，只用到 id。
 */
public class GoodsIdBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
