package com.renneren.gotiananmen.module.user.entity;

/**
 * Event that carries one message string, set when it is created.
 */
public class PurchaseFeatherFinishEvent {
    public String msg;

    public PurchaseFeatherFinishEvent(String msg) {
        this.msg = msg;
    }
}
