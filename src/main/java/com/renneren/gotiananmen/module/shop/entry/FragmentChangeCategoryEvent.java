package com.renneren.gotiananmen.module.shop.entry;

/**
 * Posted by the goods list when it changes the category itself, so the shop screen updates its
 * title and category picker.
 */
public class FragmentChangeCategoryEvent {

    private String category_id;
    private String category_name;

    public FragmentChangeCategoryEvent(String category_id, String category_name) {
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
