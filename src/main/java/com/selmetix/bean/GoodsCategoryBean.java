/*
 * Response wrapping a list of categories, each an id and name pair exposed through read-only
 * getters.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 商品分类列表。
 */
public class GoodsCategoryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
