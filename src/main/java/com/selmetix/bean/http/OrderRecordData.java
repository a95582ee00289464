/*
 * Sale order detail response. Data holds order totals, pay type and the related user, member,
 * sales and store objects, then pfOrders, one per product, each with its saasGoods and the
 * detailss lines for chosen styles and specs. Each line has its own count and money, so totals
 * exist at two levels, and every amount is a string.
 */
package com.selmetix.bean.http;

import java.util.List;

/**
 * 销售单详情。
 */
public class OrderRecordData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String createTime;
        /**
         * A raw string; turning it into a label is left to the caller.
         */
        private String payType;
        /**
         * Order-level totals, next to the per-line totalMoney and totalNum in Detailss; both
         * levels are strings to parse.
         */
        private String totalMoney;
        private String totalNum;
        private OperationUser operationUser;
        /**
         * Nested objects have no initializer, so each stays null unless the response fills it;
         * read their fields only after a null check.
         */
        private SaasMember saasMember;
        private SaasSales saasSales;
        private SaasStore saasStore;
        private List<PfOrders> pfOrders;

        public String getCreateTime() {
            return createTime;
        }

        public String getPayType() {
            return payType;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public OperationUser getOperationUser() {
            return operationUser;
        }

        public SaasMember getSaasMember() {
            return saasMember;
        }

        public SaasSales getSaasSales() {
            return saasSales;
        }

        public SaasStore getSaasStore() {
            return saasStore;
        }

        public List<PfOrders> getPfOrders() {
            return pfOrders;
        }
    }

    /**
     * detailss 拼写与接口一致。
     */
    public static class PfOrders {
        private SaasGoods saasGoods;
        private List<Detailss> detailss;

        public SaasGoods getSaasGoods() {
            return saasGoods;
        }

        public List<Detailss> getDetailss() {
            return detailss;
        }
    }

    public static class SaasGoods {
        private String id;
        private String name;
        private String goodsCode;
        private String resourceId;

        public String getId() {
            return id;
        }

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

    public static class Detailss {
        private String id;
        private String styleName;
        private String specName;
        /**
         * realPrice, totalNum and totalMoney are all stored strings; nothing here computes one
         * from the others.
         */
        private String realPrice;
        private String totalNum;
        private String totalMoney;

        public String getId() {
            return id;
        }

        public String getStyleName() {
            return styleName;
        }

        public String getSpecName() {
            return specName;
        }

        public String getRealPrice() {
            return realPrice;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getTotalMoney() {
            return totalMoney;
        }
    }

    /**
     * Same fields as TransfersRecordsData.OperationUser but a separate type; level is a string.
     */
    public static class OperationUser {
        private String name;
        private String account;
        private String contactPerson;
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

    public static class SaasMember {
        private String name;
        private String mobile;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }

    /**
     * SaasSales and SaasStore each expose only a name.
     */
    public static class SaasSales {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class SaasStore {
        private String name;

        public String getName() {
            return name;
        }
    }
}
