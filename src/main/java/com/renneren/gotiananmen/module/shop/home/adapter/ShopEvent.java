/*
 * Carries one goods id from a shop-list tap to EventBus subscribers.
 */
package com.renneren.gotiananmen.module.shop.home.adapter;

public class ShopEvent {
    public String goods_id;

    public ShopEvent(String goods_id) {
        this.goods_id = goods_id;
    }
}
