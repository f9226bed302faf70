/*
 * Shows a list of picture thumbnails from file paths and keeps one selected index, drawn with a
 * different border. Glide loads each file with a centre crop and GlideRoundTransform. A tap
 * updates the index, asks ArPicDetailActivity to show that picture, rebinds all rows and tells the
 * OnObserveSelectIndex observer, so that observer must be set before items can be tapped.
 * setSelectIndex moves the selection from outside in the same way, but without calling the
 * activity or the observer.
 */
package com.renneren.gotiananmen.module.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.GlideRoundTransform;
import com.renneren.gotiananmen.module.camera.view.ArPicDetailActivity;

import java.io.File;
import java.util.ArrayList;

public class WholePicListAdapter extends RecyclerView.Adapter<WholePicListAdapter.PicHolder> {
    private Context mContext;
    /**
     * Starts at 0, so the first picture is marked before any tap or setSelectIndex call.
     */
    private int selectIndex = 0;
    private ArrayList<String> arPicList = new ArrayList<>();
    private ArPicDetailActivity arPicDetailActivity;

    public WholePicListAdapter(Context context, ArPicDetailActivity picDetailActivity) {
        mContext = context;
        arPicDetailActivity = picDetailActivity;
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PicHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pic_detail, parent, false));
    }

    public String getData(int position) {
        return arPicList.get(position);
    }

    /**
     * Only stores the list reference; the caller must trigger a refresh.
     */
    public void setData(ArrayList<String> datas) {
        arPicList = datas;
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        // Rebinding every row is what clears the previous selection border and draws the new one.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PicHolder holder, final int position) {
        // Both branches set a background, so a recycled row never keeps an old selection border.
        if (selectIndex == position) {
            holder.picListBorder.setBackgroundResource(R.drawable.ar_pic_list_border_select);
        } else {
            holder.picListBorder.setBackgroundResource(R.drawable.ar_pic_list_border);
        }
        try {
            // Exceptions thrown while setting up the Glide request are printed and the row keeps
            // whatever image it had.
            Glide.with(mContext).load(new File(arPicList.get(position))).asBitmap()
                    .transform(new BitmapTransformation[]{new CenterCrop(mContext),
                    new GlideRoundTransform(mContext, 8)}).into(holder.imgArPic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: the index is stored before notifyDataSetChanged so the rebind
                // draws the border on the tapped row.
                selectIndex = position;
                arPicDetailActivity.showImgDetail(position);
                notifyDataSetChanged();
                // Called without a null check, so a tap before setOnObserveSelectIndex throws.
                mOnObserveSelectIndex.selectIndex(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arPicList.size();
    }

    public class PicHolder extends RecyclerView.ViewHolder {

        private ImageView imgArPic;
        private View itemView;
        private View picListBorder;

        public PicHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imgArPic = itemView.findViewById(R.id.img_pic);
            picListBorder = itemView.findViewById(R.id.pic_list_border);
        }

        public View getView() {
            return itemView;
        }
    }

    public interface OnObserveSelectIndex {
        public void selectIndex(int position);
    }

    public OnObserveSelectIndex mOnObserveSelectIndex;

    public void setOnObserveSelectIndex(OnObserveSelectIndex onObserveSelectIndex) {
        mOnObserveSelectIndex = onObserveSelectIndex;
    }
}
