/*
 * Stock in/out record list response nested as data, then list, then DList rows. Each row is flat:
 * goods code, name and image id, store name, operation and out type, count, price and the acting
 * SaasUser. OutInRecordData.Data has the same row fields plus remark and skuList.
 */
package com.selmetix.bean.http;

import java.util.List;

/**
 * 出入库记录列表。
 */
public class DeliveryRecordListData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DList> list;

        public List<DList> getList() {
            return list;
        }
    }

    public static class DList {
        private String id;
        private String createTime;
        private String goodsCode;
        private String goodsName;
        private String resourceId;
        private String storeName;
        /**
         * operationType and outType are kept as raw strings; turning them into labels is left to
         * the caller.
         */
        private String operationType;
        private String outType;
        private String totalNum;
        /**
         * Price as a string; parse before any arithmetic.
         */
        private String totalPrice;
        private SaasUser saasUser;

        public String getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getOperationType() {
            return operationType;
        }

        public String getOutType() {
            return outType;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public SaasUser getSaasUser() {
            return saasUser;
        }
    }

    /**
     * Carries account and contactPerson, unlike OutInRecordData.SaasUser, which has name,
     * contactPerson and level.
     */
    public static class SaasUser {
        private String account;
        private String contactPerson;

        public String getAccount() {
            return account;
        }

        public String getContactPerson() {
            return contactPerson;
        }
    }
}
