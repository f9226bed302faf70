/*
 * Holds an image string and a nickname string, both null until set.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class UpdateUserInfoEntry {

    public String img;
    public String nick_name;
}
