package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;

/**
 * One goods line of an order to confirm or of an order shown. Sent to the confirm screen as the
 * Serializable extra "goods_list". Price and count are text.
 */
public class GoodListEntry implements Serializable {
    public String goods_id;
    public String goods_num;
    public String goods_price;
    public String goods_pic;
    public String goods_title;
}
