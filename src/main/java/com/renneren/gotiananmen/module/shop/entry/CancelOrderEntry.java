/*
 * Holds a message and an order status, both kept as strings.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class CancelOrderEntry {

    public String msg;
    public String order_status;
}
