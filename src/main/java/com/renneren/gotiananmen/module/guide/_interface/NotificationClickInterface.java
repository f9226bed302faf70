/*
 * Two no-argument callbacks: a notification button click and closing the notification.
 */
package com.renneren.gotiananmen.module.guide._interface;

public interface NotificationClickInterface {
    void onNotificationBtnClick();
    void closeNotification();
}
