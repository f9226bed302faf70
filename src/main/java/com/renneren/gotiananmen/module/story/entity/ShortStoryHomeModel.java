/*
 * Requests the story list for one scenic spot. getStoryList wraps the caller's listener in a
 * ProgressSubscriber and asks the shared NetworkRequestMethods instance to load the list. The
 * ShortStoryHomeEntity result then reaches the caller through that listener.
 */
package com.renneren.gotiananmen.module.story.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class ShortStoryHomeModel {

    public static void getStoryList(Context context, int scenic_spot_id, SubscriberOnNextListener<ShortStoryHomeEntity> subscriberOnNextListener) {
        // The third argument is the four-character string "null", not a null reference. The other
        // models here pass either "" or this same text.
        ProgressSubscriber<ShortStoryHomeEntity> shortStoryHomeEntityProgressSubscriber = new ProgressSubscriber<>(subscriberOnNextListener, context, "null");
        NetworkRequestMethods.getInstance(context).getStoryList(shortStoryHomeEntityProgressSubscriber, scenic_spot_id);
    }

}
