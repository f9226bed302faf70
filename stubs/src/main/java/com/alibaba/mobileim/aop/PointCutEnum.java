// Stand-in for the Baichuan IM SDK, which no registry serves: the chat screen's customisation points.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_UI_POINTCUT, CHATTING_FRAGMENT_OPERATION_POINTCUT
}
