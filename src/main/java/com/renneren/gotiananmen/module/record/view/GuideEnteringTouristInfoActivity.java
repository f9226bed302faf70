/*
 * Guide-side screen for adding tourists to one record, either by typing name, document type and
 * number or by letting tourists scan a QR code or open a shared WeChat link. Both carry the record
 * id from GuideEnteringTouristInfoPresenter.getIdType. initView binds the widgets and initData
 * then builds the presenter, draws the small QR code and wires the clicks, so initView must run
 * first. "Continue adding" and the title-bar "完成" both submit through calltoInter, and the latter
 * first sets hasFinish. The presenter can then clear the form, finish the screen or open the
 * record overview. Back navigation either just finishes or first opens the record overview,
 * depending on getCouldFinish.
 */
package com.renneren.gotiananmen.module.record.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.EditTextUtils;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.UMShareUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.record.presenter.GuideEnteringTouristInfoPresenter;
import com.renneren.gotiananmen.module.user.model.UserModel;

/**
 * Description: 导游端录入游客信息
 */
public class GuideEnteringTouristInfoActivity extends BaseActivity implements GuideEnteringTouristInfoViewImpl {

    private ImageView mIvSharetowx;
    private EditText mEdtName;
    private TextView mTvPaperstype;
    private ImageView mIvRight;
    private EditText mEdtPapersnum;
    private TextView mTvContinueadd;
    private TextView mTvHintcenter;
    private ImageView mIvScan;
    private RelativeLayout mRlyoutChoosePagerstype;
    private TextView mTextHine;
    /**
     * Created with the activity but never read in the shown code.
     */
    UMShareUtils umShareUtils = new UMShareUtils();

    /**
     * Built in initData with this activity as its view. It supplies the record id and tourist
     * count and reads the form back through getName, getChooice and getPagerName.
     */
    private GuideEnteringTouristInfoPresenter mGuideEnteringTouristInfoPresenter;
    private LinearLayout mLlyoutTop;


