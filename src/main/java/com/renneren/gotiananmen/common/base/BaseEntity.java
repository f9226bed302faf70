/*
 * A response wrapper, generic over the type of its data payload.
 */
package com.renneren.gotiananmen.common.base;

/**
 * 接口返回的统一外层：msgCode为200时data是结果，否则msg是错误信息
 */
public class BaseEntity<T> {

    public String msg;
    public int msgCode;
    public T data;
}
