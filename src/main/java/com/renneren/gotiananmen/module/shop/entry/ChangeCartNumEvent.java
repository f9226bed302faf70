/*
 * A marker type with no fields; only its type carries meaning.
 */
package com.renneren.gotiananmen.module.shop.entry;

//更新购物车数量
public class ChangeCartNumEvent {

    public ChangeCartNumEvent() {
    }
}
