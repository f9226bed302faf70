/*
 * List adapter for the short-story home feed. Each row shows a cover, type, title, and praise and
 * read counts in ten-thousand units, plus a play control when the story has audio. At construction
 * the adapter takes the shared audio callback from Variable and starts a background thread. That
 * thread posts a tick to MusicHandler once a second until onDestroy clears flag. The handler
 * compares the player's playing state and track name with the last values it saw and calls
 * notifyDataSetChanged when either changes. getItemView then shows the playing indicator only on
 * the row whose title matches the current track.
 */
package com.renneren.gotiananmen.module.story.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.module.guide._interface.AudioPlayerCallback;
import com.renneren.gotiananmen.module.story.entity.ShortStoryHomeEntity;
import com.renneren.gotiananmen.module.story.presenter.ShortStoryHomePresenter;
import com.renneren.gotiananmen.module.story.view.StoryDetailsActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class StoryHomeListAdapter extends SimpleBaseAdapter<ShortStoryHomeEntity.StoryListBean> {

	/**
	 * Copied once from Variable.callBack when the adapter is built. A later change to
	 * Variable.callBack is not seen here.
	 */
	public AudioPlayerCallback callBack;

	public MusicHandler mMusicHandler;
	/**
	 * volatile so the polling thread sees the false written by onDestroy and leaves its loop.
	 */
	public volatile boolean flag = true;
	Activity mActivity;
	private ShortStoryHomePresenter mShortStoryHomePresenter;
	public StoryHomeListAdapter(Context context, List<ShortStoryHomeEntity.StoryListBean> data, int layoutResource , Activity activity, ShortStoryHomePresenter shortStoryHomePresenter) {
		super(context, data, layoutResource);
		this.mActivity = activity;
		this.mShortStoryHomePresenter = shortStoryHomePresenter;
		initData();
	}

	private void initData() {
		callBack = Variable.callBack;
		// The handler is created before the polling thread starts, so each tick has a handler to
		// post to.
		this.mMusicHandler = new MusicHandler(this);
		seekMusic();
	}
	/**
	 * Starts a thread that posts an empty message about once a second while flag is true, and only
	 * while callBack is non-null. The real work happens in MusicHandler.handleMessage on the
	 * handler's looper thread.
	 */
	private void seekMusic() {
		new Thread(){
			@Override
			public void run() {
				super.run();
				while (flag){
					if(callBack!=null) {
						StoryHomeListAdapter.this.mMusicHandler.sendMessage(Message.obtain());
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	@Override
	public boolean userHolder() {
		return true;
	}
	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		RelativeLayout layout = convertView.findViewById(R.id.rel_top);

		LinearLayout mLlTop = convertView.findViewById(R.id.ll_top);
		ImageView mIvItemTop = convertView.findViewById(R.id.iv_item_top);
		TextView mTvStoryType = convertView.findViewById(R.id.tv_story_type);
		TextView mTvTitle = convertView.findViewById(R.id.tv_title);
		TextView mTvReadnum = convertView.findViewById(R.id.tv_readnum);

		RelativeLayout mRelPlayingControll = convertView.findViewById(R.id.rel_playing_controll);
		ImageView mIvPraise = convertView.findViewById(R.id.iv_praise);
		TextView mTvHavepraised = convertView.findViewById(R.id.tv_havepraised);
		RelativeLayout mRelPlaying = convertView.findViewById(R.id.rel_playing);
		ImageView mIvPlay = convertView.findViewById(R.id.iv_play);
		Glide.with(context).load(data.get(position).getCover_image()).into(mIvItemTop);
		mTvTitle.setText(data.get(position).getTitle());
		mIvPraise.setVisibility(View.VISIBLE);
		mTvHavepraised.setVisibility(View.VISIBLE);
		// Zero praises hides both praise views. Above 10000 the count is shown in units of 10000:
		// 30000 is an exact multiple and gives the int 3, while 25000 gives the double 2.5.
		// Exactly 10000 is not above the limit and shows as 10000.
		if (data.get(position).getPraise_num() == 0) {
			mIvPraise.setVisibility(View.GONE);
			mTvHavepraised.setVisibility(View.GONE);
		} else if (data.get(position).getPraise_num() > 10000) {
			if (data.get(position).getPraise_num() % 10000 == 0) {
				int d = data.get(position).getPraise_num() / 10000;
				mTvHavepraised.setText("点赞" + d + "万次");
			} else {
				double d =  data.get(position).getPraise_num() / 10000.00;
				mTvHavepraised.setText("点赞" + d + "万次");
			}
		} else {
			mTvHavepraised.setText("点赞" + data.get(position).getPraise_num() + "次");
		}

		// Read counts use the same rule: 50000 shows as 5, 12345 as 1.2345, and 10000 or less as
		// the plain number.
		if (data.get(position).getRead_num() > 10000) {
			if (data.get(position).getRead_num() % 10000 == 0) {
				int d = data.get(position).getRead_num() / 10000;
				mTvReadnum.setText("阅读" + d + "万次");
			} else {
				double d = data.get(position).getRead_num() / 10000.00;
				mTvReadnum.setText("阅读" + d + "万次");
			}
		} else {
			mTvReadnum.setText("阅读" + data.get(position).getRead_num() + "次");
		}
		mTvStoryType.setText(data.get(position).getStory_class_title());
		// ACTION_DOWN dims the control and ACTION_UP restores it and hands the story to the
		// presenter's storyMusicClick. Returning true consumes the touch stream so ACTION_UP
		// arrives here.
		mRelPlaying.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mRelPlaying.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mRelPlaying.setAlpha(1f);
					mShortStoryHomePresenter.storyMusicClick(data.get(position));
				}
				return true;
			}
		});
		// Same press feedback and presenter call as the playing control, so either icon toggles
		// the row's audio.
		mIvPlay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mIvPlay.setAlpha(0.5f);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mIvPlay.setAlpha(1f);
					mShortStoryHomePresenter.storyMusicClick(data.get(position));

				}
				return true;
			}
		});
		mLlTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StoryDetailsActivity.class);
				// -1 marks a missing scenic_spot_id, so the id is forwarded to the details screen
				// only when the host was opened with one.
				if (mActivity.getIntent().getIntExtra("scenic_spot_id",-1) != -1) {
					intent.putExtra("scenic_spot_id",mActivity.getIntent().getIntExtra("scenic_spot_id",-1));
				}
				intent.putExtra("story_id", data.get(position).getId());
				mActivity.startActivity(intent);
			}
		});

		// Stories without radio audio hide the controls as INVISIBLE, which keeps the row layout
		// the same size.
		if (TextUtils.isEmpty(data.get(position).getRadio())) {
			mRelPlayingControll.setVisibility(View.INVISIBLE);
		} else {
			mRelPlayingControll.setVisibility(View.VISIBLE);
			if (callBack != null && !TextUtils.isEmpty(callBack.getMusicName())) {
				String musicName = data.get(position).getTitle();
				String aMusicName = callBack.getMusicName();
				// The match is by title against the callback's track name, so only a row whose
				// title equals the playing track, while playback is on, shows the playing
				// indicator instead of the play icon.
				if(callBack.getMusicName().equals(data.get(position).getTitle())&&callBack.isPlaying()){
					mIvPlay.setVisibility(View.GONE);
					mRelPlaying.setVisibility(View.VISIBLE);

				} else {
					mIvPlay.setVisibility(View.VISIBLE);
					mRelPlaying.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}


	/**
	 * Keeps the last playing state and track name it saw, starting from false and "". The first
	 * tick with a non-empty track name therefore always refreshes the list.
	 */
	private class MusicHandler extends Handler{
		private WeakReference<StoryHomeListAdapter> mWeakReference;
		boolean status = false;
		String musicName = "";
		public MusicHandler(StoryHomeListAdapter presenter) {
			mWeakReference = new WeakReference<StoryHomeListAdapter>(presenter);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(callBack!=null && !TextUtils.isEmpty(callBack.getMusicName())){
				// When nothing changed it only reassigns the same values. A change in playing
				// state or track name triggers notifyDataSetChanged, so rows redraw their play or
				// playing icons about once a second at most.
				if (callBack.isPlaying() == status && musicName.equals(callBack.getMusicName())) {
					status = callBack.isPlaying();
					musicName = callBack.getMusicName();
				} else {
					notifyDataSetChanged();
					status = callBack.isPlaying();
					musicName = callBack.getMusicName();
				}
			}
		}
	}

	/**
	 * Must be called when the host goes away. Setting flag false ends the polling loop after its
	 * current sleep.
	 */
	public void onDestroy() {
		flag = false;
	}

}
