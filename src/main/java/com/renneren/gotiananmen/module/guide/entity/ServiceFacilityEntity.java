package com.renneren.gotiananmen.module.guide.entity;

/**
 * One kind of service facility on the facility list: its name and icon URL. Built from the POI
 * list, not parsed from JSON.
 */
public class ServiceFacilityEntity {

    private String name;
    private String ico;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }
}
