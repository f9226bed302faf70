/*
 * Holds one info string, public and null until assigned.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class DeleteAddressEntry {

    public String info;
}
