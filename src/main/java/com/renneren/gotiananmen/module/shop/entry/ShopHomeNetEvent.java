/*
 * Carries one boolean flag, set once by its constructor.
 */
package com.renneren.gotiananmen.module.shop.entry;

public class ShopHomeNetEvent {
    public boolean isHaveNet;

    public ShopHomeNetEvent(boolean isHaveNet) {
        this.isHaveNet = isHaveNet;
    }
}