    @Override
    protected void initData() {
        // The presenter is created before the QR code because the code's URL embeds its record id.
        mGuideEnteringTouristInfoPresenter = new GuideEnteringTouristInfoPresenter(this);
        //生成二维码
        Bitmap qrCodeImg = CodeUtils.createImage("https://tourist-records.example/tourist/index.html?keep_record_id=" + mGuideEnteringTouristInfoPresenter.getIdType(), Utils.dip2px(this, 80), Utils.dip2px(this, 80), null);
        // mIvScan is assigned in initView, so this line needs initView to have run already.
        mIvScan.setImageBitmap(qrCodeImg);

        //初始化监听事件
        mIvSharetowx.setOnClickListener(this);
        mIvScan.setOnClickListener(this);
        mRlyoutChoosePagerstype.setOnClickListener(this);
        mTvContinueadd.setOnClickListener(this);

        // The hint view is looked up here, not in initView, and shows the presenter's
        // tourist-count text.
        mTextHine = this.findViewById(R.id.tv_hint);
        mTextHine.setText(mGuideEnteringTouristInfoPresenter.getTouristnum());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void initView() {
        //设置title
        setTitleCenter("录入信息");

        setTitleRightTv("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the submit as final lets the presenter choose what to do after a
                // success, unlike the plain "continue adding" path, which sends the same request
                // without this flag.
                mGuideEnteringTouristInfoPresenter.setHasFinish(true);
                mGuideEnteringTouristInfoPresenter.calltoInter();
            }
        });

        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: if the presenter allows it, just close. Otherwise
                // open the record overview with this record id before closing, so the title arrow
                // and the back key behave alike.
                if (mGuideEnteringTouristInfoPresenter.getCouldFinish()) {
                    finish();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("record_id", mGuideEnteringTouristInfoPresenter.getIdType());
                    goToActivity(GuideEnteringTouristInfoActivity.this, RecordMainActivity.class, "bundle", bundle);
                    finish();
                }
            }
        });


        //标题头
        mLlyoutTop = this.findViewById(R.id.llyout_top);

        //游客基本信息模块
        mEdtName = findViewById(R.id.edt_name);
        mTvPaperstype = findViewById(R.id.tv_paperstype);
        mIvRight = findViewById(R.id.iv_right);
        mEdtPapersnum = findViewById(R.id.edt_papersnum);

        //继续添加
        mTvContinueadd = findViewById(R.id.tv_continueadd);

        //扫描二维码获取游客信息模块
        mTvHintcenter = findViewById(R.id.tv_hintcenter);
        mIvScan = findViewById(R.id.iv_scan);
        mIvSharetowx = findViewById(R.id.iv_sharetowx);

        //选择证件类型
        mRlyoutChoosePagerstype = findViewById(R.id.rlyout_choose_pagerstype);
    }

    /**
     * 屏幕背景伴随页面弹窗展示半透明度，逐渐变暗
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 导游端录入描二维码，显示弹窗
     */
    public void showBigScan() {
        //设置伴随展示背景变暗
        backgroundAlpha(0.5f);

        // 初始化popwindow
        PopupWindow popupWindow = new PopupWindow(getLayoutInflater().inflate(R.layout.popwindow_qrcode, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //  获取展示popwindow的跟布局
        View viewGroup = getWindow().getDecorView();
        //    获取弹窗布局的view对象
        View view = View.inflate(this, R.layout.popwindow_qrcode, null);
        popupWindow.setContentView(view);
        //    初始化控件
        ImageView imageViewpopwindow = view.findViewById(R.id.iv_qrcode_popwindow);
        ImageView imageViewclosePopWindow = view.findViewById(R.id.iv_close_popwindow);

        //    设置PopWindow的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //    设置 点击空白处，PopupWindow消失
        popupWindow.setOutsideTouchable(true);
        //    设置PopupWindow是否能响应点击事件，使返回键生效
        popupWindow.setFocusable(true);
        //生成二维码
        Bitmap qrCodeImg = CodeUtils.createImage("https://tourist-records.example/tourist/index.html?keep_record_id=" + mGuideEnteringTouristInfoPresenter.getIdType(), Utils.dip2px(this, 232), Utils.dip2px(this, 232), null);
        // The popup shows the same URL as the inline code, redrawn at 232dp for a larger scannable
        // image.
        imageViewpopwindow.setImageBitmap(qrCodeImg);


        //    展示popupWindow
        popupWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);
        //    popwindow点击空白处恢复透明度
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                // Restores the 0.5 dimming set at the top of this method however the popup closes.
                backgroundAlpha(1f);
            }
        });
        //    关闭popwindow
        imageViewclosePopWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // One statistics event is logged each time the large QR code is opened, under the label
        // for QR code sharing.
        EventStatistics.getInstance().recordInfoSubmit(this, "二维码分享");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_sharetowx://微信分享
                // Shares the same form URL the QR code holds, as a WeChat web-page message.
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = "https://tourist-records.example/tourist/index.html?keep_record_id=" + mGuideEnteringTouristInfoPresenter.getIdType();
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = getResources().getString(R.string.app_name);
                // The message text includes the logged-in guide's name read from UserModel.
                msg.description = "导游" + UserModel.getname(this) + "邀请您填写天安门游览备案信息";
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_wechat);
                // The logo is compressed to a byte array for the thumbnail, and the bitmap is
                // recycled only after its bytes are taken.
                msg.thumbData = Utils.bitmap2Bytes(thumb, 30);
                thumb.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction is "webpage" followed by the current millisecond time, so
                // repeated shares get distinct ids.
                req.transaction = buildTransaction("webpage");// transaction字段用于唯一标识一个请求
                req.message = msg;
                // WXSceneSession sends the message to a chat, not to Moments or favorites.
                req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到聊天界面 WXSceneTimeline;// 发送到朋友圈 WXSceneFavorite;// 添加收藏
                // A new API handle is created on each tap using the app id from
                // ApplicationIdAndKeysUtils.
                IWXAPI api = WXAPIFactory.createWXAPI(this, ApplicationIdAndKeysUtils.getInstance(this).getWeChatAppID(), true);
                api.sendReq(req);
                break;
            case R.id.iv_scan://导游端二维码大图查看
                showBigScan();
                break;
            case R.id.rlyout_choose_pagerstype://选择证件弹出层
                // The keyboard is hidden first so it does not cover the document-type wheel
                // picker.
                hideInput();
                mGuideEnteringTouristInfoPresenter.showWheelView();
                break;
            case R.id.tv_continueadd://继续添加
                // Submits the current tourist without setting hasFinish, so the presenter treats
                // it as one entry of several.
                mGuideEnteringTouristInfoPresenter.calltoInter();
                break;
        }
    }

    private String buildTransaction(String str) {
        // A null prefix gives just the millisecond time. Otherwise the prefix is followed directly
        // by the time.
        return str == null ? String.valueOf(System.currentTimeMillis()) : str + System.currentTimeMillis();
    }

    /**
     * 隐藏键盘
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_guide_entering_tourist_info;
    }

    @Override
    public void onBackPressed() {
        // Handles the hardware back key with the same branch as the title-bar arrow.
        if (mGuideEnteringTouristInfoPresenter.getCouldFinish()) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("record_id", mGuideEnteringTouristInfoPresenter.getIdType());
            goToActivity(this, RecordMainActivity.class, "bundle", bundle);
            finish();
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void shouldFinish() {
        // Lets the presenter close this screen without opening another.
        finish();
    }

    @Override
    public void gotoRecordMainActivity() {
//        跳转到记录主界面
        Bundle bundle = new Bundle();
        bundle.putString("record_id", mGuideEnteringTouristInfoPresenter.getIdType());
        // Opens the record overview for this record id. This screen is not finished here, so
        // closing it is left to the caller.
        goToActivity(this, RecordMainActivity.class, "bundle", bundle);
    }

    @Override
    public void addContinue() {
//        清空姓名和证件号输入框
        mEdtName.setText("");
        mEdtPapersnum.setText("");
//        edt获取焦点
        requestFocus(mEdtName);
//        刷新顶部提示
        mTextHine.setText(mGuideEnteringTouristInfoPresenter.getTouristnum());
    }

    @Override
    public void setmTvPaperstype(String str) {
        mTvPaperstype.setText(str);
    }

    @Override
    public String getName() {
        // Both text fields are read through EditTextUtils.getString rather than directly from the
        // widget.
        return EditTextUtils.getString(mEdtName);
    }

    @Override
    public String getChooice() {
        // Returns the document type as displayed, which is the last string passed to
        // setmTvPaperstype or the layout's initial text.
        return mTvPaperstype.getText().toString();
    }

    @Override
    public String getPagerName() {
        return EditTextUtils.getString(mEdtPapersnum);
    }

}
