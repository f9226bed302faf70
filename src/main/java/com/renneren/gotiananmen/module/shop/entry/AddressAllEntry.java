/*
 * Holds a default address plus the full list of addresses. Each address has a contact name,
 * mobile, street text, and province, city and district codes with their display names. Both nested
 * classes implement Serializable, so the whole object can go through Java serialization.
 */
package com.renneren.gotiananmen.module.shop.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AddressAllEntry implements Serializable {

    /**
     * The JSON key default is a Java keyword, so Gson maps it onto the field defaultX instead.
     */
    @SerializedName("default")
    public DefaultBean defaultX;
    public List<AllBean> all;

    public static class DefaultBean implements Serializable{

        public String id;
        public String realname;
        public String mobile;
        public String address;
        public String prov;
        public String city;
        public String dist;
        public int status;
        public String zipcode;
        public String prov_name;
        public String city_name;
        public String dist_name;
    }

    public static class AllBean implements Serializable {

        /**
         * This is not part of the address data; it starts false on every instance.
         */
        public boolean isChecked = false;

        public String id;
        public String realname;
        public String mobile;
        public String address;
        public String prov;
        public String city;
        public String dist;
        public int status;
        public String zipcode;
        public String prov_name;
        public String city_name;
        public String dist_name;
    }
}
