/*
 * Lets the user file a return request for one item of an order, then tells other screens about it
 * and closes. The caller passes the item, the order id and the item's list position as extras;
 * getNetData reads them and fills the header views, so it must run after initView has found those
 * views. The user picks a reason on a wheel in a bottom popup, types a description and adds photos
 * from PictureSelector. The photos go into the result list, which is also the adapter's list.
 * Submit checks the inputs and hands the photo paths and form fields to the presenter;
 * showCancelSuccess posts a ChildOrderStateChangeEvent and finishes.
 */
package com.renneren.gotiananmen.module.shop.order.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.IRecycleViewOnItemClickListener;
import com.renneren.gotiananmen.common.base.MVPBaseActivity;
import com.renneren.gotiananmen.common.net.RequestParam;
import com.renneren.gotiananmen.common.utils.ButtontimeUtil;
import com.renneren.gotiananmen.common.utils.ConvertUtil;
import com.renneren.gotiananmen.common.utils.DrawableLoadingWrapper;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.wheelview.ArrayWheelAdapter;
import com.renneren.gotiananmen.common.view.wheelview.OnWheelChangedListener;
import com.renneren.gotiananmen.common.view.wheelview.WheelView;
import com.renneren.gotiananmen.module.shop.entry.ChildOrderStateChangeEvent;
import com.renneren.gotiananmen.module.shop.entry.OrderDetailEntry;
import com.renneren.gotiananmen.module.shop.order.adapter.AddPicAdapter;
import com.renneren.gotiananmen.module.shop.order.pay.OrderStateUtils;
import com.renneren.gotiananmen.module.shop.order.presenter.ReturnApplicationPresenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the view for ReturnApplicationPresenter and handles its own clicks, photo deletes from
 * AddPicAdapter and changes on the reason wheel.
 */
public class ReturnApplicationActivity extends MVPBaseActivity<IReturnApplicationView, ReturnApplicationPresenter> implements IReturnApplicationView, AddPicAdapter.OnDeleteListener, View.OnClickListener, OnWheelChangedListener{
    /**
     * Extras keys read in getNetData: the serialized ChildBean, the order id and the row position
     * that showCancelSuccess sends back.
     */
    public static final String RETURN_GOODS = "return_goods";
    public static final String ORDER_ID = "order_id";
    public static final String POSITION_LIST = "position_list";
    /**
     * The wheel exists only while a popup is open; setUpViews rebinds it each time the popup is
     * built.
     */
    private WheelView mCancelCause;
    protected String []mCauseDatas;
    private TextView mBtnConfirm, mback;
    /**
     * Stays null until the popup is first opened, so submit rejects the form until the user has
     * opened the reason picker at least once.
     */
    private String mCurrentCause;
    /**
     * Compressed file paths of the chosen photos; the same list instance backs the adapter and is
     * sent to the presenter on submit.
     */
    private ArrayList<String> result = new ArrayList<>();
    private GridLayoutManager layoutManager;
    private RecyclerView mRecyclerviewPic;
    private AddPicAdapter adapter;
    private Button mBtnApplication;
    private ImageView mIvProductPic;
    private TextView mTvGoodName;
    private TextView mTvGoodPrice;
    private TextView mTvGoodNum;
    private TextView mTvReason;
    private EditText mEtSuscribe;
    private LinearLayout mLlReason;
    private RelativeLayout mRlCommit;
    private static final int PICK_PHOTO = 1;
    private OrderDetailEntry.ChildBean return_goods;
    private String order_id = "";
    /**
     * Row index supplied by the caller, returned unchanged in the success event.
     */
    private int position;



    /**
     * Extras must carry RETURN_GOODS as a Serializable ChildBean plus ORDER_ID and POSITION_LIST,
     * because getNetData and submit read the bean without a null check.
     */
    public static void launch(Context context, Bundle extras) {

        Intent intent = new Intent(context, ReturnApplicationActivity.class);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        getNetData();
    }

