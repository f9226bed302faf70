/*
 * Holds one string field, null until it is assigned.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class PayEntry {

    public String str;
}
