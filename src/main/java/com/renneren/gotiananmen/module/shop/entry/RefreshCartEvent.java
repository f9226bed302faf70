/*
 * Carries one message string, fixed by the sole constructor.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class RefreshCartEvent {
    public String msg;

    public RefreshCartEvent(String msg) {
        this.msg = msg;
    }
}
