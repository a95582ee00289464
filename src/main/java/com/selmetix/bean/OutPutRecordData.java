/*
 * Declares an empty record type with no fields or methods.
 */
package com.selmetix.bean;

public class OutPutRecordData {
}
