/*
 * Holds a list of entries with an id and a name.
 */
package com.selmetix.bean.http;

import java.util.List;

/**
 * 门店列表。
 */
public class StoreListData {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String name;

        public Data() {
        }

        /**
         * Builds an entry with only a name and leaves id null; getPickerViewText returns the same
         * name as getName.
         */
        public Data(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        // 选择器显示的文字
        public String getPickerViewText() {
            return name;
        }
    }
}
