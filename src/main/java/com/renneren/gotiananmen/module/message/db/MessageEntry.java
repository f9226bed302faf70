/*
 * Plain holder for one message row, shared by MessageDao's insert and getMessageList; message_lr
 * defaults to 1 and isRead to false.
 */
package com.renneren.gotiananmen.module.message.db;

public class MessageEntry {

    public String scenic_spot_id;
    public String scenic_name;
    public String message_title;
    public String message_content;
    public String message_file;
    public String create_time;
    public int enable;
    public String message_size;
    public String message_link;
    public int message_type;
    public int message_lr = 1;
    public boolean isRead = false;
}
