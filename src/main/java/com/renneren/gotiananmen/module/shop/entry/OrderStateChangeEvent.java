/*
 * Bundles a position, a type and a status; the no-argument constructor leaves them at 0, 0 and
 * null.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class OrderStateChangeEvent {
    public int position;
    public int type;
    public String status;
    public OrderStateChangeEvent() {
    }
    public OrderStateChangeEvent(int position, int type, String status) {
        this.position = position;
        this.type = type;
        this.status = status;
    }
}
