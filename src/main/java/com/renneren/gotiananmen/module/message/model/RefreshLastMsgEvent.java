/*
 * Pairs a list position with a content string; both fields are public and stay mutable after
 * construction.
 */
package com.renneren.gotiananmen.module.message.model;

public class RefreshLastMsgEvent {
    public int position;
    public String content;

    public RefreshLastMsgEvent(int position, String content) {
        this.position = position;
        this.content = content;
    }
}
