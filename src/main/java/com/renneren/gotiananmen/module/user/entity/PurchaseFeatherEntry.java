/*
 * Describes one purchasable coin package. Its id, with the goods_rule_id of its first AttrBean, is
 * what PurchaseFeatherAdapter sends to its purchase listener.
 */
package com.renneren.gotiananmen.module.user.entity;

import java.util.List;

public class PurchaseFeatherEntry {
    public int id;//（id）商品ID
    public String goods_name;//"天安门广场环游金币","(goods_name）商品名称
    public String goods_content;//赠送"@data_expire@天"免费使用权益，（goods_content） 商品内容
    public List<AttrBean> attr;

    /**
     * Only the first entry of attr is shown or used in a purchase. goods_price is a string and is
     * displayed as is.
     */
    public static class AttrBean {
        /**
         * (gp_time）商品购买权益使用时间
         * (scenic_num）购买权益使用数量
         * (user_num）购买商品包含权益数量
         * (goods_gold）购买返还金币数量
         * （goods_price）商品价格
         * （Goods_rule_id）商品规则id
         */
        public int scenic_spot_id;
        public int gp_time;
        public int scenic_num;
        public int user_num;
        public int goods_gold;
        public int goods_gold_num;
        public String goods_price;
        public int goods_rule_id;//规格id
    }
}
