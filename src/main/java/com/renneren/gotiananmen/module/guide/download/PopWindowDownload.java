/*
 * Builds the download popup for one scenic spot and keeps it in step with the downloads. The
 * constructor first writes the spot's entries into DownloadDb, then inflates the layout and builds
 * a DownloadAdapter tied to the bottom bar's icon, text and progress bar. It then registers the
 * popup as change listener on every stored entry of that spot. Each change an entry reports is
 * passed to the adapter, which refreshes the matching row and then the bottom bar. showPopupWindow
 * toggles: a call while showing dismisses instead.
 */
package com.renneren.gotiananmen.module.guide.download;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;

import java.util.List;

/**
 * Bottom popup of the guide screen for downloading one scenic spot's narration (the overview and
 * every point of type 1 with audio) into ROOT_FOLDER/audio/, where the player looks first. Rows
 * start or pause one file; the bottom bar starts or pauses them all.
 */
public class PopWindowDownload extends PopupWindow implements View.OnClickListener,
        DownloadData.OnDownloadChangeListener {

    private Activity mActivity;
    private DownloadAdapter mDownloadAdapter;

    public PopWindowDownload(Activity activity, PoiInfoEntity poiInfoEntity) {
        mActivity = activity;
        String scenicName = poiInfoEntity.getScenicSpotList().getScenic_spot_name();
        // The entries are saved before the listener loop below reads the list back from DownloadDb
        // under the same scenic name.
        saveDownloadList(scenicName, poiInfoEntity);

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_download, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Three fifths of the display height, e.g. 1920 px gives a 1152 px popup.
        setHeight(Utils.getDisplaySize(activity, false)[1] * 3 / 5);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.white)));
        setAnimationStyle(R.style.AnimationBottomPop);

        ((TextView) contentView.findViewById(R.id.tv_download_title))
                .setText(activity.getString(R.string.download_title, scenicName));
        contentView.findViewById(R.id.iv_close_download).setOnClickListener(this);
        contentView.findViewById(R.id.llyout_download_all).setOnClickListener(this);
        ImageView imgDownloadAll = contentView.findViewById(R.id.img_download_all);
        TextView txtDownloadAll = contentView.findViewById(R.id.txt_download_all);
        ProgressBar pbDownloadAll = contentView.findViewById(R.id.pb_download_all);

        mDownloadAdapter = new DownloadAdapter(scenicName, activity, imgDownloadAll, txtDownloadAll, pbDownloadAll);
        // Each stored entry of this spot reports to onDownloadChange, which is how progress
        // reaches the rows and the bottom bar.
        for (DownloadData data : DownloadDb.getInstance().getDownloadListByScenicName(scenicName)) {
            data.setOnDownloadChangeListener(this);
        }
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_download);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mDownloadAdapter);
    }

    /**
     * The overview is stored under the scenic name and each point under its name, the names the
     * player uses for the local files. A size that is not a number is stored as "0".
     */
    private void saveDownloadList(String scenicName, PoiInfoEntity poiInfoEntity) {
        PoiInfoEntity.ScenicSpotListBean scenic = poiInfoEntity.getScenicSpotList();
        if (!TextUtils.isEmpty(scenic.getRadio())) {
            DownloadDb.getInstance().saveData(scenicName, scenicName, scenic.getRadio(), scenic.getRadio_md5(),
                    sizeOf(scenic.getRadio_size()));
        }
        List<PoiInfoEntity.PoiListBean> poiList = poiInfoEntity.getPoiList();
        if (poiList != null) {
            for (PoiInfoEntity.PoiListBean poi : poiList) {
                if (poi.getType() == 1 && !TextUtils.isEmpty(poi.getRadio())) {
                    DownloadDb.getInstance().saveData(scenicName, poi.getFacilities_name(), poi.getRadio(),
                            poi.getRadio_md5(), sizeOf(poi.getRadio_size()));
                }
            }
        }
    }

    /**
     * Parses and reprints the size, so "00345" is stored as "345", while "12KB", "1.5", "" or null
     * all give "0" because Long.parseLong throws NumberFormatException for each of them.
     */
    private static String sizeOf(String size) {
        try {
            return String.valueOf(Long.parseLong(size));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public void showPopupWindow() {
        if (!isShowing()) {
            // The bottom bar is recomputed from the adapter's state on every opening, before the
            // popup becomes visible.
            mDownloadAdapter.checkDownloadAll();
            // The first child of the content view only supplies the window token; Gravity.BOTTOM
            // with zero offsets places the popup at the bottom of the window.
            showAtLocation(((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0),
                    Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }

    @Override
    public void onDownloadChange(DownloadData data) {
        // The row is updated first, then the bar, so the bar's all-done or all-running state
        // counts this change.
        mDownloadAdapter.updateHolderByDate(data);
        mDownloadAdapter.checkDownloadAll();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_download:
                dismiss();
                break;
            case R.id.llyout_download_all:
                // When every entry is already downloaded, a tap on the bar does nothing.
                if (mDownloadAdapter.isAllDownload()) {
                    break;
                }
                // Pausing needs no network and is checked first; only starting all downloads is
                // refused, with a toast, when Variable.haveInter is false.
                if (mDownloadAdapter.isDownloadingAll()) {
                    mDownloadAdapter.downloadAll(mDownloadAdapter.DOWNLOAD_PAUSE);
                } else if (!Variable.haveInter) {
                    Utils.showToastStr(mActivity, "当前网络不可用，请检查你的网络设置");
                } else {
                    mDownloadAdapter.downloadAll(mDownloadAdapter.DOWNLOAD_START);
                }
                break;
            default:
                break;
        }
    }
}
