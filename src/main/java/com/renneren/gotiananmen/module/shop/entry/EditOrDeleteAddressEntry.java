/*
 * Holds one address with the same fields as the address beans elsewhere in this package. Status is
 * the only numeric field; all the others are strings.
 */
package com.renneren.gotiananmen.module.shop.entry;

/**
 * 用于编辑和删除地址的实体类
 */
public class EditOrDeleteAddressEntry {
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
