package com.zhy.http.okhttp;

/**
 * 登录接口返回的用户，由 UserUtil 以 JSON 保存。data 是登录令牌（token）。
 */
public class User {
    // 登录令牌
    private String data;
    // 登录时间（毫秒）
    private String timestamp;
    // 登录保存天数
    private String saveTime;
    /**
     * Field names are the JSON keys Gson maps by; renaming one drops its value from saved users.
     */
    private String storeId;
    private String storeName;
    // "1" 为主账号
    private String level;
    private String isSeniorvip;
    private String openCode;
    private String is_remark;
    private String name;
    private String id;
    private String remark;

    /**
     * data, timestamp, saveTime, storeId and id have no setters and are filled only by Gson, from
     * the login reply or the saved JSON.
     */
    public String getData() {
        return data;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSaveTime() {
        return saveTime;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIsSeniorvip() {
        return isSeniorvip;
    }

    public void setIsSeniorvip(String isSeniorvip) {
        this.isSeniorvip = isSeniorvip;
    }

    public String getOpenCode() {
        return openCode;
    }

    public void setOpenCode(String openCode) {
        this.openCode = openCode;
    }

    public String getIs_remark() {
        return is_remark;
    }

    public void setIs_remark(String is_remark) {
        this.is_remark = is_remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
