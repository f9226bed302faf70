/*
 * Reports an error for a story or scenic spot to the server. sendErrorInfo wraps the caller's
 * listener in a ProgressSubscriber and passes it to the shared NetworkRequestMethods instance. It
 * also passes the two ids, the reason type and the text, and the outcome comes back through that
 * listener.
 */
package com.renneren.gotiananmen.module.story.entity;

import android.content.Context;

import com.renneren.gotiananmen.common.net.NetworkRequestMethods;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.net.utils.ProgressSubscriber;

public class SendErrorModel {

    public static void sendErrorInfo(Context context, SubscriberOnNextListener<Object> stringSubscriberOnNextListener, int story_id, int scenic_spot_id, int reason_type, String content) {
        ProgressSubscriber<Object> stringProgressSubscriber = new ProgressSubscriber<>(stringSubscriberOnNextListener, context, "");
        NetworkRequestMethods.getInstance(context).sendErrorInfo(stringProgressSubscriber, story_id, scenic_spot_id, reason_type, content);
    }

}
