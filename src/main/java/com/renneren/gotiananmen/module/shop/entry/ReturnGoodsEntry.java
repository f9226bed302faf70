/*
 * Holds an order number, price and reason, plus a list of status entries. Each status entry pairs
 * a text with a time string.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

public class ReturnGoodsEntry {

    public String order_sn_id;
    public String price;
    public String reason;
    public List<OrderStatusBean> order_status;

    public static class OrderStatusBean {

        public String str;
        public String time;
    }
}
