package com.selmetix.bean;

/**
 * Describe:历史记录数据
 */

public class SalesHistoryData {
}
