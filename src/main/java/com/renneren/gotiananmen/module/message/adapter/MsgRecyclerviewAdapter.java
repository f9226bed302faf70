/*
 * A RecyclerView adapter for a message list with two row layouts. getItemViewType maps
 * message_type 2 to a text-only row (time and content), and types 1 and 3 to a row with title,
 * time, content, image and a clickable area. onCreateViewHolder inflates the holder for the
 * returned type, and onBindViewHolder switches on the same type to fill it. The list passed to the
 * constructor is held by reference, and replaceAll refills that same list. Taps on the clickable
 * area go to OnClickWebPageMsg with the message link and title.
 */
package com.renneren.gotiananmen.module.message.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.module.message.model.MsgEntity.MessageListBean;

import java.util.List;

public class MsgRecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;//上下文
    private List<MessageListBean> mMessageListBeans;//消息集合
    //消息的类型
    private final int type1 = 0;
    private final int type2 = 1;
    /**
     * The row click calls this without a null check, so it needs to be set before a type2 row can
     * be tapped.
     */
    public OnClickWebPageMsg mOnClickWebPageMsg;//网页

    public MsgRecyclerviewAdapter(Context context, List<MessageListBean> messageListBeans) {
        this.mContext = context;
        this.mMessageListBeans = messageListBeans;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;
        // getItemViewType only returns 0 or 1, so one of these cases always creates the holder.
        switch (viewType) {
            case type1:
                // Inflating with the parent but not attaching applies the RecyclerView's layout
                // params and lets RecyclerView add the row itself.
                v = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_typeone, parent, false);
                holder = new TypeOneViewHolder(v);
                break;
            case type2:
                v = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_typetwo, parent, false);
                holder = new TypeTowViewHolder(v);
                break;
        }

        return holder;
    }

    public void setOnClickWebPageMsg(OnClickWebPageMsg onClickWebPageMsg) {
        mOnClickWebPageMsg = onClickWebPageMsg;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The type is recomputed here, so the cast is valid only while this stays consistent with
        // onCreateViewHolder.
        switch (getItemViewType(position)) {
            case type1:
                TypeOneViewHolder typeOneViewHolder = (TypeOneViewHolder) holder;
                typeOneViewHolder.tvtime.setText(mMessageListBeans.get(position).getCreate_time());  //设置时间
                typeOneViewHolder.tvContent.setText(mMessageListBeans.get(position).getMessage_content());  //设置内容
                break;
            case type2:
                TypeTowViewHolder typeTowViewHolder = (TypeTowViewHolder) holder;
                typeTowViewHolder.tvtitle.setText((String) mMessageListBeans.get(position).getMessage_title());
                typeTowViewHolder.tvtime.setText(mMessageListBeans.get(position).getCreate_time());
                typeTowViewHolder.tvContent.setText(mMessageListBeans.get(position).getMessage_content());

                // When there is no file, loading null makes Glide clear any image the recycled
                // view still held.
                if (!TextUtils.isEmpty((String) mMessageListBeans.get(position).getMessage_file())) {
                    Glide.with(mContext).load((String) mMessageListBeans.get(position).getMessage_file()).into(typeTowViewHolder.mImageView);
                } else {
                    Glide.with(mContext).load((String) null).into(typeTowViewHolder.mImageView);
                }
                // position is captured at bind time; the link and title are read from the list
                // when the row is tapped.
                typeTowViewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnClickWebPageMsg.onClickWebPageMsg((String) mMessageListBeans.get(position).getMessage_link(), (String) mMessageListBeans.get(position).getMessage_title());
                    }
                });
                break;
        }

    }


    /**
     * The held list is cleared and refilled in place, and the caller's list changes with it. If
     * the held list itself is passed in, clear empties it before addAll, leaving it empty.
     */
    public void replaceAll(List<MessageListBean> messageListBeans) {
        mMessageListBeans.clear();
        mMessageListBeans.addAll(messageListBeans);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mMessageListBeans == null ? 0 : mMessageListBeans.size();
    }

    @Override
    public int getItemViewType(int position) {   //这个是判断item属于哪种类型
        // Any message_type other than 1, 2 or 3 keeps the default 0 and gets the text-only row;
        // for example, type 4 is shown as plain text.
        int type = 0;
        switch (mMessageListBeans.get(position).getMessage_type()) {
            case 1:
                type = type2;
                break;

            case 3:
                type = type2;
                break;

            //纯文本模式
            case 2:
                type = type1;
                break;
        }
        return type;
    }

    //纯文本模式
    public class TypeOneViewHolder extends RecyclerView.ViewHolder {
        TextView tvtime;
        TextView tvContent;//内容

        /**
         * Caches the time and content views of the text-only layout.
         */
        public TypeOneViewHolder(View itemView) {
            super(itemView);
            tvtime = itemView.findViewById(R.id.tv_time_item_recycler_typeone);
            tvContent = itemView.findViewById(R.id.tv_content_item_recycler_typeone);
        }
    }

    //图片加文字模式和网页模式
    public class TypeTowViewHolder extends RecyclerView.ViewHolder {
        TextView tvtime;
        TextView tvtitle;
        TextView tvContent;//内容
        ImageView mImageView;
        LinearLayout mLinearLayout;

        /**
         * Caches the views of the title-and-image layout, including the container that receives
         * the row click.
         */
        public TypeTowViewHolder(View itemView) {
            super(itemView);
            tvtime = itemView.findViewById(R.id.tv_time_item_recycler_typetwo);
            tvtitle = itemView.findViewById(R.id.tv_title_recycler_typetwo);
            tvContent = itemView.findViewById(R.id.tv_content_recycler_typetwo);
            mImageView = itemView.findViewById(R.id.iv_recycler_typetwo);
            mLinearLayout = itemView.findViewById(R.id.llyout_typetwo);
        }
    }

    //网页链接
    public interface OnClickWebPageMsg {
        /**
         * url comes from message_link and title from message_title of the tapped row.
         */
        void onClickWebPageMsg(String url, String title);
    }

}
