/*
 * A Serializable order summary whose name, price, state, count and order number are all strings.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;

public class OrderBean implements Serializable {
    public String name;
    public String price;
    public String state;
    public String num;
    public String order_number;
}
