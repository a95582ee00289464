/*
 * Holds a detail response for one record: header fields such as store names, creation time, total,
 * status and remark, plus one Goods, one OperationUser and a list of DList rows. Every value,
 * counts and prices included, is kept as a String, so callers parse numbers themselves. Nothing
 * here assigns the fields, so any field left unset stays null and callers must check before use.
 */
package com.selmetix.bean.http;

import java.util.List;

/**
 * 调拨单详情。
 */
public class TransferDatailData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String id;
        private String createTime;
        private String fromStoreName;
        private String toStore;
        private String toStoreName;
        /**
         * totalNum is a String, not a number; parse it before doing arithmetic.
         */
        private String totalNum;
        private String status;
        /**
         * Field name used as it stands; getOperration returns it.
         */
        private String operration;
        private String remark;
        private Goods goods;
        private OperationUser operationUser;
        private List<DList> list;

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

        public String getOperration() {
            return operration;
        }

        public String getRemark() {
            return remark;
        }

        public Goods getGoods() {
            return goods;
        }

        public OperationUser getOperationUser() {
            return operationUser;
        }

        public List<DList> getList() {
            return list;
        }
    }

    /**
     * Nested object under Data; getGoods returns null when it is unset.
     */
    public static class Goods {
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

    public static class OperationUser {
        private String name;
        private String contactPerson;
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

    /**
     * One row of the list under Data; outPrice and total are Strings like the header values and
     * need parsing for arithmetic.
     */
    public static class DList {
        private String standerId;
        private String style;
        private String spec;
        private String outPrice;
        private String total;

        public String getStanderId() {
            return standerId;
        }

        public String getStyle() {
            return style;
        }

        public String getSpec() {
            return spec;
        }

        public String getOutPrice() {
            return outPrice;
        }

        public String getTotal() {
            return total;
        }
    }
}
