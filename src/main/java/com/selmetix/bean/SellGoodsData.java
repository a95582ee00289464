/*
 * Sales statistics response: totals as strings plus a per-product ranking in level. Totals must be
 * parsed before use, while each level entry carries the grand total in tatal as a double.
 */
package com.selmetix.bean;

import java.util.List;

/**
 * 销售统计。
 */
public class SellGoodsData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String totalMoney;
        private String orderNum;
        private String goodsNum;
        /**
         * Same entry shape as SellProfitData.LevelBean but a separate type, so the two cannot be
         * passed for one another.
         */
        private List<LevelBean> level;

        public String getTotalMoney() {
            return totalMoney;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getGoodsNum() {
            return goodsNum;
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
             * Defaults to 0.0 when absent. Share example: onlyMoney "30" parsed to 30.0 over tatal
             * 120.0 gives 0.25.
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
