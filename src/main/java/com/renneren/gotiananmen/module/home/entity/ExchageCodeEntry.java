/*
 * Plain public fields: a string, plus VIP type, end time and state.
 */
package com.renneren.gotiananmen.module.home.entity;

public class ExchageCodeEntry {

    public String str;

    public int vip_type;

    public String vip_end_time;

    public String vip_state_msg;

    public int vip_state_num;

}
