/*
 * Sales history response nested as data, then list; each DList pairs one Order summary with the
 * Goods it concerns. Order totals are strings and need parsing before arithmetic.
 */
package com.selmetix.bean.http;

import java.util.List;

/**
 * 销售历史。
 */
public class OrderListData {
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
        /**
         * order and goods have no initializer, so either stays null unless the response fills it.
         */
        private Order order;
        private Goods goods;

        public Order getOrder() {
            return order;
        }

        public Goods getGoods() {
            return goods;
        }
    }

    public static class Order {
        private String id;
        private String storeId;
        private String createTime;
        private String totalNum;
        /**
         * Money as a string, e.g. "25.00" parses with Double.parseDouble to 25.0.
         */
        private String totalMoney;

        public String getId() {
            return id;
        }

        public String getStoreId() {
            return storeId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getTotalMoney() {
            return totalMoney;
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
}
