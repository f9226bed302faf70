/*
 * Keeps a growing set of push tags per instance and sends the whole accumulated set to JPush with
 * each setTag call. Results go to a callback that takes no action.
 */
package com.renneren.gotiananmen.common.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.renneren.gotiananmen.common.constants.ConstantUtils;

import java.util.HashSet;
import java.util.Set;

public class JpushTagUtils {
    String data;
    /**
     * Shared by both overloads and never cleared, so a second call sends the first tag again
     * together with the new one.
     */
    Set<String> tagSet= new HashSet<>();
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    break;
            }
        }

    };
    /**
     * The prefix depends only on ConstantUtils.DEBUG_MODE: id 12 is tagged test_12 in debug mode
     * and 12 otherwise.
     */
    public void setTag(String scenic_id,boolean isTest,Context mContext){
        String tag = scenic_id;
        if(ConstantUtils.DEBUG_MODE){
            tag = "test_"+ scenic_id;
        }
        tagSet.add(tag);
        JPushInterface.setTags(mContext, tagSet, mAliasCallback);
    }
    public void setTag(String tag,Context mContext){
        tagSet.add(tag);
        JPushInterface.setTags(mContext, tagSet, mAliasCallback);
    }
}
