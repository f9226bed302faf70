/*
 * Pairs an id with a price and a quantity, both held as strings.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class CheckedEntry {
    public String id;
    public String goods_price;
    public String num;
}
