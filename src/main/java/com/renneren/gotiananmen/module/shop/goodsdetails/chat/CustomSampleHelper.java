/*
 * Registers the chat screen's UI and operation customizations with the chat SDK by binding
 * ChattingUICustomSample and ChattingOperationCustomSample to their pointcuts.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.chat;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

/**
 * 万象定制功能相关操作助手类
 */
public class CustomSampleHelper {
	private static String TAG = CustomSampleHelper.class.getSimpleName();

	/**
	 * 绑定聊天界面的UI与操作定制
	 */
	public static void initCustom() {
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT,
                ChattingUICustomSample.class);
		AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustomSample.class);
	}
}
