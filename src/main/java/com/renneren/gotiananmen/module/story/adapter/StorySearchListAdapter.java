/*
 * Binds each story search result to a row and opens that story's detail screen when the row is
 * tapped. For every row, getItemView looks up four child views in the supplied convertView. It
 * loads the cover image with Glide and fills in the title and content text. It then attaches a
 * click listener that starts StoryDetailsActivity with the item's id.
 */
package com.renneren.gotiananmen.module.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.view.StoryDetailsActivity;

import java.util.List;

public class StorySearchListAdapter extends SimpleBaseAdapter<ShortStoryHomeEntity.StoryListBean> {


    Activity mActivity;

    public StorySearchListAdapter(Context context, List<ShortStoryHomeEntity.StoryListBean> data, int layoutId, Activity activity) {
        super(context, data, layoutId);
        mActivity = activity;
    }

    /**
     * The data and context used here are fields of the SimpleBaseAdapter superclass. Every lookup
     * indexes data by the same position, so data must still hold that index when the row is bound
     * and again when it is clicked.
     */
    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        final RelativeLayout mRelAll = convertView.findViewById(R.id.rel_all);
        final ImageView mIvFirst = convertView.findViewById(R.id.iv_first);
        final TextView mTvTitle = convertView.findViewById(R.id.tv_title);
        final TextView mTvContent = convertView.findViewById(R.id.tv_content);

        Glide.with(context)
                .load(data.get(position).getCover_image())
                .into(mIvFirst);

        mTvTitle.setText(data.get(position).getTitle());
        mTvContent.setText(data.get(position).getContent());

        // The listener is replaced on every bind, so a reused row view always opens the story it
        // currently shows rather than the one it showed before.
        mRelAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, StoryDetailsActivity.class);
                // The id is sent as an int extra under the key story_id.
                intent.putExtra("story_id", data.get(position).getId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }


}
