/*
 * Holds a response whose data object carries a status, a reason text in the field reson, and the
 * goods, style and spec names it refers to.
 */
package com.selmetix.bean.http;

/**
 * 下单前的库存校验。
 */
public class VerfiyOrderData {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * reson 拼写与接口一致。
     */
    public static class Data {
        /**
         * status is kept as a String; this class does not interpret its values.
         */
        private String status;
        private String reson;
        private String goodsName;
        private String styleName;
        private String specName;

        public String getStatus() {
            return status;
        }

        public String getReson() {
            return reson;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getStyleName() {
            return styleName;
        }

        public String getSpecName() {
            return specName;
        }
    }
}
