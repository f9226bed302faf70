/*
 * Holds an entry with a numeric id, a long timestamp, an unread count and a new flag.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class ScenicListEntry {
    public int id;
    public long timestamp;
    public String latest_msg;
    public int unreadNum;
    public String uname;
    public String create_time;
    public boolean isNew;
}
