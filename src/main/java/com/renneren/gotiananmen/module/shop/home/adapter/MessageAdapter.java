package com.renneren.gotiananmen.module.shop.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMSmilyCache;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.SharedPreferencesUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.message.entry.RefreshMsgEvent;
import com.renneren.gotiananmen.module.message.model.MsgEntity;
import com.renneren.gotiananmen.module.message.view.MessageDetailActivity;
import com.renneren.gotiananmen.module.shop.entry.ScenicListEntry;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MessageAdapter extends BaseRefreshLayoutRecyclerViewAdapter<ScenicListEntry, ItemViewHolder> implements View.OnClickListener {

    private Context mContext;
    private OnGoShopMsgListener mOnGoShopMsgListener;
    private Map<String, CharSequence> mSmilyContentCache = new HashMap<String, CharSequence>();
    private IMSmilyCache smilyManager;

    public MessageAdapter(List<ScenicListEntry> list, Context context) {
        super(list);
        mContext = context;
        smilyManager = IMSmilyCache.getInstance();
    }

    @Override
    public ItemViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(mContext, R.layout.item_message_head, null);
        return new ItemViewHolder(view);
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(mContext, R.layout.item_message_normal, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(ItemViewHolder holder, Object headerData, int position) {

        final MsgEntity msgEntity = (MsgEntity) headerData;
        if (msgEntity != null && msgEntity.getMessageList()!=null && msgEntity.getMessageList().size() > 0) {
            MsgEntity.MessageListBean messageListBean = msgEntity.getMessageList().get(msgEntity.getMessageList().size() - 1);
            if (messageListBean != null && !TextUtils.isEmpty((String) messageListBean.getMessage_title())) {
                holder.setText(R.id.tv_msg_latest, (String) messageListBean.getMessage_title());
            }
            holder.setVisible(R.id.tv_msg_latest, true);
            String nowTime = (String) SharedPreferencesUtil.getData(mContext, "MESSAGE_INFO", "MESSAGE_SCENIC_TIME_KEY活动通知", "");
            String newTime = TextUtils.isEmpty((String) msgEntity.getMessageList().get(msgEntity.getMessageList().size() - 1).getCreate_time()) ? "" :
                    (String) msgEntity.getMessageList().get(msgEntity.getMessageList().size() - 1).getCreate_time();//最新时间

            if (!android.text.TextUtils.isEmpty(nowTime) && newTime.compareTo(nowTime) <= 0) {
                holder.setVisible(R.id.tv_message_notify_num, false);
            } else {
                holder.setVisible(R.id.tv_message_notify_num, true);

            }
            SharedPreferencesUtil.saveData(mContext, "MESSAGE_INFO", "MESSAGE_SCENIC_TIME_KEY" + "活动通知", newTime);
        } else {
            holder.setVisible(R.id.tv_msg_latest, false);
            holder.setVisible(R.id.tv_message_notify_num, false);
        }

        holder.setOnClickListener(R.id.ll_message_preferential, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("scenic_name", mContext.getString(R.string.system_inform));
                bundle.putString("scenic_id", "-1");
                if (msgEntity != null && msgEntity.getMessageList()!=null && msgEntity.getMessageList().size() > 0)
                    bundle.putSerializable("message_list", (Serializable) msgEntity.getMessageList());
                MessageDetailActivity.launch(mContext, bundle);
            }
        });
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder holder, final ScenicListEntry item, int position) {

        holder.setVisible(R.id.ll_shop_item, position == 0);
        initShop(holder, item);
        holder.setVisible(R.id.view_line_6, position == 1);
        holder.setVisible(R.id.view_line, position > 1);
        if (position == 0) {
            ((RelativeLayout)holder.getView(R.id.rl_item)).setBackgroundResource(R.drawable.ic_msg_bg_shadow);
        } else {
            ((RelativeLayout)holder.getView(R.id.rl_item)).setBackgroundResource(R.color.white);
        }

        if (!TextUtils.isEmpty(item.uname)) {
            if (item.uname.contains("天安门")) {
                ((ImageView) holder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_msg_tiananmen);
            } else if (item.uname.contains("故宫")) {
                ((ImageView) holder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_msg_gugong);
            } else if (item.uname.contains("颐和园")) {
                ((ImageView) holder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_msg_yiheyuan);
            } else if (item.uname.contains(mContext.getString(R.string.system_inform))) {
                ((ImageView) holder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_notifys_msg);

            } else {
                ((ImageView) holder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_msg_scenic_default);

            }
        }
        holder.setText(R.id.tv_scenic_name, TextUtils.isEmpty(item.uname) ? "" : item.uname);


        holder.setVisible(R.id.tv_msg_latest, !TextUtils.isEmpty(item.latest_msg));
        holder.setText(R.id.tv_msg_latest, item.latest_msg);
        if (item.unreadNum != 0) {
            holder.setVisible(R.id.tv_message_num, true);
            holder.setText(R.id.tv_message_num, item.unreadNum + "");
            if (item.unreadNum < 10) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_msg_unread_bg);
                ((TextView) holder.getView(R.id.tv_message_num)).setBackgroundDrawable(drawable);
            } else if (item.unreadNum >= 99) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_msg_unread_bg99);
                ((TextView) holder.getView(R.id.tv_message_num)).setBackgroundDrawable(drawable);

            } else if (item.unreadNum < 99) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_msg_unread_bg99);
                ((TextView) holder.getView(R.id.tv_message_num)).setBackgroundDrawable(drawable);

            }
        } else {
            holder.setVisible(R.id.tv_message_num, false);
        }
    }

    private void initShop(ItemViewHolder holder, final ScenicListEntry item) {
        holder.setText(R.id.tv_item_shop, Utils.message_name(mContext, ""));
        if (UserModel.isLogin(mContext)) {
            final EServiceContact contact = new EServiceContact("go小鸿", 0);
            final YWIMKit mIMKit = YWAPI.getIMKitInstance(UserModel.getUid(mContext), ApplicationIdAndKeysUtils.getInstance(mContext).getYWAppKey());
            IYWConversationService conversationService = mIMKit.getConversationService();
            YWConversation conversation = conversationService.getConversation(contact);
            if (conversation == null) {
                conversation = conversationService.getConversationCreater().createConversation(contact);
            }
            int myUnRead = conversation.getUnreadCount();

            Variable.unReadShopNum = myUnRead;
            conversation.getLatestTimeInMillisecond();
            String latest_message = conversation.getLatestContent();
            YWMessage lastestMsg = conversation.getLastestMessage();
            if (lastestMsg != null) {
                // For these sub types the summary text is shown instead of the raw content
                if (lastestMsg.getSubType() == 66 || lastestMsg.getSubType() == 17) {
                    latest_message = lastestMsg.getMessageBody().getSummary();
                    if (latest_message.isEmpty()) {
                        latest_message = conversation.getLatestContent();
                    }
                }
            }

            if (latest_message != null) {
                CharSequence smilySpanStr;
                CharSequence spanStr = mSmilyContentCache.get(latest_message);
                if (spanStr != null) {
                    ((TextView) holder.getView(R.id.tv_shop_latest)).setText(spanStr);
                } else {
                    smilySpanStr = (CharSequence) android.text.TextUtils.ellipsize(latest_message,
                            ((TextView) holder.getView(R.id.tv_shop_latest)).getPaint(),
                            10f, ((TextView) holder.getView(R.id.tv_shop_latest)).getEllipsize());
                    smilySpanStr = smilyManager.getSmilySpan(mContext, String.valueOf(smilySpanStr), 10,false );
                    mSmilyContentCache.put(latest_message, smilySpanStr);
                    ((TextView) holder.getView(R.id.tv_shop_latest)).setText(smilySpanStr);
                }
            } else {
                CharSequence spanStr = mSmilyContentCache.get(latest_message);
                CharSequence smilySpanStr;
                if (spanStr != null) {
                    ((TextView) holder.getView(R.id.tv_shop_latest)).setText(spanStr);
                } else {
                    smilySpanStr = smilyManager.getSmilySpan(mContext, latest_message, 10,false);
                    mSmilyContentCache.put(latest_message, smilySpanStr);
                    ((TextView) holder.getView(R.id.tv_shop_latest)).setText(smilySpanStr);
                }
            }
            if (conversation != null) {
                holder.setVisible(R.id.tv_message_shop_num, myUnRead != 0);
                holder.setVisible(R.id.tv_shop_latest, !TextUtils.isEmpty(latest_message));
                holder.setText(R.id.tv_message_shop_num, myUnRead + "");
                if (myUnRead < 10) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_msg_unread_bg);
                    ((TextView) holder.getView(R.id.tv_message_shop_num)).setBackgroundDrawable(drawable);
                } else if (myUnRead >= 99) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_msg_unread_bg99);
                    ((TextView) holder.getView(R.id.tv_message_shop_num)).setBackgroundDrawable(drawable);

                } else if (myUnRead < 99) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_msg_unread_bg99);
                    ((TextView) holder.getView(R.id.tv_message_shop_num)).setBackgroundDrawable(drawable);

                }
            }

            if (!TextUtils.isEmpty(latest_message)) {
                //只在不为空的时候 加载
                holder.setText(R.id.tv_shop_latest, latest_message);
            }
            holder.setOnClickListener(R.id.ll_message_shop, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Variable.unReadShopNum = 0;
                    Utils.IsHaveNewMsg(mContext, UserModel.getUid(mContext), Variable.unReadShopNum);
                    EventBus.getDefault().post(new RefreshMsgEvent());
                    Intent intents = mIMKit.getChattingActivityIntent(contact);
                    mContext.startActivity(intents);
                }
            });

        } else {

            holder.setVisible(R.id.tv_message_shop_num, false);
            holder.setVisible(R.id.tv_shop_latest, false);
            holder.setOnClickListener(R.id.ll_message_shop, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnGoShopMsgListener.onGoShopMsg();

                }
            });
        }

    }

    @Override
    public void onClick(View v) {

    }

    public void setOnGoShopMsgListener(OnGoShopMsgListener onGoShopMsgListener) {
        this.mOnGoShopMsgListener = onGoShopMsgListener;
    }

    public interface OnGoShopMsgListener {
        void onGoShopMsg();
    }
}
