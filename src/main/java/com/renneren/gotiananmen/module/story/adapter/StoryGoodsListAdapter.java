/*
 * List adapter for goods linked to a story. Each row shows the item's picture, title and market
 * price. Tapping a row opens GoodsDetailsActivity for that item, passing its id.
 */
package com.renneren.gotiananmen.module.story.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.module.shop.goodsdetails.view.GoodsDetailsActivity;
import com.renneren.gotiananmen.module.story.entity.StoryDetailsEntity;

import java.util.List;

public class StoryGoodsListAdapter extends SimpleBaseAdapter<StoryDetailsEntity.GoodsInfoBean> {

	public StoryGoodsListAdapter(Context context, List<StoryDetailsEntity.GoodsInfoBean> data, int layoutResource) {
		super(context, data, layoutResource);
	}

	@Override
	public View getItemView(final int position, View convertView, ViewHolder holder) {
		final ImageView mIvGoods = convertView.findViewById(R.id.iv_goods);
		final TextView mTvTitles = convertView.findViewById(R.id.tv_title);
		final TextView mTvPrices = convertView.findViewById(R.id.tv_price);
		RelativeLayout mRelAll = convertView.findViewById(R.id.rel_all);
		Glide.with(context).load(data.get(position).getPic_url()).into(mIvGoods);
		mTvTitles.setText(data.get(position).getTitle());
		// Shows the market price with a yuan sign, e.g. 99 becomes "￥99".
		mTvPrices.setText("￥" + data.get(position).getPrice_market());
		mRelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GoodsDetailsActivity.class);
				// The id goes in as a String by concatenation, e.g. 42 becomes "42", so the extra
				// is read back as a string.
				intent.putExtra("goods_id",""+data.get(position).getId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}



}
