/*
 * Callback pair that receives a request's result or its failure.
 */
package com.renneren.gotiananmen.common.net._interface;

// 请求结果监听器，订阅成功或出错时回调
public interface SubscriberOnNextListener<T> {
    void onNext(T t);
    void onError(Throwable e);
}
