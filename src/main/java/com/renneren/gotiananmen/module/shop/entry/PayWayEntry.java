/*
 * Pairs an id and a name with a checked flag that starts false.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class PayWayEntry {

    public String id;
    public String name;
    public boolean isChecked;

}
