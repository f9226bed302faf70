/*
 * Contract through which the settings presenter drives the settings screen.
 */
package com.renneren.gotiananmen.module.shop.setting.view;

import com.renneren.gotiananmen.common.base.IBaseView;

public interface ISettingView extends IBaseView{

	void outSuccess();

	void setVersionNum(String versionName);

	void noGrade();

	void needGrade();
}
