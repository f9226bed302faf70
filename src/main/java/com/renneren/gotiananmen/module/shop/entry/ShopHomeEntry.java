/*
 * Holds three lists, top, transverse and shop, that share one Serializable item type. Each item
 * has an id, an image, an image link and an integer link type.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;
import java.util.List;

public class ShopHomeEntry implements Serializable {

    public List<AllBean> top;
    public List<AllBean> transverse;
    public List<AllBean> shop;

    public static class AllBean implements Serializable {
        public String id;
        public String ad_image;
        public String ad_image_link;
        public int ad_image_link_type;
    }
}
