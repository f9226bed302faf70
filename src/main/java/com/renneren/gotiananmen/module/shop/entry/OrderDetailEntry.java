/*
 * Describes one order in detail: ids, money amounts and timestamps, all stored as strings. It also
 * holds a nested delivery address and a list of child goods lines, each with its own list of
 * attribute name and item pairs. Every nested class implements Serializable, which Java
 * serialization needs to write the whole object graph.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;
import java.util.List;

public class OrderDetailEntry implements Serializable{

    public String id;
    public String coupon_money;
    public String create_time;
    public String pay_time;
    public String delivery_time;
    public String over_time;
    public String pay_type;
    public String order_sn_id;
    public String goods_price_count;
    public String shipping_money;
    public String price_sum;
    public String order_status;
    /**
     * Held as a string like the other amounts and times, so any numeric use needs parsing first.
     */
    public String remaining_time;
    public AddressIdBean address_id;//收货地址
    public String remarks;
    public String order_type;
    public List<ChildBean> child;

    public static class AddressIdBean implements Serializable{
        public String mobile;
        public String address;
        public String realname;
        public String prov;
        public String city;
        public String dist;
    }

    public static class ChildBean implements Serializable{

        public String goods_num;
        public String goods_id;
        public String goods_price;
        public String goods_title;
        public String status;
        public String img;
        public List<AttributeBean> attribute;

        public static class AttributeBean implements Serializable{

            public String name;
            public String item;
        }
    }
}
