/*
 * A request result callback like OnHttpCallBack, but without a completion call.
 */
package com.renneren.gotiananmen.common._interface;

/**
 * 网络请求结果回调：接口错误带错误信息和错误码，其他错误走onOtherFailed
 */
public interface OnHttpCallWithErrorBack<T, L> {

    void onSuccessful(T t, L l);

    void onFaild(String errorMsg, String errorCode);

    void onOtherFailed();
}