    @Override
    protected void initView() {

        setTitleCenter(getString(R.string.return_goods_application));
        showMsg();
        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInputView(ReturnApplicationActivity.this);
                finish();
            }
        });

        mBtnApplication = findViewById(R.id.btn_application);
        mBtnApplication.setOnClickListener(this);
        mIvProductPic = findViewById(R.id.iv_product_icon);
        mTvGoodName = findViewById(R.id.tv_good_name);
        mTvGoodPrice = findViewById(R.id.tv_good_price);
        mTvGoodNum = findViewById(R.id.tv_good_buy_num);
        mTvReason = findViewById(R.id.tv_reason);
        mEtSuscribe = findViewById(R.id.et_suscribe);
        mLlReason = findViewById(R.id.ll_reason);
        mLlReason.setOnClickListener(this);
        mRecyclerviewPic = findViewById(R.id.recyclerview_pic);
        // Three columns of photo cells.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerviewPic.setLayoutManager(layoutManager);
        adapter = new AddPicAdapter(result, this);
        adapter.setOnDeleteListener(this);
        mRecyclerviewPic.setAdapter(adapter);
        //每个图片的点击事件
        adapter.setOnItemClickListener(new IRecycleViewOnItemClickListener() {
            @Override
            public void onClick(View view, Object data, int position) {
                // Only the cell whose position equals the photo count opens the gallery, capped at
                // the slots left out of six; with 2 photos, tapping position 2 allows 4 more.
                if (position == result.size()) {
                    int maxnum = 6 - result.size();
                    goPhotos(maxnum);
                }
            }
        });

        mEtSuscribe.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                //对软键盘的事件进行验证
                boolean mCommentKey = false;
                // IME_NULL is the action id sent for the Enter key; the keyboard is hidden and the
                // event is consumed, while other actions fall through.
                if (i == EditorInfo.IME_NULL) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    mCommentKey = true;
                }
                return mCommentKey;
            }
        });

        // When storage permission is granted, PictureSelector's cache folder is cleared; when it
        // is denied, only a toast is shown and the gallery can still be opened.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            PictureFileUtils.deleteCacheDirFile(ReturnApplicationActivity.this);
                        } else {
                            Toast.makeText(ReturnApplicationActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_return_application;
    }

    @Override
    protected ReturnApplicationPresenter createPresenter() {
        return new ReturnApplicationPresenter();
    }

    @Override
    public void getNetData() {
        // Each text field falls back to "无" when the bean's value is empty, and the image is
        // loaded only when a URL exists.
        if(getIntent() != null && getIntent().getExtras() != null){
            return_goods = (OrderDetailEntry.ChildBean) getIntent().getExtras().getSerializable(RETURN_GOODS);
            order_id = getIntent().getExtras().getString(ORDER_ID);
            position = getIntent().getExtras().getInt(POSITION_LIST);
            mTvGoodName.setText(TextUtils.isEmpty(return_goods.goods_title) ? "无" : return_goods.goods_title);
            // The price string is converted with ConvertUtil and printed with two decimals, so
            // "12.5" shows as ￥12.50.
            mTvGoodPrice.setText(TextUtils.isEmpty(return_goods.goods_price) ? "无" : "￥" + String.format("%.2f", ConvertUtil.convertToFloat(return_goods.goods_price, 1f)));
            mTvGoodNum.setText(TextUtils.isEmpty(return_goods.goods_num) ? "无" : "×" + return_goods.goods_num);
            if(!TextUtils.isEmpty(return_goods.img))
                DrawableLoadingWrapper.displayImageWithPlaceHolder(mIvProductPic, return_goods.img, 0);
        }
    }




    public void hideSoftInputView() {//关闭软键盘
        InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_application:
                // Checks run in this order and only the first failure is shown: order and goods
                // ids, chosen reason, description, at least one photo.
                if(TextUtils.isEmpty(order_id) || TextUtils.isEmpty(return_goods.goods_id)){
                    Utils.showToastStr(ReturnApplicationActivity.this, getString(R.string.no_goods_can_return), true);
                }else if(TextUtils.isEmpty(mCurrentCause)){
                    Utils.showToastStr(ReturnApplicationActivity.this, getString(R.string.please_select_goods_reason), true);
                }else if(TextUtils.isEmpty(mEtSuscribe.getText().toString())){
                    Utils.showToastStr(ReturnApplicationActivity.this, getString(R.string.input_describe) + "!", true);
                }else if(result == null || (result != null && result.size() <= 0)) {
                    Utils.showToastStr(ReturnApplicationActivity.this, getString(R.string.please_select_picture), true);
                }else{
                    RequestParam params = new RequestParam();
                    params.put("order_id", order_id);
                    params.put("goods_id", return_goods.goods_id);
                    // The reason is built from the label text, not mCurrentCause, joined with the
                    // trimmed description; label "X" and text "Y" send "X,Y".
                    params.put("reason", mTvReason.getText().toString().trim() + "," + mEtSuscribe.getText().toString().trim());
                    // The presenter gets the photo paths and the form fields; showCancelSuccess is
                    // the view callback for a submission that succeeds.
                    mPresenter.getFile(result, params);
                }
                break;
            case R.id.ll_reason:
                // Double-click guard stops a quick second tap from stacking a second popup over
                // the first.
                if (!ButtontimeUtil.isFastDoubleClick()) {
                    hideSoftInput();
                    //弹出退款退款原因的popupWindow
                    showPopwindowCancel(v);
                }
                break;
            // The cancel and confirm buttons both keep the wheel's current cause, so cancel does
            // not undo a change.
            case R.id.tv_cancle:
                mTvReason.setText(mCurrentCause);
                popupWindow.dismiss();
                break;

            case R.id.tv_confirm:
                mTvReason.setText(mCurrentCause);
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Opens the multi-select gallery with camera, crop and compression; results come back to
     * onActivityResult under CHOOSE_REQUEST.
     */
    private void goPhotos(int maxnum) {
        // 进入相册 包含绝大部分参数可由开发者自定义 注(各个参数意义详见 PictureSelectionModel)
        PictureSelector.create(ReturnApplicationActivity.this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片:PictureMimeType.ofImage()、视频:PictureMimeType.ofVideo()、音频：PictureMimeType.ofAudio()
                .maxSelectNum(maxnum)// 最大图片选择数量
                .minSelectNum(0)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks return without RESULT_OK and leave the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    //添加相册返回图片
                    for (int i=0; i<selectList.size(); i++) {
                        // Compressed paths are stored because compress(true) is set in goPhotos.
                        result.add(selectList.get(i).getCompressPath());
                        imageon = false;
                    }
                    adapter.replaceListAndNotify(result);

                    break;
                default:break;
            }
        }
    }

    private boolean imageon = true;
    @Override
    public void onDestroy() {
        result = null;
        super.onDestroy();
    }

    @Override
    public void onDelete(int position) {
        result.remove(position);
        adapter.replaceListAndNotify(result);
    }
    /**
     * Uses the decor view's window token, so it hides the keyboard even when no view has focus.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
    /*
     * 退款退款原因的popupWindow
     */
    private PopupWindow popupWindow;
    /**
     * Builds a new popup on every open, and setUpData resets the cause to the first entry each
     * time. The background drawable together with outside touch lets taps outside the popup
     * dismiss it. The window is dimmed to 0.8 while it shows and restored to 1 in the dismiss
     * listener.
     */
    private void showPopwindowCancel(View view) {
        View contentView = LayoutInflater.from(ReturnApplicationActivity.this).inflate(
                R.layout.popwindow_cancel_order, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setUpViews(contentView);
        setUpListener();
        setUpData();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.MyPopupWindow_anim_style);
        // Any touch on the popup's own content copies the current cause to the label and
        // dismisses; returning false still lets the touched child get the event.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    mTvReason.setText(mCurrentCause);
                }
                popupWindow.dismiss();
                return false;
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.8f);
        // Set after showing, yet it still runs on every later dismiss, however the popup was
        // closed.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

                mTvReason.setText(mCurrentCause);
                backgroundAlpha(1f);
            }
        });
    }

    private void setUpViews(View viewC) {
        mCancelCause = viewC.findViewById(R.id.cancel_cause);
        mBtnConfirm = (TextView)viewC. findViewById(R.id.tv_confirm);
        mback = viewC.findViewById(R.id.tv_cancle);
    }

    private void setUpListener() {
        mCancelCause.addChangingListener(this);
        mBtnConfirm.setOnClickListener(this);
        mback.setOnClickListener(this);
    }

    /**
     * Five fixed reasons from resources; the first is preselected so mCurrentCause matches the
     * wheel's starting item.
     */
    private void setUpData() {
        mCauseDatas = new String[]{
                getString(R.string.quality_problem),
                getString(R.string.not_want_buy),
                getString(R.string.wrong_items),
                getString(R.string.goods_defective),
                getString(R.string.param_error)
        };
        mCurrentCause = mCauseDatas[0];
        mCancelCause.setViewAdapter(new ArrayWheelAdapter<>(this, mCauseDatas));
    }

    /**
     * Reads the wheel's current item instead of newValue, so mCurrentCause always tracks what the
     * wheel shows.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int pCurrent = mCancelCause.getCurrentItem();
        mCurrentCause = mCauseDatas[pCurrent];
    }
    /**
     * Changes the alpha of the whole activity window, which dims everything behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    public void showCancelSuccess(String status) {
        Utils.showToastStr(ReturnApplicationActivity.this, getString(R.string.apply_success), true);
        EventBus.getDefault().post(new ChildOrderStateChangeEvent(position, OrderStateUtils.ONCLICK_CHANGE_CHECK_ING, ""));
        finish();
    }

    @Override
    public void onBackPressed() {
        Utils.hideSoftInputView(ReturnApplicationActivity.this);
        finish();
    }

}
