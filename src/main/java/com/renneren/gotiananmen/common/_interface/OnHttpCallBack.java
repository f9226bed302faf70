/*
 * Receives a network request's outcome as typed values or message strings.
 */
package com.renneren.gotiananmen.common._interface;

/**
 * 网络请求结果回调
 */
public interface OnHttpCallBack<T, L> {

    void onSuccessful(T t, L l);

    void onFaild(String errorMsg);

    void onComplecated(String msg);
}
