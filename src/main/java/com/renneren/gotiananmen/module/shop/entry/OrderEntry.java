/*
 * Summarizes an order with id, order number, total, creation time, count, comment status and order
 * status strings. It also holds goods lines, each carrying a title, price, quantity, image, goods
 * id and attribute pairs. Every level implements Serializable.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;
import java.util.List;

public class OrderEntry implements Serializable {

    public String id;
    public String order_sn_id;
    public String price_sum;
    public String create_time;
    public String count;
    public String comment_status;
    public String order_status;
    public String order_type;
    public List<GoodsBean> goods;

    public static class GoodsBean implements Serializable {

        public String title;
        public String price_market;
        public String goods_num;
        public String selfImg;
        public String goods_id;
        public List<SelfAttrBean> selfAttr;

        public static class SelfAttrBean implements Serializable {

            public String name;
            public String item;
        }
    }
}
