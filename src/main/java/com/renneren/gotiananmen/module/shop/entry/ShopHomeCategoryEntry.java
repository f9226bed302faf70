/*
 * Holds a message, a numeric code and a list of categories. Each category has an id, class name,
 * fid and a checked flag.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

public class ShopHomeCategoryEntry {

    public String msg;
    public int msgCode;
    public List<DataBean> data;

    public static class DataBean {

        public boolean isChecked;
        public String id;
        public String class_name;
        public String fid;

    }
}
