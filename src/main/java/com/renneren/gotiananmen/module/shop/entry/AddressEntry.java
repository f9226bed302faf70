/*
 * Holds a message, a numeric message code and a list of address records. The records match
 * AddressAllEntry's address beans field for field, and every part is Serializable.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;
import java.util.List;

public class AddressEntry implements Serializable {

    public String msg;
    public int msgCode;
    public List<DataBean> data;

    public static class DataBean implements Serializable{

        /**
         * This is an extra selection flag, false on every new record.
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
