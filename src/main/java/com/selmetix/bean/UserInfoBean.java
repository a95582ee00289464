/*
 * Profile response for the current account; every field, including level, VIP flag and end time,
 * is a string with a getter only.
 */
package com.selmetix.bean;

/**
 * 当前账号的资料。
 */
public class UserInfoBean {
    private DataBean data;

    /**
     * Explicit no-argument constructor; data stays null until filled.
     */
    public UserInfoBean() {
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String account;
        private String name;
        private String contactPerson;
        private String storeName;
        private String level;
        /**
         * A string flag, not a boolean, so callers compare its text.
         */
        private String isSeniorvip;
        /**
         * Kept as raw text; no date parsing happens here.
         */
        private String endTime;
        private String openCode;
        private String remark;

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getLevel() {
            return level;
        }

        public String getIsSeniorvip() {
            return isSeniorvip;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getOpenCode() {
            return openCode;
        }

        public String getRemark() {
            return remark;
        }
    }
}
