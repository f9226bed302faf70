/*
 * Holds a banner list and a goods list, with every field stored as a string. Banners carry id,
 * title, url, creation time, picture, state and a goods id. Goods carry id, title, p_id, goods
 * type, market price and picture.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

public class ShopListEntry {

    public List<BannerBean> banner;
    public List<GoodsBean> goods;

    public static class BannerBean {

        public String id;
        public String title;
        public String url;
        public String creat_time;
        public String pic;
        public String state;
        public String good_id;
    }

    public static class GoodsBean {

        public String id;
        public String title;
        public String p_id;
        public String goods_type;
        public String price_market;
        public String pic_url;
    }
}
