/*
 * Profit statistics response: a single profit string plus a per-product ranking. LevelBean repeats
 * the fields of SellGoodsData.LevelBean as its own class.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 利润统计。
 */
public class SellProfitData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A string; parse before comparing or summing.
         */
        private String profit;
        private List<LevelBean> level;

        public String getProfit() {
            return profit;
        }

        public List<LevelBean> getLevel() {
            return level;
        }

        /**
         * 单个商品的排行；tatal 是全部商品的合计，用来算占比。
         */
        public static class LevelBean {
            private String name;
            private String resourceId;
            private String onlyMoney;
            /**
             * A double rather than a string, so it can divide a parsed onlyMoney directly; 0.0
             * when absent.
             */
            private double tatal;

            public String getName() {
                return name;
            }

            public String getResourceId() {
                return resourceId;
            }

            public String getOnlyMoney() {
                return onlyMoney;
            }

            public double getTatal() {
                return tatal;
            }
        }
    }
}
