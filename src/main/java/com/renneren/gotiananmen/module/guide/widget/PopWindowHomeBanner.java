/*
 * Shows a full-screen popup with a swipeable gallery of city banner images. The constructor stores
 * the context and list, then initView inflates the gallery layout, makes it the window's content
 * and hands the list to a ConvenientBanner whose pages are LocalImageHolderView instances.
 * showPopupWindow works as a toggle: it jumps to the requested page and shows the popup over the
 * activity's content, or closes it if it is already open. Tapping the backdrop, an image or the
 * space around an image all end in dismiss.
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
import com.luck.picture.lib.photoview.OnOutsidePhotoTapListener;
import com.luck.picture.lib.photoview.OnPhotoTapListener;
import com.luck.picture.lib.photoview.PhotoView;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;

import java.util.List;

/**
 * banner广告
 */

public class PopWindowHomeBanner extends PopupWindow {
    private ConvenientBanner mConvenientBanner;
    private View contentView;
    private Context mContext;
    /**
     * Serves as the banner's page data and decides looping; it must not be null, since initView
     * calls size() on it.
     */
    private List<CityScenicListEntity.BannerListBean> mPicList;

    public PopWindowHomeBanner(Context context, List<CityScenicListEntity.BannerListBean> picList) {

        mContext = context;
        mPicList = picList;

        initView();
    }

    private void initView() {

        // 获取弹出层布局的视图
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so the window's size comes from the setWidth and setHeight
        // calls below.
        contentView = inflater.inflate(R.layout.pop_pic_gallery, null);
        // Clicks that reach the root view, rather than being taken by a page, close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //Pager banner
        mConvenientBanner = contentView.findViewById(R.id.convenient_banner);
        this.setContentView(contentView);
        // 获取屏幕的高宽
        Utils.getDisplaySize(mContext, false);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        this.setOutsideTouchable(true); // 设置点击屏幕其它地方弹出框消失

        this.setAnimationStyle(R.style.AnimationPreview);

        // The creator makes one LocalImageHolderView for each page the banner builds; each holder
        // then receives its BannerListBean through UpdateUI.
        mConvenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, mPicList)
                //设置两个点图片作为翻页指示器，不设置则没有指示器
                .setPageIndicator(new int[]{R.drawable.point_default, R.drawable.point_slected});

        // Only a list of exactly one image turns looping off, so a lone picture does not wrap
        // around to itself.
        if (mPicList.size() == 1) {

            mConvenientBanner.setCanLoop(false);
        }
    }


    /**
     * position is the index in mPicList of the page to show first. mContext must be an Activity
     * because of the cast, and the popup is anchored at the top-start corner of the first child of
     * its content view, with no offset.
     */
    public void showPopupWindow(int position) {
        // 如果窗口还没有显示
        if (!this.isShowing()) {
            mConvenientBanner.setcurrentitem(position);
            this.showAtLocation(((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content)).getChildAt(0), Gravity.START | Gravity.TOP, 0, 0);
        } else {
            // A second call while the popup is open closes it instead of showing it again.
            this.dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * An inner, non-static class, so its tap listeners can call the enclosing popup's dismiss().
     */
    public class LocalImageHolderView implements Holder<CityScenicListEntity.BannerListBean> {
        private PhotoView view;
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // Kept in the field because UpdateUI loads into it later, so each holder owns exactly
            // one page view.
            view = new PhotoView(mContext);
            view.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {

                    dismiss();
                }
            });
            view.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
                @Override
                public void onOutsidePhotoTap(ImageView imageView) {

                    dismiss();
                }
            });

            return view;

        }

        @Override
        public void UpdateUI(Context context, final int position, CityScenicListEntity.BannerListBean data) {
            // Loads this banner's ad_img URL into the holder's PhotoView, passing 0 as the
            // placeholder argument.
            DrawableLoadingWrapper.displayImageWithPlaceHolder(view, data.getAd_img(), 0);
        }
    }

}
