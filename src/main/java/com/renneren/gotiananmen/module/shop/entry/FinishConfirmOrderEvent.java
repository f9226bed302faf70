/*
 * Carries one message string, set through its only constructor.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class FinishConfirmOrderEvent {
    public FinishConfirmOrderEvent(String msg) {
        this.msg = msg;
    }

    public String msg;
}
