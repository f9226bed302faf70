package com.renneren.gotiananmen.module.user.view;

import android.content.Context;

/**
 * ReviseGuideInfoActivity implements this and passes itself to ReviseGuideInfoPresenter. The
 * getters return the current field text, and complete and toHomeActivity both just finish the
 * activity.
 */
public interface ReviseGuideInfoViewImpl {

    /**
     * 获取姓名
     * @return
     */
    public String getName();

    /**
     * 获取证件类型
     * @return
     */
    public String getCardType();

    /**
     * 获取证件号码
     * @return
     */
    public String getCardNumber();

    /**
     * 获取单位
     * @return
     */
    public String getTravelName();

    /**
     * 隐藏键盘
     */
    public void hideInput();

    /**
     * 设置初始数据填充
     */
    public void setbeginData();

    /**
     * 回到首页
     */
    public void toHomeActivity();

    /**
     * 显示保存弹窗
     */
    public void showHintDialog();

    /**
     * 完成并返回
     */
    public void complete();

    /**
     * 获取context
     * @return
     */
    Context getContext();
}
