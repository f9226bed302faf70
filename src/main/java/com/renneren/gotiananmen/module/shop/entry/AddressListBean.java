package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;

/**
 * An item of the coupon list. No field of it is read yet; it is Serializable because the chosen
 * item is returned in a Bundle under "address".
 */
public class AddressListBean implements Serializable {
}
