package com.selmetix.bean;

/**
 * 微信支付下单的返回；界面直接解析原始 JSON，这里不需要字段。
 */
public class WxPayBean {
}
