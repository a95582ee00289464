/*
 * Transfer record response: a list of records, each with source and target store, quantity,
 * status, one goods entry and the operating user. Goods and OperationUser here are separate from
 * the same-named classes in OrderListData and OrderRecordData even where their fields match.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 调拨记录列表。
 */
public class TransfersRecordsData {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * operration 拼写与接口一致。
     */
    public static class Data {
        private String id;
        private String createTime;
        private String fromStoreName;
        private String toStore;
        private String toStoreName;
        /**
         * Quantity as a string; parse before adding records together.
         */
        private String totalNum;
        /**
         * The only field with a setter, so a record's status can be changed in place without
         * reloading the list.
         */
        private String status;
        private String operration;
        private Goods goods;
        /**
         * No initializer, so this stays null unless the response fills it; check before reading
         * its fields.
         */
        private OperationUser operationUser;

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getFromStoreName() {
            return fromStoreName;
        }

        public String getToStore() {
            return toStore;
        }

        public String getToStoreName() {
            return toStoreName;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOperration() {
            return operration;
        }

        public Goods getGoods() {
            return goods;
        }

        public OperationUser getOperationUser() {
            return operationUser;
        }
    }

    public static class Goods {
        private String name;
        private String goodsCode;
        private String resourceId;

        public String getName() {
            return name;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getResourceId() {
            return resourceId;
        }
    }

    public static class OperationUser {
        private String name;
        private String account;
        private String contactPerson;
        /**
         * A string here, unlike the int level in StaffManageBean.
         */
        private String level;

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getLevel() {
            return level;
        }
    }
}
