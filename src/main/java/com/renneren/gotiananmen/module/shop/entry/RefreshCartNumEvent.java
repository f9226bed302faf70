/*
 * Carries one message string, set once by its only constructor.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class RefreshCartNumEvent {
    public String msg;

    public RefreshCartNumEvent(String msg) {
        this.msg = msg;
    }
}
