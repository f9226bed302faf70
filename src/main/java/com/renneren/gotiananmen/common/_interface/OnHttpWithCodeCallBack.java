/*
 * The same three calls as OnHttpCallBack; only the failure call also passes a code.
 */
package com.renneren.gotiananmen.common._interface;

/**
 * 网络请求结果回调：失败时带错误码
 */
public interface OnHttpWithCodeCallBack<T, L> {

    void onSuccessful(T t, L l);

    void onFaild(String errorMsg, String errorCode);

    void onComplecated(String msg);
}
