/*
 * Holds three integer user counters: gold, coupon and active.
 */
package com.renneren.gotiananmen.module.home.entity;

public class ActiveScenicEntry {
    public int user_gold;
    public int user_coupon;

    public int user_active;

}
