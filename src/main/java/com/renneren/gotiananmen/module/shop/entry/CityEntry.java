/*
 * Pairs an id with a display name, both stored as strings.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class CityEntry {
    public String id;
    public String name;
}
