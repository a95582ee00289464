/*
 * Wraps a response whose data object carries three money amounts as strings, nowadayMoney,
 * yestdayMoney and monthMoney, each behind a plain getter and setter.
 */
package com.selmetix.bean.http;

public class HomeSaleData {
    /**
     * Has no access modifier, unlike the private data field in GoodsListData, so classes in the
     * same package can read it directly. It is null until set.
     */
    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    public class Data {
        private String nowadayMoney;
        private String yestdayMoney;
        private String monthMoney;

        public String getNowadayMoney() {
            return nowadayMoney;
        }

        public void setNowadayMoney(String nowadayMoney) {
            this.nowadayMoney = nowadayMoney;
        }

        public String getYestdayMoney() {
            return yestdayMoney;
        }

        public void setYestdayMoney(String yestdayMoney) {
            this.yestdayMoney = yestdayMoney;
        }

        public String getMonthMoney() {
            return monthMoney;
        }

        public void setMonthMoney(String monthMoney) {
            this.monthMoney = monthMoney;
        }

    }
}
