/*
 * Pairs an id and a class name with a checked flag that starts false.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class ShopClassEntry {
    public String id;
    public String class_name;
    public boolean isChecked;

}
