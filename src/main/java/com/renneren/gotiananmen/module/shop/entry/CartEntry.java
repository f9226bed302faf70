/*
 * Groups cart goods under one class id and name. Each goods line holds ids, title, stock, price,
 * picture, quantity and its chosen attribute items. Besides this data, the group keeps a check
 * flag and an edit flag, and each goods line keeps its own check flag. All of these flags stay
 * false until set through their setters.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;
import java.util.List;

public class CartEntry implements Serializable {

    private boolean isGroupCheck;
    private boolean isGroupEdit;

    public boolean isGroupCheck() {
        return isGroupCheck;
    }

    public void setGroupCheck(boolean groupCheck) {
        isGroupCheck = groupCheck;
    }

    public boolean isGroupEdit() {
        return isGroupEdit;
    }

    public void setGroupEdit(boolean groupEdit) {
        isGroupEdit = groupEdit;
    }

    public String class_id;
    public String class_name;
    public List<GoodsBean> goods;

    public static class GoodsBean implements Serializable{

        private boolean isChildCheck;

        public boolean isChildCheck() {
            return isChildCheck;
        }

        public void setChildCheck(boolean childCheck) {
            isChildCheck = childCheck;
        }

        public String id;
        public String goods_id;
        public String key;
        public String title;
        /**
         * Stock, price and quantity are strings, so any sum needs parsing, which fails on empty or
         * non-numeric text.
         */
        public String stock;
        public String price_market;
        public String pic_url;
        public String goods_num;
        public String class_id;
        public String class_name;
        public List<ItemBean> item;

        public static class ItemBean implements Serializable{

            public String id;
            public String name;
            public String item;
        }
    }
}
