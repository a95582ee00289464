/*
 * Member list response that extends BaseBean, so it carries whatever BaseBean declares plus this
 * list of members with id, name, mobile and store id.
 */
package com.selmetix.bean;

import com.zhy.http.okhttp.BaseBean;
import java.util.List;

/**
 * 会员列表。
 */
public class VipManageBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * A string, so leading zeros and any formatting are kept as received.
         */
        private String mobile;
        private String storeId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getStoreId() {
            return storeId;
        }
    }
}
