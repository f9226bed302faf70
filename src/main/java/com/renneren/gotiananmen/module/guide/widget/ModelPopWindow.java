/*
 * Shows a full-screen popup with a grid of module entries over a blurred, downscaled snapshot of
 * the activity's root view. The constructor takes and blurs the snapshot once, inflates the
 * layout, then wires the grid adapter. showPopupWindow toggles: from hidden it shows the window
 * and gives the presenter's view the blurred bitmap and a fade-in; from shown it hides the title
 * and dismisses after 100 ms. A grid tap reports its position to the presenter and then closes the
 * popup; onDestroy recycles the bitmaps.
 */
package com.renneren.gotiananmen.module.guide.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.utils.FastBlur;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.adapter.ModelGvAdapter;
import com.renneren.gotiananmen.module.guide.presenter.TourGuidePresenter;
import com.renneren.gotiananmen.module.home.entity.CityScenicListEntity;

import java.util.List;

public class ModelPopWindow extends PopupWindow implements AdapterView.OnItemClickListener, ModelGvAdapter.OnGvItemClick, OnDismissListener{

    private Activity mActivity;
    private View contentView;
    private RelativeLayout mRelBack;
    private GridView mGvPop;
    private TextView txtPopTitle;
    private List<CityScenicListEntity.ModuleBean.ModuleListBean> mModuleBeans;
    private TourGuidePresenter mTourGuidePresenter;

    public ModelPopWindow(Activity activity, List<CityScenicListEntity.ModuleBean.ModuleListBean> moduleBeans, TourGuidePresenter tourGuidePresenter) {
        mActivity = activity;
        mModuleBeans = moduleBeans;
        mTourGuidePresenter = tourGuidePresenter;
        // 截取当前界面并进行高斯模糊，作为弹窗背景
        bitmap = null;
        // After this line, bitmap and overlay point to the same Bitmap, because applyBlur stores
        // its result in overlay and returns it.
        bitmap = applyBlur();
        contentView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.model_pop_layout, null);
        this.setContentView(contentView);
        // Lets the window extend past the screen bounds so the full-screen popup is not clipped.
        this.setClippingEnabled(false);
        Utils.getDisplaySize(activity, false);
        // A value of -1 is MATCH_PARENT, so the popup fills the window in both directions.
        this.setWidth(-1);
        this.setHeight(-1);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // The transparent background, together with focusable and outside-touchable, lets a tap
        // outside or the back key dismiss the popup; the blur is drawn by the presenter's cover
        // view instead.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        // Back-key and outside-tap dismissals go to onDismiss, which fades the cover out.
        this.setOnDismissListener(this);
        setAnimationStyle(R.style.AnimationRightPopModel);
        initView(contentView);
        initData();
    }

    private void initData() {
        ModelGvAdapter modelGvAdapter = new ModelGvAdapter(mActivity, mModuleBeans, R.layout.item_model_gv_layout);
        modelGvAdapter.setOnGvItemClick(this);
        mGvPop.setAdapter(modelGvAdapter);
    }

    private void initView(View contentView) {
        mRelBack = contentView.findViewById(R.id.rel_back);
        mRelBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is already showing when this is clicked, so the toggle takes its
                // closing branch.
                showPopupWindow();
            }
        });
        mGvPop = contentView.findViewById(R.id.gv_pop);
        mGvPop.setOnItemClickListener(this);
        txtPopTitle = contentView.findViewById(R.id.pop_title);
    }

    Bitmap bitmap = null;
    Bitmap overlay = null;
    /**
     * Snapshots rel_root_view, shrinks it by scaleFactor, then blurs it. For a 1080x1920 view the
     * overlay is 216x384. A radius of 20 on that small bitmap covers about 100 screen pixels once
     * stretched back up, which is why the image is shrunk first.
     */
    public Bitmap applyBlur() {

        // 得到当前界面的根视图
        View rootView = mActivity.getWindow().getDecorView().getRootView().findViewById(R.id.rel_root_view);
        // 允许当前视图保存缓存信息
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);
        Bitmap rootViewBitmap = rootView.getDrawingCache();
        System.currentTimeMillis();
        float scaleFactor = 5;
        // 模糊的半径（实际效果越大越模糊）
        float radius = 20;
        overlay = null;
        overlay = Bitmap.createBitmap((int) (rootView.getMeasuredWidth() / scaleFactor),
                (int) (rootView.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Shifts by the view's left/top offset in downscaled units, so the snapshot starts at the
        // overlay's origin.
        canvas.translate(-rootView.getLeft() / scaleFactor, -rootView.getTop()
                / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        // Bitmap filtering smooths the 1/5 downscale instead of dropping pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(rootViewBitmap, 0, 0, paint);
        // The drawing cache is already copied into overlay, so it is released and caching is
        // switched off again.
        rootView.destroyDrawingCache();
        rootView.setDrawingCacheEnabled(false);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        return overlay;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Releases the blurred snapshot. Both fields refer to the same Bitmap after construction.
     */
    public void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (overlay != null) {
            overlay.recycle();
            overlay = null;
        }
    }

    public void showPopupWindow() {
        if(!this.isShowing()) {
            // Anchored to the first child of the content view at the top-left corner with zero
            // offset.
            this.showAtLocation(((ViewGroup) mActivity.findViewById(android.R.id.content))
                            .getChildAt(0), Gravity.TOP | Gravity.START, 0,
                    0);
            // The presenter's view shows the blur behind this transparent popup.
            mTourGuidePresenter.tourGuideView.setModelPopCoverBg(bitmap);
            mTourGuidePresenter.tourGuideView.setModelPopCoverVisible(View.VISIBLE);
            // Fades the cover in from 0.1 to full alpha over 500 ms. The title becomes visible
            // only when the fade ends.
            Animation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    txtPopTitle.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTourGuidePresenter.tourGuideView.setModelPopCoverAnim(animation);
        } else {
            // Hides the title first, then dismisses 100 ms later.
            txtPopTitle.setVisibility(View.INVISIBLE);
            txtPopTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation aaAnimation = new AlphaAnimation(1.0f, 0.1f);
                    aaAnimation.setDuration(500);
                    mTourGuidePresenter.tourGuideView.setModelPopCoverAnim(aaAnimation);
                    mTourGuidePresenter.tourGuideView.setModelPopCoverVisible(View.GONE);
                    // dismiss() also triggers onDismiss, which sets the same fade-out and hides
                    // the cover again.
                    dismiss();
                }
            }, 100);
        }
    }

    @Override
    public void onClick(int position) {
        // The presenter receives the position before the popup closes.
        mTourGuidePresenter.modelItemClick(position);
        showPopupWindow();
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including back key and outside taps, so the cover never stays
        // visible after the popup is gone.
        txtPopTitle.setVisibility(View.INVISIBLE);
        Animation animation = new AlphaAnimation(1.0f, 0.1f);
        animation.setDuration(500);
        mTourGuidePresenter.tourGuideView.setModelPopCoverAnim(animation);
        mTourGuidePresenter.tourGuideView.setModelPopCoverVisible(View.GONE);
    }
}
