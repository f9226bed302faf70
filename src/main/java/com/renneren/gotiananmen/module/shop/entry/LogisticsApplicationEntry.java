/*
 * Holds only an order status string, null until it is assigned.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class LogisticsApplicationEntry {

    public String order_status;
}
