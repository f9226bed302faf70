/*
 * Bundles a list position, an integer type and a status string, all set once by the single
 * constructor.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class ChildOrderStateChangeEvent {
    public int position;
    public int type;
    public String status;
    public ChildOrderStateChangeEvent(int position, int type, String status) {
        this.position = position;
        this.type = type;
        this.status = status;
    }
}
