/*
 * Models a goods-list response: one Data object with summary figures (surplus number, cost number,
 * warning, return count) and a list of ReturnList records. Each record carries codes, prices,
 * stock counts, timestamps and spec references. Every field except cart_sum is a String behind a
 * plain getter and setter, so callers must parse any numbers themselves. ReturnList and Data are
 * inner, not static, classes, so each instance is tied to an enclosing GoodsListData.
 */
package com.selmetix.bean.http;

import java.util.ArrayList;

public class GoodsListData {
    /**
     * Null until setData is called or the field is filled from outside. getData returns it as is,
     * so callers must handle null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Replaces the whole Data object; nothing merges old and new values.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * One goods record. Its fields are private with getters and setters, except cart_sum, which is
     * public and has neither.
     */
    public class ReturnList {
        private String id;
        private String isEnable;
        private String stockNum;
        private String version;
        private String createBy;
        private String goodsClassId;
        private String goodsCode;
        private String name;
        //售价
        private String remark;
        private String resourceId;
        //原价
        private String retailPrice;
        private String sid;
        //成本价
        private String stockPrice;
        private String updateBy;
        private String createTime;
        private String updateTime;
        private String sold_number;
        private String total_stock_num;
        private String is_warning;
        private String level;
        private String tatal;
        private String onlyMoney;
        private String className;
        private String surplusNum;
        private String costNum;
        //分组ID
        private String standerList;
        //规格ID
        private String styleList;
        //规格值ID
        private String specList;
        /**
         * The only numeric field here and the only one accessed directly. It starts at 0 until
         * something assigns it, and it has no accessor pair.
         */
        public int cart_sum;

        /**
         * These accessors store and return references unchanged, with no parsing or validation.
         * Price and stock values stay text until a caller converts them.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(String isEnable) {
            this.isEnable = isEnable;
        }

        public String getStockNum() {
            return stockNum;
        }

        public void setStockNum(String stockNum) {
            this.stockNum = stockNum;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getCreateBy() {
            return createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy;
        }

        public String getGoodsClassId() {
            return goodsClassId;
        }

        public void setGoodsClassId(String goodsClassId) {
            this.goodsClassId = goodsClassId;
        }

        public String getGoodsCode() {
            return goodsCode;
        }

        public void setGoodsCode(String goodsCode) {
            this.goodsCode = goodsCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(String retailPrice) {
            this.retailPrice = retailPrice;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public String getStockPrice() {
            return stockPrice;
        }

        public void setStockPrice(String stockPrice) {
            this.stockPrice = stockPrice;
        }

        public String getUpdateBy() {
            return updateBy;
        }

        public void setUpdateBy(String updateBy) {
            this.updateBy = updateBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        /**
         * The snake_case fields keep their underscores in accessor names, such as getSold_number,
         * so renaming a field does not rename its getter and setter.
         */
        public String getSold_number() {
            return sold_number;
        }

        public void setSold_number(String sold_number) {
            this.sold_number = sold_number;
        }

        public String getTotal_stock_num() {
            return total_stock_num;
        }

        public void setTotal_stock_num(String total_stock_num) {
            this.total_stock_num = total_stock_num;
        }

        public String getIs_warning() {
            return is_warning;
        }

        public void setIs_warning(String is_warning) {
            this.is_warning = is_warning;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getTatal() {
            return tatal;
        }

        public void setTatal(String tatal) {
            this.tatal = tatal;
        }

        public String getOnlyMoney() {
            return onlyMoney;
        }

        public void setOnlyMoney(String onlyMoney) {
            this.onlyMoney = onlyMoney;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getSurplusNum() {
            return surplusNum;
        }

        public void setSurplusNum(String surplusNum) {
            this.surplusNum = surplusNum;
        }

        public String getCostNum() {
            return costNum;
        }

        public void setCostNum(String costNum) {
            this.costNum = costNum;
        }

        public String getStanderList() {
            return standerList;
        }

        public void setStanderList(String standerList) {
            this.standerList = standerList;
        }

        public String getStyleList() {
            return styleList;
        }

        public void setStyleList(String styleList) {
            this.styleList = styleList;
        }

        /**
         * Returns the spec-value string as stored. Together with standerList and styleList, it is
         * the record's only link to spec data, and nothing in this file ties it to SpecPageData.
         */
        public String getSpecList() {
            return specList;
        }

        public void setSpecList(String specList) {
            this.specList = specList;
        }
    }

    /**
     * Summary block of the response plus its goods list. returnList is null until set, so callers
     * should check it before iterating.
     */
    public class Data {
        private String surplusNumber;
        /**
         * A separate field from ReturnList.costNum; this code does not link the two.
         */
        private String costNum;
        private String warning;
        private String returnCount;
        /**
         * setReturnList keeps the given list itself, so later changes to that list show through
         * getReturnList.
         */
        private ArrayList<ReturnList> returnList;

        public String getReturnCount() {
            return returnCount;
        }

        public void setReturnCount(String returnCount) {
            this.returnCount = returnCount;
        }

        public String getCostNum() {
            return costNum;
        }

        public void setCostNum(String costNum) {
            this.costNum = costNum;
        }

        public String getWarning() {
            return warning;
        }

        public void setWarning(String warning) {
            this.warning = warning;
        }

        public String getSurplusNumber() {
            return surplusNumber;
        }

        public void setSurplusNumber(String surplusNumber) {
            this.surplusNumber = surplusNumber;
        }

        /**
         * Returns the stored list itself, not a copy, so callers that modify it change this
         * object's state.
         */
        public ArrayList<ReturnList> getReturnList() {
            return returnList;
        }

        /**
         * Stores the given reference. Passing null makes getReturnList return null afterwards.
         */
        public void setReturnList(ArrayList<ReturnList> returnList) {
            this.returnList = returnList;
        }
    }
}
