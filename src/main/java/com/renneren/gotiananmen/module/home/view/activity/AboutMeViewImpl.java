package com.renneren.gotiananmen.module.home.view.activity;

import com.renneren.gotiananmen.common.base.IBaseView;

/**
 * Description:关于我们
 */
public interface AboutMeViewImpl extends IBaseView{
}
