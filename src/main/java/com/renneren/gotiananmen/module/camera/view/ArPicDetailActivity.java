/*
 * A full-screen viewer for AR camera pictures: one large image above a horizontal strip of
 * thumbnails, with delete, share and a link to the full album. The path list starts from the
 * launching intent, and selectPosition tracks which entry is shown. Within this class only
 * showImgDetail changes it, and that method also loads the file and highlights the thumbnail.
 * onResume syncs through two shared Variable fields: a pending position (-1 for none) and a flag
 * that makes it re-read the photo folder from disk. Deleting removes both file and path and closes
 * the screen once none remain, and sharing decodes the shown picture and sends it through the
 * WeChat SDK.
 */
package com.renneren.gotiananmen.module.camera.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.amap.mapcore.FileUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.ApplicationIdAndKeysUtils;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.camera.adapter.WholePicListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ArPicDetailActivity extends BaseActivity {

    private ImageView imgPicDetail;

    private Button btnDelete;
    private Button btnBack;
    private Button btnShare;

    private TextView txtWholePic;

    private RecyclerView recyclerWholePic;
    WholePicListAdapter adapter;

    //底部点击“分享”后弹出分享界面
    private LinearLayout llyoutShare;
    private LinearLayout llyoutShareWx;
    private LinearLayout llyoutShareFriend;
    private TextView tvCancleShare;

    /**
     * The last folder listing taken by updateAlbum, before it is filtered down to .jpg files.
     */
    File[] picFiles;
    /**
     * Paths in display order; the thumbnail positions and selectPosition index into it. initData
     * replaces this list and updateAlbum clears and refills it.
     */
    private ArrayList<String> picPaths = new ArrayList<>();

    public int selectPosition = 0;      //当前展示的是那张
    /**
     * The thumbnail last tapped; sharing sends the picture shown (selectPosition), which the album
     * and deleting change too.
     */
    private int selectIndex;

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // getStringArrayListExtra returns null when the extra is absent. The key matches the one
        // used below to start AlbumActivity.
        picPaths = intent.getStringArrayListExtra("AR_PIC_FILE_PATHS");
        initPicListRecycler();

        // Shows the first path directly, which matches the initial selectPosition of 0. An empty
        // list or an unreadable file throws here and is only logged, leaving the large image
        // blank.
        try {
            FileInputStream fis = new FileInputStream(picPaths.get(0));
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            imgPicDetail.setImageDrawable(new BitmapDrawable(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        //从AlbumActivity中点击照片进行展示
        if (Variable.selectArPicPosition != - 1){
            showImgDetail(Variable.selectArPicPosition);
            Variable.selectArPicPosition = -1;
        }
        // When the flag is set, the list is rebuilt from the photo folder. If that leaves it empty
        // the screen finishes, but the remaining steps still run, and showImgDetail(-1) then
        // throws inside its own try and is only logged.
        if (Variable.arPicDetailListShowRefresh){
            Variable.arPicDetailListShowRefresh = false;
            updateAlbum();
            if (picPaths.size() == 0){
                this.finish();
            }
            adapter.notifyDataSetChanged();
            // Keeps the shown index in range after pictures have gone: with selectPosition 4 and 3
            // pictures left it shows index 2. Otherwise it reloads the same index, which may now
            // hold a different file.
            if (selectPosition >= picPaths.size()) {
                showImgDetail(picPaths.size() - 1);
            }
            else {
                showImgDetail(selectPosition);
            }
        }
    }

    @Override
    protected void initView() {
        hideTitleBar();
        imgPicDetail = findViewById(R.id.img_detail);
        txtWholePic = findViewById(R.id.txt_whole_pic);
        txtWholePic.setOnClickListener(this);
        btnDelete = findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnShare = findViewById(R.id.btn_share);
        btnShare.setOnClickListener(this);
        //分享界面
        llyoutShare = findViewById(R.id.llyout_share);
        llyoutShareWx = findViewById(R.id.llyout_share_wx);
        llyoutShareWx.setOnClickListener(this);
        llyoutShareFriend = findViewById(R.id.llyout_share_friend);
        llyoutShareFriend.setOnClickListener(this);
        tvCancleShare = findViewById(R.id.tv_cancle_share);
        tvCancleShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_delete:
                // The last entry is handled separately because removing it would leave
                // selectPosition equal to the new size. For 3 pictures at position 2, a yes first
                // shows index 1, then deletes the file and path at index 2.
                if (selectPosition == (picPaths.size() - 1)){       //最后一张图
                    HintPopView p = new HintPopView(this, "确认删除？", "取消", "确定", R.layout.item_route_pic);
                    p.setOnIsSure(new HintPopView.OnIsSure() {
                        @Override
                        public void isSure(boolean isSure) {
                            if (isSure){
                                // With only one picture this is showImgDetail(-1), which throws
                                // inside its try; the list then empties and the screen finishes.
                                showImgDetail(selectPosition - 1);
                                FileUtil.deleteFile(new File(picPaths.get(picPaths.size() - 1)));
                                picPaths.remove(picPaths.size() - 1);
                                adapter.notifyDataSetChanged();
                                if (picPaths.size() == 0){
                                    ArPicDetailActivity.this.finish();
                                }
                            }
                        }
                    });
                }else {
                    HintPopView p = new HintPopView(this, "确认删除？", "取消", "确定", R.layout.item_route_pic);
                    p.setOnIsSure(new HintPopView.OnIsSure() {

                        @Override
                        public void isSure(boolean isSure) {
                            if (isSure){
                                // For any other position the following entry slides into the same
                                // index, so showing selectPosition again displays the next
                                // picture. For example, deleting index 0 of 3 shows what was index
                                // 1.
                                FileUtil.deleteFile(new File(picPaths.get(selectPosition)));
                                picPaths.remove(selectPosition);
                                adapter.notifyDataSetChanged();
                                showImgDetail(selectPosition);
                                if (picPaths.size() == 0){
                                    ArPicDetailActivity.this.finish();
                                }
                            }
                        }
                    });
                }
                // These lines run as soon as the dialog is set up, before the user answers. The
                // deletions themselves happen only in the callbacks above.
                if (picPaths.size() == 0){
                    this.finish();
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_share:
                // Slides the share panel up from 156dp below its resting place to 0 over 300 ms.
                // It is made visible before the animation starts so the movement can be seen.
                llyoutShare.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(llyoutShare, "translationY", new float[]{Utils.dip2px(this, 156), 0});
                objectAnimator.setDuration(300);
                objectAnimator.start();
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        llyoutShare.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                break;
            case R.id.txt_whole_pic:
                // Opens the album grid with the current paths, under the same extra key that
                // AlbumPresenter reads.
                Intent intent = new Intent(this, AlbumActivity.class);
                intent.putStringArrayListExtra("AR_PIC_FILE_PATHS", picPaths);
                startActivity(intent);
                break;
            case R.id.llyout_share_wx:          //分享到微信好友
                try{
                    EventStatistics.getInstance().cameraStatistics(ArPicDetailActivity.this, "分享");
                    // Sends the decoded bitmap of the picture shown. A bad index, a missing file
                    // or an SDK error is caught and only logged.
                    String ImagePath = picPaths.get(selectPosition);
                    FileInputStream fis = new FileInputStream(ImagePath);
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();

                    WXImageObject imgObj = new WXImageObject(bitmap);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    // WXSceneSession sends the picture to a single chat; the friend-share case
                    // below differs only in its scene.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    IWXAPI api = WXAPIFactory.createWXAPI(ArPicDetailActivity.this, ApplicationIdAndKeysUtils.getInstance(ArPicDetailActivity.this).getWeChatAppID(),
                            true);
                    api.sendReq(req);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.llyout_share_friend:      //分享到朋友圈
                try{
                    EventStatistics.getInstance().cameraStatistics(ArPicDetailActivity.this, "分享");
                    String ImagePath = picPaths.get(selectPosition);
                    FileInputStream fis = new FileInputStream(ImagePath);
                    Bitmap bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();

                    WXImageObject imgObj = new WXImageObject(bitmap);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    // The only difference from the chat share above: the picture goes to the
                    // timeline.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    IWXAPI api = WXAPIFactory.createWXAPI(ArPicDetailActivity.this, ApplicationIdAndKeysUtils.getInstance(ArPicDetailActivity.this).getWeChatAppID(),
                            true);
                    api.sendReq(req);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.tv_cancle_share:
                // Reverses the slide-in, moving from 0 to 156dp down, and hides the panel with
                // GONE only once the movement ends.
                ObjectAnimator objectAnimatorhide = ObjectAnimator.ofFloat(llyoutShare, "translationY", new float[]{0, Utils.dip2px(this, 156)});
                objectAnimatorhide.setDuration(300);
                objectAnimatorhide.start();
                objectAnimatorhide.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        llyoutShare.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Builds a request id from the type plus the current time in milliseconds, for example "img"
     * followed by the millisecond count. A null type gives the count alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android accepts window features only before content is added, so both full screen and no
        // title are applied before super.onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //要在super之前
        super.onCreate(savedInstanceState);
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_ar_pic_detail;
    }

    /**
     * Must run after picPaths has been read from the intent, because setData receives that list.
     * The tap observer only records selectIndex and does not change the picture shown.
     */
    private void initPicListRecycler(){
        recyclerWholePic = findViewById(R.id.recycler_whole_pic);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerWholePic.setLayoutManager(linearLayoutManager);
        recyclerWholePic.setItemAnimator(new DefaultItemAnimator());
        adapter = new WholePicListAdapter(this, this);
        adapter.setData(picPaths);
        adapter.setOnObserveSelectIndex(new WholePicListAdapter.OnObserveSelectIndex() {
            @Override
            public void selectIndex(int index) {
                selectIndex = index;
            }
        });
        recyclerWholePic.setAdapter(adapter);
    }

    /**
     * selectPosition is set before loading, so it changes even when the index is out of range and
     * the image stays as it was. Only a successful load moves the strip's highlight.
     */
    public void showImgDetail(int position){
        selectPosition = position;
        try {
            FileInputStream fis = new FileInputStream(picPaths.get(position));
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            imgPicDetail.setImageDrawable(new BitmapDrawable(bitmap));
            adapter.setSelectIndex(selectPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills picPaths from the photo folder with .jpg files only, then reverses whatever order
     * listFiles returned. Calling finish() for an empty folder does not stop the method; the loop
     * simply adds nothing.
     */
    public void updateAlbum() {
        picPaths.clear();
        File picFolder = new File(ConstantUtils.ROOT_FOLDER + "arcamera/photo/");
        picFiles = picFolder.listFiles();
        if (picFiles != null){
            if (picFiles.length == 0){
                ArPicDetailActivity.this.finish();
            }
            for (File fPic : picFiles) {
                if (fPic.getName().endsWith(".jpg")) {
                    picPaths.add(fPic.getAbsolutePath());
                }
            }
            //使正序list变成倒序list
            Collections.reverse(picPaths);
        }else {
            File mFolder = new File(ConstantUtils.ROOT_FOLDER + "arcamera/");
            mFolder.mkdir();
            picFolder.mkdir();
        }
    }
}
