/*
 * Load modes that are passed to getData and compared by the list activity.
 */
package com.renneren.gotiananmen.common.base;

public enum HttpLoadNum{
    STOPLOAD,LOADFAILURE,LOADMORE,LOADFIRST, LOADMORETOP;
}
