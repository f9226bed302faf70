/*
 * A marker type with no fields and only an empty constructor.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class UpdateUserEvent {

    public UpdateUserEvent() {
    }
}
