/*
 * Single product detail response: base fields as strings, style and spec value lists typed as
 * SelectAttributeData.ValueList, and standerList rows that each pair one style value with one spec
 * value and carry price, code and stock. All members are read-only getters.
 */
package com.selmetix.bean.http;

import java.util.List;

/**
 * 单个商品的详情。
 */
public class GoodsData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String goodsCode;
        private String goodsClassId;
        private String className;
        private String resourceId;
        /**
         * stockPrice and retailPrice are separate string prices; parse each before use.
         */
        private String stockPrice;
        private String retailPrice;
        private String remark;
        /**
         * surplusNum and costNum are counts kept as strings.
         */
        private String surplusNum;
        private String costNum;
        /**
         * styleList and specList share one element type.
         */
        private List<SelectAttributeData.ValueList> styleList;
        private List<SelectAttributeData.ValueList> specList;
        /**
         * No initializer, so this stays null unless the response fills it; iterate only after a
         * null check.
         */
        private List<StanderList> standerList;

        public String getName() {
            return name;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public String getGoodsClassId() {
            return goodsClassId;
        }

        public String getClassName() {
            return className;
        }

        public String getResourceId() {
            return resourceId;
        }

        public String getStockPrice() {
            return stockPrice;
        }

        public String getRetailPrice() {
            return retailPrice;
        }

        public String getRemark() {
            return remark;
        }

        public String getSurplusNum() {
            return surplusNum;
        }

        public String getCostNum() {
            return costNum;
        }

        public List<SelectAttributeData.ValueList> getStyleList() {
            return styleList;
        }

        public List<SelectAttributeData.ValueList> getSpecList() {
            return specList;
        }

        public List<StanderList> getStanderList() {
            return standerList;
        }
    }

    public static class StanderList {
        private String id;
        /**
         * styleValue and specValue together identify the combination this row describes.
         */
        private String styleValue;
        private String specValue;
        private String price;
        private String coding;
        /**
         * Stock as a string; parse before comparing against a requested count.
         */
        private String stock;

        public String getId() {
            return id;
        }

        public String getStyleValue() {
            return styleValue;
        }

        public String getSpecValue() {
            return specValue;
        }

        public String getPrice() {
            return price;
        }

        public String getCoding() {
            return coding;
        }

        public String getStock() {
            return stock;
        }
    }
}
