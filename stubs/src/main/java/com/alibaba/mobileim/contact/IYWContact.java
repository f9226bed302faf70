// Stand-in for the Baichuan IM SDK, which no registry serves: a chat contact as the app shows it.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getAppKey();

    String getAvatarPath();

    String getShowName();

    String getUserId();
}
