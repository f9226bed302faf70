/*
 * Shows, for each point-of-interest row, whether its mp3 under the audio folder is complete,
 * partial or absent, and downloads it through RxDownload when the row's icon is tapped or when
 * startDownLoadAll runs. Whether a file is complete is decided by comparing its MD5 with the row's
 * getRadio_md5 value. During the first pass of binding, getItemView collects the status text, icon
 * and progress bar of each unfinished row into three parallel public lists. startDownLoadAll and
 * startDownload read those lists together with needDownloadList. Progress arrives on the main
 * thread, and a verified completion goes through mHandler, which marks the row done and calls the
 * OnDownloadSize listener.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.adapter.SimpleBaseAdapter;
import com.renneren.gotiananmen.common.constants.ConstantUtils;
import com.renneren.gotiananmen.common.utils.EventStatistics;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.guide.entity.PoiInfoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

public class PopAdapter extends SimpleBaseAdapter<PoiInfoEntity.PoiListBean> {
    /**
     * Each row's file path is rootFilePath + facilities name + ".mp3"; for example, the name
     * "Gate" gives ROOT_FOLDER + "audio/Gate.mp3".
     */
    private String rootFilePath = ConstantUtils.ROOT_FOLDER + "audio/";
    /**
     * These three lists grow in step, one entry per unfinished row, so index k in each of them
     * refers to the same row.
     */
    public List<TextView> mTextViewsList=new ArrayList<>();
    public List<ImageView> mImageViewList = new ArrayList<>();
    public List<ProgressBar> mProgressBarList=new ArrayList<>();
    /**
     * Becomes true once the last position has been bound, after which getItemView stops appending
     * to the view lists, so later rebinds add no duplicates.
     */
    public boolean initViewFinish = false;
    /**
     * Holds row indices into data whose file is missing or fails the MD5 check; startDownLoadAll
     * appends to it.
     */
    public List<Integer> needDownloadList=new ArrayList<>();
    public PopAdapter(Context context, List<PoiInfoEntity.PoiListBean> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    @SuppressWarnings("JniMissingFunction")
    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        // Views are looked up on every bind; the holder argument is not used.
        TextView mTvMenuPopdownload = convertView.findViewById(R.id.tv_menu_popdownload);
        mTvMenuPopdownload.setText(data.get(position).getFacilities_name());
        TextView mTvStatusPopdownload = convertView.findViewById(R.id.tv_status_popdownload);
        ImageView mIvClickPopDownload = convertView.findViewById(R.id.img_download);
        ProgressBar mPbPopDownload = convertView.findViewById(R.id.pb_pop_download);
        File file = new File(rootFilePath + data.get(position).getFacilities_name() + ".mp3");
        // There are three states: file present with a matching MD5 (done), present with a mismatch
        // (partial), or absent.
        if (file.exists()) {
            boolean md5AsSame = Utils.checkFileMd5(rootFilePath + data.get(position).getFacilities_name() + ".mp3", data.get(position).getRadio_md5());
            if (md5AsSame) {
                try {
                    mTvStatusPopdownload.setText("已下载" + Utils.formatSize(Utils.getFileSize(file)));
                    mTvStatusPopdownload.setTextColor(context.getResources().getColor(R.color.pop_download_complite));
                    mIvClickPopDownload.setImageResource(R.drawable.ico_load_grey);
                    mIvClickPopDownload.setEnabled(false);
                    mPbPopDownload.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mIvClickPopDownload.setEnabled(true);
                    // The percent is the existing byte count times 100 divided by the parsed
                    // expected size, so 300000 of 1200000 bytes shows 25. A non-numeric size
                    // throws into the catch below and leaves the row only partly updated.
                    mTvStatusPopdownload.setText("正在下载" + (int) (Utils.getFileSize(file) * 100 / Long.parseLong(data.get(position).getRadio_size())) + "%");
                    mTvStatusPopdownload.setTextColor(context.getResources().getColor(R.color.pop_download_bc));
                    mIvClickPopDownload.setImageResource(R.drawable.ico_load_yellow);
                    mPbPopDownload.setVisibility(View.VISIBLE);
                    mPbPopDownload.setProgress((int) (100 * Utils.getFileSize(file) / Long.parseLong(data.get(position).getRadio_size())));
                    // Only partial or absent rows are recorded, so the list index is not the row
                    // position.
                    if (!initViewFinish) {
                        mTextViewsList.add(mTvStatusPopdownload);
                        mImageViewList.add(mIvClickPopDownload);
                        mProgressBarList.add(mPbPopDownload);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // For an absent file the row shows the expected total size and leaves the progress bar
            // as the layout set it.
            mTvStatusPopdownload.setTextColor(context.getResources().getColor(R.color.pop_download_complite));
            mTvStatusPopdownload.setText(Utils.formatSize(Long.parseLong(data.get(position).getRadio_size())));
            mIvClickPopDownload.setImageResource(R.drawable.ico_load_yellow);

            if (!initViewFinish) {
                mTextViewsList.add(mTvStatusPopdownload);
                mImageViewList.add(mIvClickPopDownload);
                mProgressBarList.add(mPbPopDownload);
            }
        }
        // The listener captures this position and this row's views, creates the audio folder if it
        // is missing, logs the event and starts the download.
        mIvClickPopDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //下载
                Utils.showDebugToast(context, "开始下载");
                File files = new File(rootFilePath);
                if (!files.exists()) {
                    files.mkdirs();
                }
                EventStatistics.getInstance().audioFileDownload(context, data.get(position).getFacilities_name());
                downloadZip(position, mPbPopDownload, mIvClickPopDownload, mTvStatusPopdownload, data.get(position));
            }
        });
        if (position == data.size() - 1) {
            initViewFinish = true;
        }

        return convertView;
    }
    /**
     * Scans every row, queues the index of each row whose file is missing or has a mismatched MD5,
     * then hands the queue to startDownload.
     */
    public void startDownLoadAll() {
        EventStatistics.getInstance().audioFileDownload(context, "全部文件");
        File fildirse = new File(rootFilePath);
        if (!fildirse.exists()) {
            fildirse.mkdirs();
        }
        for (int i = 0; i < data.size(); i++) {
            File file = new File(rootFilePath + data.get(i).getFacilities_name() + ".mp3");
            if (file.exists()) {
                boolean md5AsSame = Utils.checkFileMd5(rootFilePath + data.get(i).getFacilities_name() + ".mp3", data.get(i).getRadio_md5());
                if (!md5AsSame) {
                    needDownloadList.add(i);
                }
            } else {
                needDownloadList.add(i);
            }
        }
        startDownload();
    }
    public void startDownload(){
        for (int i=0;i<needDownloadList.size();i++){
            // A download starts only while downloadSize is above 5. The i-th queued row is paired
            // with the views at index i of the three lists.
            if(downloadSize>5){
                downloadZip(needDownloadList.get(i),mProgressBarList.get(i),mImageViewList.get(i),mTextViewsList.get(i),data.get(needDownloadList.get(i)));
            }
        }
    }
    /**
     * Callback invoked with true after a row's download is verified.
     */
    public interface OnDownloadSize {
        void finishone(boolean download);
    }
    public int downloadSize;
    public void setOnDownloadSize(OnDownloadSize onDownloadSize) {
        mOnDownloadSize = onDownloadSize;
    }
    public OnDownloadSize mOnDownloadSize;
    /**
     * A no-argument Handler runs on the Looper of the thread that creates the adapter. A message
     * with what == 1 carries the finished position in arg1 and its row views in obj.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The views array is ordered progress bar, status text, icon, as built in
            // downloadZip's onCompleted.
            super.dispatchMessage(msg);
            if (msg.what == 1) {
                int position = msg.arg1;
                View[] views = (View[]) msg.obj;
                TextView textView = (TextView) views[1];
                ImageView imageView = (ImageView) views[2];
                views[0].setVisibility(View.INVISIBLE);
                // The finished label shows the expected size from getRadio_size, not the size
                // measured on disk.
                textView.setText("已下载" + Utils.formatSize(Long.parseLong(data.get(position).getRadio_size())));
                textView.setTextColor(context.getResources().getColor(R.color.pop_download_complite));
                imageView.setImageResource(R.drawable.ico_load_grey);
                imageView.setEnabled(false);
                notifyDataSetChanged();
                // The listener is called without a null check, so setOnDownloadSize has to be
                // called before any download completes.
                mOnDownloadSize.finishone(true);
            }
        }
    };
    /**
     * The download is subscribed on the io scheduler and observed on the main thread, so onNext
     * and onCompleted can touch the row views directly.
     */
    private void downloadZip(final int position, final ProgressBar progressBar, final ImageView imageView, final TextView textView, final PoiInfoEntity.PoiListBean poiListBean) {
        Observable<DownloadStatus> download = RxDownload.getInstance()
                .context(context)
                .serviceDownload(poiListBean.getRadio(), poiListBean.getFacilities_name() + ".mp3", rootFilePath);
        download.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DownloadStatus>() {
                    @Override
                    public void onCompleted() {
                        Utils.showDebugLog("downloadInfo", "completed");
                        // The MD5 is checked against ROOT_FOLDER + "audio/", the same folder as
                        // rootFilePath. A mismatch shows a failure toast and leaves the row in its
                        // progress state.
                        boolean md5 = Utils.checkFileMd5(ConstantUtils.ROOT_FOLDER+"audio/"+poiListBean.getFacilities_name()+".mp3",poiListBean.getRadio_md5());
                        if(md5){
                            Message message=mHandler.obtainMessage();
                            message.what=1;
                            message.arg1=position;
                            message.obj=new View[]{progressBar, textView, imageView};
                            // The finished-row update is posted with a 500 ms delay through
                            // mHandler rather than applied inline.
                            mHandler.sendMessageDelayed(message,500);
                        }else {
                            Utils.showToastStr(context,"离线数据下载失败，请检查网络设置");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Utils.showDebugLog("downloadInfo", e.getMessage());
                        Utils.showToastStr(context,"离线数据下载失败，请检查网络设置");
                    }

                    @Override
                    public void onNext(DownloadStatus downloadStatus) {
                        // A status of exactly "100.00%" is skipped here, leaving the final
                        // appearance to the handler. Progress is downloaded*100/total, so 512 of
                        // 2048 bytes gives 25; a total of 0 makes the long division throw.
                        if (!downloadStatus.getPercent().equals("100.00%")) {
                            progressBar.setVisibility(View.VISIBLE);
                            textView.setText("正在下载" + downloadStatus.getPercent());
                            textView.setTextColor(context.getResources().getColor(R.color.pop_download_bc));
                            imageView.setImageResource(R.drawable.ico_load_yellow);
                            progressBar.setProgress((int) ((downloadStatus.getDownloadSize() * 100L) / (downloadStatus.getTotalSize())));
                        }
                    }
                });
    }
}
