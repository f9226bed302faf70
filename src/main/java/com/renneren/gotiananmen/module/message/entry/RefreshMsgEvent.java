/*
 * Has no fields or logic; an instance carries meaning only through its class.
 */
package com.renneren.gotiananmen.module.message.entry;

public class RefreshMsgEvent {

    public RefreshMsgEvent() {};
}
