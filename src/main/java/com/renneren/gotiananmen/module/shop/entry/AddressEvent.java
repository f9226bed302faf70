/*
 * Carries one message string, fixed by the only constructor.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class AddressEvent {
    public String msg;

    public AddressEvent(String msg) {
        this.msg = msg;
    }
}
