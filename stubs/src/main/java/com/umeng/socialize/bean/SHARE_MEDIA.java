// Stand-in for the UMeng share SDK, which no registry serves: the platforms the app names.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, QZONE, WEIXIN_CIRCLE, GENERIC;

    /** The platform as a share-board entry. */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform(this);
    }
}
