/*
 * Wraps a list of AddressListBean items; the list stays null until it is set.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.util.List;

public class AddressBean {
    public List<AddressListBean> list;
}
