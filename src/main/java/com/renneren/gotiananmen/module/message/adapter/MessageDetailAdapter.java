/*
 * A RecyclerView adapter for a message conversation, where each MessageEntry is drawn as a
 * scenic-side row (message_lr 1) or a user-side row (message_lr 2). onBindItemViewHolder first
 * sets which parts of the shared row layout are visible from message_lr and message_type, then
 * fills time, text and images. Type 4 image messages get this adapter as their click listener,
 * with the row position stored as a view tag. onClick reads that tag back and forwards the image
 * URL and position to the registered OnClickListener. The base class holds the data and supplies
 * getItem and getItemCount.
 */
package com.renneren.gotiananmen.module.message.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseRefreshLayoutRecyclerViewAdapter;
import com.renneren.gotiananmen.common.base.ItemViewHolder;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.view.MeasureImageView;
import com.renneren.gotiananmen.module.message.db.MessageEntry;
import com.renneren.gotiananmen.module.user.model.UserModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageDetailAdapter extends BaseRefreshLayoutRecyclerViewAdapter<MessageEntry, ItemViewHolder> implements View.OnClickListener {
    /**
     * Used to inflate rows and to read and load the current user's avatar.
     */
    private Activity mContext;
    private OnClickListener mOnClickListener;

    public MessageDetailAdapter(List<MessageEntry> data, Activity context) {
        super(data);
        this.mContext = context;
    }

    @Override
    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params on the XML root are not applied to the row.
        View view = View.inflate(mContext, R.layout.item_message_detail, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(ItemViewHolder viewHolder, MessageEntry bean, int position) {
        // The bottom spacer shows only on the last row; with 5 items, only position 4 shows it.
        viewHolder.setVisible(R.id.view_bottom, position == getItemCount() - 1);
        // message_lr 1 shows the scenic avatar and 2 shows the user avatar; any other value shows
        // neither.
        viewHolder.setVisible(R.id.iv_scenic_pic, bean.message_lr == 1);
        viewHolder.setVisible(R.id.iv_pic_user, bean.message_lr == 2);
        // The no-picture block appears on scenic rows of every type except 4, and the plain
        // content text only on scenic rows of type 2.
        viewHolder.setVisible(R.id.rl_no_pic, bean.message_lr == 1 && bean.message_type != 4);
        viewHolder.setVisible(R.id.tv_msg_content, bean.message_lr == 1 && bean.message_type == 2);
        viewHolder.setVisible(R.id.tv_user_post, bean.message_lr == 2);

        // The scenic avatar is chosen by substring match on scenic_name, tested in the order
        // written, so the first match wins. An empty name leaves the background unchanged.
        if (!TextUtils.isEmpty(bean.scenic_name)) {
            if (bean.scenic_name.contains("天安门")) {
                ((ImageView) viewHolder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_msg_tiananmen);
            } else if (bean.scenic_name.contains("故宫")) {
                ((ImageView) viewHolder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_msg_gugong);
            } else if (bean.scenic_name.contains("颐和园")) {
                ((ImageView) viewHolder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_msg_yiheyuan);
            } else if (bean.scenic_name.contains("活动通知")) {
                ((ImageView) viewHolder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_notifys_msg);
            } else {
                ((ImageView) viewHolder.getView(R.id.iv_scenic_pic)).setBackgroundResource(R.drawable.ic_msg_scenic_default);
            }
        }
        // User rows take the avatar from the stored user image and load it circle-cropped; an
        // empty value falls back to the default red head.
        if (bean.message_lr == 2) {
            if (TextUtils.isEmpty(UserModel.getUser_Img(mContext)))
                ((ImageView) viewHolder.getView(R.id.iv_pic_user)).setBackgroundResource(R.drawable.ic_default_head_red);
            else
                DrawableLoadingWrapper.displayCircleImage(mContext, UserModel.getUser_Img(mContext), (ImageView) viewHolder.getView(R.id.iv_pic_user), R.drawable.ic_default_head_red);
        }
        // create_time must match the yyyy-MM-dd HH:mm:ss pattern and is reformatted by
        // DateUtil.formationDemand. On a parse failure the stack trace is printed and tv_time is
        // not set.
        if (!TextUtils.isEmpty(bean.create_time)) {
            String format = bean.create_time;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = simpleDateFormat.parse(format);
                format = DateUtil.formationDemand(date);
                if (TextUtils.isEmpty(format))
                    format = "";
                viewHolder.setText(R.id.tv_time, format);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // The large picture shows only for type 4, and the title block only for types 1 and 3.
        if (!TextUtils.isEmpty(bean.message_type + "")) {
            viewHolder.setVisible(R.id.iv_pic, bean.message_type == 4);
            viewHolder.setVisible(R.id.ll_title_content, bean.message_type == 1 || bean.message_type == 3);
        }

        // Null or empty text is replaced with an empty string before setText.
        viewHolder.setText(R.id.tv_msg_content, TextUtils.isEmpty(bean.message_content) ? "" : bean.message_content);
        viewHolder.setText(R.id.tv_title, TextUtils.isEmpty(bean.message_title) ? "" : bean.message_title);
        // Types 1 and 3 load message_file into the content picture only when it is non-empty.
        if (bean.message_type == 1 || bean.message_type == 3) {
            if (!TextUtils.isEmpty(bean.message_file))
                DrawableLoadingWrapper.displayImageWithPlaceHolder((ImageView) viewHolder.getView(R.id.iv_content_pic), bean.message_file, 0);
        }
        // The aspect factor comes from message_size written as width*height, taken as height
        // divided by width. For example, "800*1280" gives 1280/800 = 1.6. A missing size, or one
        // without '*', also gives 1.6.
        if (bean.message_type == 4) {
            float factor;
            if (TextUtils.isEmpty(bean.message_size))
                factor = 1.6f;
            else {
                String s = bean.message_size;
                // The star is escaped because split takes a regular expression.
                String[] split = s.split("\\*");
                if (split == null || split.length <= 1) {
                    factor = 1.6f;
                } else {
                    factor = ConvertUtil.convertToInt(split[1], 16) / (float) ConvertUtil.convertToInt(split[0], 10);
                }
            }
            ((MeasureImageView) viewHolder.getView(R.id.iv_pic)).setFactor(factor);
            DrawableLoadingWrapper.displayImageWithPlaceHolder((ImageView) viewHolder.getView(R.id.iv_pic), TextUtils.isEmpty(bean.message_file) ? "" : bean.message_file, 0);
            // The position is stored under the iv_pic key so that onClick can find the bound
            // entry.
            viewHolder.getView(R.id.iv_pic).setTag(R.id.iv_pic, position);
            viewHolder.getView(R.id.iv_pic).setOnClickListener(this);
        }
        // The user-side text shows message_content, the same field the scenic-side content uses.
        viewHolder.setText(R.id.tv_user_post, TextUtils.isEmpty(bean.message_content) ? "" : bean.message_content);
    }

    @Override
    public void onClick(View v) {
        // Only iv_pic is given this listener, so the tag is present. A click is forwarded only
        // when a listener is set and message_file is not null.
        int position = (int) v.getTag(R.id.iv_pic);
        MessageEntry bean = getItem(position);
        switch (v.getId()) {
            case R.id.iv_pic:
                if (mOnClickListener != null && bean.message_file != null)
                    mOnClickListener.onLookBigPic(bean.message_file, position);
                break;
        }
    }

    /**
     * Replaces any previously set listener.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onLookBigPic(String url, int position);
    }
}
