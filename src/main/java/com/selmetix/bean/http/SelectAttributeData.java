/*
 * Holds a list of attributes, each with an id, a name and its own list of ValueList values. A
 * caller walks data, then each entry's getValueList, to reach the individual values.
 */
package com.selmetix.bean.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品属性（款式或规格）及其取值。
 */
public class SelectAttributeData {
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String name;
        private List<ValueList> valueList;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ValueList> getValueList() {
            return valueList;
        }
    }

    /**
     * One value of an attribute; its id is separate from the id of the Data that holds it.
     */
    public static class ValueList {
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
