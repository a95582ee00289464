/*
 * Store list response; each entry has id, name and remark and can feed a picker through
 * getPickerViewText.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 门店列表。
 */
public class StoreListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String remark;

        /**
         * Explicit no-argument constructor, so an entry can be created empty.
         */
        public DataBean() {
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        // 选择器显示的文字
        public String getPickerViewText() {
            // Returns name unchanged, so the picker text always matches getName.
            return name;
        }
    }
}
