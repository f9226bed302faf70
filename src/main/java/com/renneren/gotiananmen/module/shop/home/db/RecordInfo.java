/*
 * Holds one saved search term, the only field that RecordDao reads or writes.
 */
package com.renneren.gotiananmen.module.shop.home.db;

public class RecordInfo {
    public String recordName;
}
