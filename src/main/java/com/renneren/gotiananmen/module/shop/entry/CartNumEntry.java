/*
 * Holds a single count, kept as a string rather than a number.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class CartNumEntry {

    public String num;
}
