/*
 * Holds a message, an integer code and a data block with count, money and shop strings.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class FreightEntry {

    public DataBean data;
    public String msg;
    public int msgCode;

    public static class DataBean {

        public String count;
        public String money;
        public String shop;
    }
}
