/*
 * List adapter for related stories on a story details page. Each row shows a cover image, title
 * and summary. Tapping a row opens StoryDetailsActivity for that story and finishes the hosting
 * activity, so the screens replace one another instead of stacking up.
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
import com.renneren.gotiananmen.module.story.entity.StoryDetailsEntity;
import com.renneren.gotiananmen.module.story.view.StoryDetailsActivity;

import java.util.List;

public class StoryDetailsAboutListAdapter extends SimpleBaseAdapter<StoryDetailsEntity.RelatedInfoBean> {

	Activity mActivity;
	/**
	 * activity is the screen that gets finished after a related story opens, and it may differ
	 * from context.
	 */
	public StoryDetailsAboutListAdapter(Context context, List<StoryDetailsEntity.RelatedInfoBean> data, int layoutResource ,Activity activity) {
		super(context, data, layoutResource);
		this.mActivity = activity;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		RelativeLayout mRelAll = convertView.findViewById(R.id.rel_all);
		ImageView mIvFirst = convertView.findViewById(R.id.iv_first);
		TextView mTvTitle = convertView.findViewById(R.id.tv_title);
		TextView mTvContent = convertView.findViewById(R.id.tv_content);
		// Glide loads the cover asynchronously into the row's image view, keyed to the row's
		// context.
		Glide.with(context).load(data.get(position).getCover_image()).into(mIvFirst);
		mTvTitle.setText(data.get(position).getTitle());
		mTvContent.setText(data.get(position).getContent());
		mRelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoryDetailsActivity.class);
				// The id is passed under "story_id", the key the details screen is opened with
				// here.
				intent.putExtra("story_id",data.get(position).getId());
				context.startActivity(intent);
				// Finishing the current details screen means back does not return to it after
				// jumping to a related story.
				mActivity.finish();
			}
		});
		return convertView;
	}



}
