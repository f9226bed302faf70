/*
 * Empty subclass whose behavior comes entirely from Umeng's WXCallbackActivity.
 */
package com.renneren.gogugong.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
