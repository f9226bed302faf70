/*
 * Full-screen image pager popup. The constructor inflates pop_pic_gallery and sets up a
 * ConvenientBanner with one ImageView page per entry in picList, which must be non-null because
 * its size is read during construction. showPopupWindow moves to the requested index and then
 * shows the popup over the activity content. A tap on the background or on any image dismisses it.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.Utils;

import java.util.List;

/**
 * 全屏图片浏览弹窗
 */
public class PopWindowGallery extends PopupWindow {
    /**
     * Used to inflate the layout and also cast to Activity to find the anchor view, so
     * showPopupWindow needs an Activity here.
     */
    private Context mContext;
    private ConvenientBanner mConvenientBanner;
    private List<String> mPicList ;
    /**
     * 布局
     */
    private View contentView;
    public PopWindowGallery(Context context,List<String> picList) {
        mContext = context;
        mPicList = picList;
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.pop_pic_gallery, null);

        /**设置点击空白处隐藏该pop*/
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        mConvenientBanner = (ConvenientBanner) contentView
                .findViewById(R.id.convenient_banner);
        // 设置弹出窗体的View
        this.setContentView(contentView);

        Utils.getDisplaySize(mContext, false);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        // The creator makes a new LocalImageHolderView for each page; the indicator uses two
        // drawables, for unselected and selected dots.
        mConvenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, mPicList)
                //设置指示器的图标
                .setPageIndicator(new int[]{R.drawable.point_default, R.drawable.point_slected});
        // A single image has looping turned off so it cannot be swiped around onto itself.
        if (mPicList.size() == 1){
            /**只有一张图片的时候，不循环滑动*/
            mConvenientBanner.setCanLoop(false);
        }
    }

    /**
     * 显示popupWindow
     */
    public void showPopupWindow(int position) {
        // Toggles like the player popup, but it moves to position before showing so the popup
        // opens on the chosen image.
        if (!this.isShowing()) {// 未显示
            // 将popupWindow添加到contentView上
            mConvenientBanner.setcurrentitem(position);
            this.showAtLocation(((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).getChildAt(0), Gravity.START | Gravity.TOP, 0, 0);
        } else {// 已显示
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Inner, not static, so its tap can dismiss the enclosing popup and its loading can use
     * mContext. createView builds the page's ImageView and UpdateUI loads the page's string into
     * it with Glide.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            //你可以通过布局文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            /**设置图片完整显示*/
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide is bound to mContext, the popup's context, not the context passed in for the
            // page.
            Glide.with(mContext).load(data).into(imageView);
        }

    }
}
