/*
 * Contract through which a presenter obtains the hosting GuideInfoActivity as its context.
 */
package com.renneren.gotiananmen.module.user.view;

public interface GuideInfoViewImpl {
    GuideInfoActivity getContext();
}
