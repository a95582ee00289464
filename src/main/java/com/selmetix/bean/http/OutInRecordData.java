/*
 * Stock in/out document detail response. Data repeats the row fields of
 * DeliveryRecordListData.DList, adds remark, and lists per style and spec lines in skuList; the
 * acting user is a SaasUser with name, contactPerson and level. Every amount and count is a
 * string.
 */
package com.selmetix.bean.http;

import java.util.List;

/**
 * 出入库单详情。
 */
public class OutInRecordData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String createTime;
        private String goodsCode;
        private String goodsName;
        private String resourceId;
        private String storeName;
        private String operationType;
        /**
         * operationType and outType are raw strings; no mapping happens here.
         */
        private String outType;
        /**
         * totalNum and totalPrice are document-level strings; each SkuList line carries its own
         * totalNum.
         */
        private String totalNum;
        private String totalPrice;
        private String remark;
        private SaasUser saasUser;
        /**
         * No initializer, so this stays null unless the response fills it; check before iterating.
         */
        private List<SkuList> skuList;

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

        public String getRemark() {
            return remark;
        }

        public SaasUser getSaasUser() {
            return saasUser;
        }

        public List<SkuList> getSkuList() {
            return skuList;
        }
    }

    public static class SkuList {
        private String id;
        private String styleName;
        private String specName;
        /**
         * purchasePrice and actualUnitPrice are two separate string prices for the same line;
         * parse each before use.
         */
        private String purchasePrice;
        private String actualUnitPrice;
        private String totalNum;

        public String getId() {
            return id;
        }

        public String getStyleName() {
            return styleName;
        }

        public String getSpecName() {
            return specName;
        }

        public String getPurchasePrice() {
            return purchasePrice;
        }

        public String getActualUnitPrice() {
            return actualUnitPrice;
        }

        public String getTotalNum() {
            return totalNum;
        }
    }

    public static class SaasUser {
        private String name;
        private String contactPerson;
        /**
         * A string, as in OrderRecordData.OperationUser.
         */
        private String level;

        public String getName() {
            return name;
        }

        public String getContactPerson() {
            return contactPerson;
        }

        public String getLevel() {
            return level;
        }
    }
}
