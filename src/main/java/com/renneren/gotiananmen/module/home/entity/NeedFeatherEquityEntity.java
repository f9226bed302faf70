/*
 * Holds a type code and gold coin count; needFeatherOrEquity delivers it.
 */
package com.renneren.gotiananmen.module.home.entity;

public class NeedFeatherEquityEntity {

    public int type;

    public int gold_coin;

}
