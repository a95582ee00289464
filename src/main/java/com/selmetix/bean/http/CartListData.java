/*
 * Cart response grouped by product: each Data pairs one Goods with its DList rows, one row per
 * chosen style and spec. Prices and counts are all strings, so totals need parsing, e.g.
 * Double.parseDouble("12.50") gives 12.5, while a null value throws.
 */
package com.selmetix.bean.http;

import java.util.List;

/**
 * 购物车：按商品分组，每组是所选的款式规格。
 */
public class CartListData {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private Goods goods;
        private List<DList> list;

        public Goods getGoods() {
            return goods;
        }

        public List<DList> getList() {
            return list;
        }
    }

    public static class Goods {
        private String id;
        private String name;
        private String goodsCode;
        private String resourceId;
        /**
         * Belongs to the product; each DList row carries its own realPrice.
         */
        private String retailPrice;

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

        public String getRetailPrice() {
            return retailPrice;
        }
    }

    public static class DList {
        private String id;
        /**
         * Kept apart from the row's own id.
         */
        private String standerId;
        private String styleName;
        private String specName;
        private String realPrice;
        /**
         * Count as a string; parse before summing rows.
         */
        private String totalNum;

        public String getId() {
            return id;
        }

        public String getStanderId() {
            return standerId;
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
    }
}
