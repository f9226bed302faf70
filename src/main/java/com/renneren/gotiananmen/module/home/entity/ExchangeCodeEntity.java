/*
 * Holds one string; HomePageModel.checkCode passes it to its success callback.
 */
package com.renneren.gotiananmen.module.home.entity;

public class ExchangeCodeEntity {
    public String str;
}
