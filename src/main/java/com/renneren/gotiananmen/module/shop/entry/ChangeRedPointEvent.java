/*
 * A marker type with no fields, so it carries no data beyond its type.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class ChangeRedPointEvent {

    public ChangeRedPointEvent() {
    }
}
