/*
 * Network entry points for the story detail screen: loading a story's details and sending a praise
 * for it. Each method wraps the caller's listener in a ProgressSubscriber and forwards the request
 * to the shared NetworkRequestMethods instance. The result is delivered back through that
 * listener.
 */
package com.renneren.gotiananmen.module.story.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class StoryDetailsModel {

    /**
     * Fetches the details of the story with this id. The progress subscriber gets an empty string
     * as its third argument.
     */
    public static void getStoryDetails(Context context, SubscriberOnNextListener<StoryDetailsEntity> subscriberOnNextListener, int id) {
        ProgressSubscriber<StoryDetailsEntity> shortStoryHomeEntityProgressSubscriber = new ProgressSubscriber<>(subscriberOnNextListener, context, "");
        NetworkRequestMethods.getInstance(context).getStoryDetails(shortStoryHomeEntityProgressSubscriber, id);
    }

    /**
     * Sends a praise for the story with this id. The PraiseEntity reply goes to the listener, and
     * the subscriber gets the text "null" as its third argument.
     */
    public static void clickPraise(Context context, SubscriberOnNextListener<PraiseEntity> subscriberOnNextListener, int id) {
        ProgressSubscriber<PraiseEntity> shortStoryHomeEntityProgressSubscriber = new ProgressSubscriber<>(subscriberOnNextListener, context, "null");
        NetworkRequestMethods.getInstance(context).clickPraise(shortStoryHomeEntityProgressSubscriber, id);
    }

}
