package com.selmetix.bean;

/**
 * 商品信息
 */
public class GoodsInfoData {
}
