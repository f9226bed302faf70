// Stand-in for the Baichuan IM SDK, which no registry serves: binds the app's customisation
// classes to the chat screen. The stand-in's chat screen has nothing to customise, so the
// bindings are only kept.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {
    private static final Map<PointCutEnum, Class<?>> ADVICES = new EnumMap<>(PointCutEnum.class);

    public static synchronized void bindAdvice(PointCutEnum pointCut, Class<?> adviceClass) {
        ADVICES.put(pointCut, adviceClass);
    }
}
