package com.renneren.gotiananmen.module.home.entity;

/**
 * Holds the same three public integer counters as ActiveScenicEntry.
 */
public class UserNumEntity {

    public int user_gold;
    public int user_coupon;
    public int user_active;


}
