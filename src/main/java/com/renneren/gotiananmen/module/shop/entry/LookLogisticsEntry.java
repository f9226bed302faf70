/*
 * A Serializable holder of an upload time, a waybill number and process info text.
 */
package com.renneren.gotiananmen.module.shop.entry;

import java.io.Serializable;

public class LookLogisticsEntry implements Serializable {

    public String Upload_Time;
    public String Waybill_No;
    public String ProcessInfo;

}
