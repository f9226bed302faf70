package com.renneren.gotiananmen.module.home.entity;

/**
 * One row of the home city list: the city name and its pinyin, which the list sorts and groups by.
 */
public class CityEntity {

    private String name;
    private String pinyin;

    public CityEntity(String name, String pinyin) {
        this.name = name;
        this.pinyin = pinyin;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }
}
