/*
 * Holds a user id, password, nickname and icon URL as plain strings.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class Userinfos {

    public String userid;
    public String password;
    public String nick;
    public String icon_url;
}
