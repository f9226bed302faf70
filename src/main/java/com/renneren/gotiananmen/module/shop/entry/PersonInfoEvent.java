/*
 * A marker type with no fields; only its type carries meaning.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class PersonInfoEvent {

    public PersonInfoEvent() {
    }
}
