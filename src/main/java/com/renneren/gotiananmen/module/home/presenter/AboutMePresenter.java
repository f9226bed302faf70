package com.renneren.gotiananmen.module.home.presenter;

import com.renneren.gotiananmen.common.base.BasePresenter;
import com.renneren.gotiananmen.module.home.view.activity.AboutMeViewImpl;

/**
 * Description:关于我们
 */
public class AboutMePresenter extends BasePresenter<AboutMeViewImpl> {
}
