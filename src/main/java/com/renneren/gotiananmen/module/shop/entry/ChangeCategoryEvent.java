package com.renneren.gotiananmen.module.shop.entry;

/**
 * Posted when the shop category is changed; the goods list reloads for it.
 */
public class ChangeCategoryEvent {

    private String category_id;
    private String category_name;

    public ChangeCategoryEvent(String category_id, String category_name) {
        this.category_id = category_id;
        this.category_name = category_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
