/*
 * Installs profile hooks in the chat SDK's contact service so that contacts can be shown from a
 * local cache when a local avatar is stored. initProfileCallback is gated by
 * enableUseLocalUserProfile and sets empty head-click handlers and a cross-contact callback. That
 * callback's onFetchContactInfo answers from the static mUserInfo map, or it builds a placeholder
 * UserInfo with the stored avatar, caches it and asks the service for the real profile. On success
 * the cached entry is replaced and notifyContactProfileUpdate is called; on error the entry is
 * dropped so that a later lookup fetches again.
 */
package com.renneren.gotiananmen.module.shop.goodsdetails.chat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.YWLog;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息、头像显示定制功能<br/>
 * 本类修改SDK默认的用户头像、头像点击、及用户昵称显示逻辑。<br/>
 * <pre>
 *     1. 自定义头像逻辑：需要在IContact中实现 getAvatarPath
 *     2. 自定义名称显示逻辑:需要在IContact中实现getShowName
 *     3. 自定义用户头像点击逻辑：实现Callback中onHeadClickListener
 *     4. 自定义用户信息获取逻辑：实现Callback中onFetchContactInfo
 * </pre>
 */
public class UserProfileSampleHelper {

    private final static String TAG = UserProfileSampleHelper.class.getSimpleName();

    /**
     * 是否开启自定义头像、用户昵称、自定义用户头像点击逻辑。
     * 若为true，则开启自定义逻辑。默认为true。若想使用 SDK默认逻辑，请置为false
     */
    private static boolean enableUseLocalUserProfile = true;

