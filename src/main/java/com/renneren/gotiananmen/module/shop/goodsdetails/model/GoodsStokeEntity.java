/*
 * Specification object holding one private key string, with no accessors.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.model;

/**
 * 商品规格对象
 */

public class GoodsStokeEntity {

    private String key;

}
