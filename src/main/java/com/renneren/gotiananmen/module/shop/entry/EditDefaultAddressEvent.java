/*
 * Has no fields; the constructor's string argument is not kept.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class EditDefaultAddressEvent {
    public EditDefaultAddressEvent(String msg) {

    }
}