    /**
     * The application context supplies the uid and app key used to look up the IM kit, and the
     * callbacks keep a reference to the contact service.
     */
    public static void initProfileCallback(final Context applicationContext) {
        if (enableUseLocalUserProfile) {
            YWIMKit imKit = YWAPI.getIMKitInstance(UserModel.getUid(applicationContext), ApplicationIdAndKeysUtils.getInstance(applicationContext).getYWAppKey());
            // When no kit comes back for this uid and key, none of the hooks below is registered.
            if (imKit != null) {
                final IYWContactService contactManager = imKit.getContactService();
                //设置联系人头像点击事件监听
                IYWContactHeadClickListener defaultContactHeadClickListener = new IYWContactHeadClickListener() {

                    // All three handlers are empty, so a head click runs no code here.
                    @Override
                    public void onUserHeadClick(Fragment mFragment,
                                                YWConversation ywConversation, String userId,
                                                String appKey, boolean isConversationListPage) {

                    }

                    @Override
                    public void onTribeHeadClick(Fragment fragment, YWConversation conversation, long l) {

                    }

                    @Override
                    public void onCustomHeadClick(Fragment fragment, YWConversation conversation) {

                    }
                };
                //设置自定义头像点击时间监听
                contactManager.setContactHeadClickListener(defaultContactHeadClickListener);
                //跨应用会话回调
                contactManager.setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {

                    /**
                     * 返回自定义用户个人资料Activity的Intent, 默认返回null
                     */
                    @Override
                    public Intent onShowProfileActivity(String userId, String appKey) {
                        // Null means no custom profile Activity Intent is supplied.
                        return null;
                    }

                    /**
                     * 更新联系人的信息（头像或昵称等），应用层异步返回后， 需调用 {@link IYWContactService#notifyContactProfileUpdate(String, String)}
                     */
                    @Override
                    public void updateContactInfo(Contact contact) {

                    }

                    /**
                     * 获取联系人的信息（头像或昵称等）并绑定到联系人上，异步返回结果后， 需调用 {@link IYWContactService#notifyContactProfileUpdate(String, String)}
                     */
                    @Override
                    public IYWContact onFetchContactInfo(final String userId,final String appKey) {
                        // An id that fails the check, being empty or having no stored avatar, gets
                        // null.
                        if (isNeedSpecialHandleAccount(userId, appKey)) {
                            //阿里云有可能没有给用户设置icon和nick，此处可先缓存，异步返回后刷新即可
                            //先从本地缓存中取出用户，然后填入userId
                            IYWContact contact = mUserInfo.get(userId);
                            // A cache hit returns at once without another fetch, and the literal
                            // id sample_user still gets null. On a miss, the placeholder built
                            // next uses userId as its nickname and the stored avatar.
                            if (contact != null) {
                                return userId.equals("sample_user") ? null : contact;
                            }
                            //使用本地存储的头像填入数据
                            contact = new UserInfo(userId, SharedPreferencesUtil.getUser_Img(Variable.BASECONTEXT), userId, appKey);
                            //保存本地缓存
                            mUserInfo.put(userId, contact);
                            List<String> uids = new ArrayList<String>();
                            uids.add(userId);
                            //通过接口获取用户信息，在IWxCallback接口中返回
                            YWLog.d(TAG + "@profile", "onFetchContactInfo Not-Hit! fetchUserProfile " + userId);
                            // The fetch is asynchronous: this method returns the placeholder
                            // first, and the callback replaces it later.
                            contactManager.fetchUserProfile(uids, appKey, new IWxCallback() {
                                @Override
                                public void onSuccess(Object... result) {
                                    // Only the first profile of the first result list is used; a
                                    // null or empty result leaves the placeholder in the cache.
                                    if (result != null && result.length > 0) {
                                        List<YWProfileInfo> profileInfos = (List<YWProfileInfo>) result[0];
                                        if (profileInfos.size() > 0) {
                                            //解析数据并封装数据
                                            YWProfileInfo profileInfo = profileInfos.get(0);
                                            // The new entry takes the profile's nick and icon but
                                            // keeps the requested userId and appKey.
                                            IYWContact contact = new UserInfo(profileInfo.nick, profileInfo.icon, userId, appKey);
                                            //更新用户信息
                                            mUserInfo.remove(userId);
                                            // The entry is stored under profileInfo.userId after
                                            // userId was removed, so if the two differ, later
                                            // lookups by userId miss the cache and fetch again.
                                            mUserInfo.put(profileInfo.userId, contact);

                                            //通知userId对应的头像更新
                                            YWLog.d(TAG + "@profile", "fetchUserProfile notifyContactProfileUpdate! " + contact.toString());
                                            // Notifies the service that this user's profile
                                            // changed, using the new contact's id, which is the
                                            // requested userId.
                                            contactManager.notifyContactProfileUpdate(contact.getUserId(), appKey);
                                        }
                                    }
                                }

                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onError(int code, String info) {
                                    // Dropping the placeholder makes the next onFetchContactInfo
                                    // for this id miss the cache and start another fetch.
                                    mUserInfo.remove(userId);
                                }
                            });
                            //该账号不返回本地资料
                            if (userId.equals("sample_user")) {
                                // Even on a miss sample_user gets null, although its placeholder
                                // stays cached and its fetch still runs.
                                return null;
                            } else {
                                return contact;
                            }
                        }
                        return null;
                    }
                });
            }
        }
    }

    /**
     * userId不为空且本地存有用户头像时，使用本地用户资料。
     */
    private static boolean isNeedSpecialHandleAccount(String userid, String appkey) {
        // appkey is not consulted. The result is true only when userid is non-empty and a user
        // image is stored in shared preferences, so an empty stored image gives false for every
        // user.
        return !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(SharedPreferencesUtil.getUser_Img(Variable.BASECONTEXT));
    }


    private Context context;

    //用户信息本地缓存
    private static Map<String, IYWContact> mUserInfo = new HashMap<>();

    /**
     * 自定义用户信息
     */
    private static class UserInfo implements IYWContact {

        private String mUserNick;
        private String mAvatarPath;
        private String mUserId;
        private String mAppKey;
        private int mLocalResId;

        /**
         * The arguments run nick, avatar, id, key; the placeholder passes userId as the nick.
         */
        public UserInfo(String nickName, String avatarPath, String userId, String appKey) {
            this.mUserNick = nickName;
            this.mAvatarPath = avatarPath;
            this.mUserId = userId;
            this.mAppKey = appKey;
        }

        @Override
        public String getAppKey() {
            return mAppKey;
        }

        @Override
        public String getAvatarPath() {
            // A nonzero mLocalResId wins and is returned as its decimal string, so 5 gives "5";
            // otherwise the stored avatar path is returned, which may be null.
            return mLocalResId != 0 ? "" + mLocalResId : this.mAvatarPath;
        }

        @Override
        public String getShowName() {
            return mUserNick;
        }

        @Override
        public String getUserId() {
            return mUserId;
        }

        @Override
        public String toString() {
            return "UserInfo{" +
                    "mUserNick='" + mUserNick + '\'' +
                    ", mAvatarPath='" + mAvatarPath + '\'' +
                    ", mUserId='" + mUserId + '\'' +
                    ", mAppKey='" + mAppKey + '\'' +
                    ", mLocalResId=" + mLocalResId +
                    '}';
        }
    }

}
