/*
 * Holds a response whose data object carries a single resourceId string; nothing in this class
 * assigns the fields.
 */
package com.selmetix.bean.http;

/**
 * 收款码图片。
 */
public class PayCodeData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String resourceId;

        public String getResourceId() {
            return resourceId;
        }
    }
}
