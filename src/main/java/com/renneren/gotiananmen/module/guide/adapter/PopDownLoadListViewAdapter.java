/*
 * Each row has a CheckBox that starts the download of that row's mp3 when checked and pauses it
 * when unchecked. startDownLoadAll runs the missing files one after another. checkFile sets a
 * row's look from the file's presence and MD5, and for unfinished rows stores its status text,
 * checkbox and progress bar in maps keyed by position. downloadZip, the handler and the pause
 * methods find views through those maps, and each live subscriber is kept under its position as a
 * string so it can be unsubscribed. mIntegerList acts as a FIFO queue advanced on each verified
 * completion, and pauseDownloadAll clears coulddownloadAll to stop the chain.
 */
package com.renneren.gotiananmen.module.guide.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import zlc.season.rxdownload.DownloadStatus;
import zlc.season.rxdownload.RxDownload;

/**
 * 弹窗列表adapter
 */
@Deprecated
public class PopDownLoadListViewAdapter extends SimpleBaseAdapter<PoiInfoEntity.PoiListBean> {
    /**
     * These view fields are overwritten on every bind, so checkFile always works on the row most
     * recently bound by getItemView.
     */
    private TextView mTvMenuPopdownload;
    private TextView mTvStatusPopdownload;
    private CheckBox mCbPopDownload;
    private ProgressBar mPbPopDownload;
    private String rootFilePath = ConstantUtils.ROOT_FOLDER + "audio/";
    /**
     * Keyed by row position; only rows not fully downloaded are put in, so lookups for completed
     * rows return null.
     */
    private Map<Integer, TextView> mTextViewsMap = new HashMap<>();
    private Map<Integer, CheckBox> mIntegerCheckBoxHashMap=new HashMap<>();
    private Map<Integer, ProgressBar> mProgressBarMap=new HashMap<>();
    private List<Integer> mIntegerList=new ArrayList<>();
    /**
     * Keys are the position as a decimal string, for example "3", matching what pauseOne compares
     * against.
     */
    private Map<String,Subscriber> mStringSubscriberHashMap= new HashMap<>();
    /**
     * While false, startDownload starts nothing, which breaks the queue chain in onCompleted.
     */
    boolean coulddownloadAll=true;
    public PopDownLoadListViewAdapter(Context context, List<PoiInfoEntity.PoiListBean> data, int layoutResourceId) {
        super(context, data, layoutResourceId);
    }

    @SuppressWarnings("JniMissingFunction")
    @Override
    public View getItemView(final int position, View convertView, ViewHolder holder) {
        mTvMenuPopdownload = convertView.findViewById(R.id.tv_menu_popdownload);
        mTvMenuPopdownload.setText(data.get(position).getFacilities_name());

        mTvStatusPopdownload = convertView.findViewById(R.id.tv_status_popdownload);


        // The tag carries the position, which checkFile reads back from the field's tag.
        mCbPopDownload.setTag(position);

        mPbPopDownload = convertView.findViewById(R.id.pb_pop_download);

        checkFile(mCbPopDownload);

        return convertView;
    }

    public void checkFile(CheckBox CbPopDownload) {
        // The CbPopDownload parameter is not read; the position comes from the mCbPopDownload
        // field's tag.
        final int position = (int) mCbPopDownload.getTag();
        File file = new File(rootFilePath + data.get(position).getFacilities_name() + ".mp3");
        if (file.exists()) {
            boolean md5AsSame = Utils.checkFileMd5(rootFilePath + data.get(position).getFacilities_name() + ".mp3", data.get(position).getRadio_md5());
            if (md5AsSame) {
                try {
                    mTvStatusPopdownload.setText("已下载");
                    mTvStatusPopdownload.setTextColor(context.getResources().getColor(R.color.pop_download_complite));
                    mCbPopDownload.setChecked(true);
                    mCbPopDownload.setEnabled(false);
                    mPbPopDownload.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mCbPopDownload.setEnabled(true);
                    // No download is running at bind time, so a partial file is labelled paused
                    // together with the percent already on disk, for example 25 for a quarter of
                    // getRadio_size.
                    mTvStatusPopdownload.setText("已暂停" + (int) (Utils.getFileSize(file) * 100 / Long.parseLong(data.get(position).getRadio_size())) + "%");
                    mTvStatusPopdownload.setTextColor(context.getResources().getColor(R.color.pop_download_bc));
                    mCbPopDownload.setChecked(false);
                    mPbPopDownload.setVisibility(View.VISIBLE);
                    mPbPopDownload.setProgress((int) (Utils.getFileSize(file) * 100 / Long.parseLong(data.get(position).getRadio_size())));
                    mTextViewsMap.put(position, mTvStatusPopdownload);
                    mIntegerCheckBoxHashMap.put(position, mCbPopDownload);
                    mProgressBarMap.put(position,mPbPopDownload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mTvStatusPopdownload.setTextColor(context.getResources().getColor(R.color.pop_download_complite));
            mTvStatusPopdownload.setText(Utils.formatSize(Long.parseLong(data.get(position).getRadio_size())));
            mCbPopDownload.setChecked(false);
            mTextViewsMap.put(position, mTvStatusPopdownload);
            mIntegerCheckBoxHashMap.put(position, mCbPopDownload);
            mProgressBarMap.put(position,mPbPopDownload);
        }
        // Checking the box creates the folder, logs the event and downloads using the views stored
        // for this position; unchecking pauses that position.
        mCbPopDownload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //下载
                    File files = new File(rootFilePath);
                    if (!files.exists()) {
                        files.mkdirs();
                    }
                    EventStatistics.getInstance().audioFileDownload(context, data.get(position).getFacilities_name());
                    downloadZip(position,mProgressBarMap.get(position), mIntegerCheckBoxHashMap.get(position), mTextViewsMap.get(position), data.get(position));
                } else {

                    pauseOne(position);
                }
            }
        });
    }
    /**
     * Unsubscribes the subscriber stored under "" + position. The entry stays in the map after it
     * is unsubscribed.
     */
    private void pauseOne(int position) {
        Set<String> stringset=mStringSubscriberHashMap.keySet();
        for(String taginteger:stringset){
            Utils.showDebugLog("tagpauseOne",taginteger+"  "+position+" "+ mStringSubscriberHashMap.get(taginteger));
            if (taginteger.equals(""+position)) {
                mStringSubscriberHashMap.get(taginteger).unsubscribe();
            }
        }
    }

    /**
     * Re-enables chaining, queues every row with a missing or mismatched file, and starts only the
     * head; the rest start one by one from onCompleted. Indices are appended to the existing
     * queue, so a second call before it drains repeats entries.
     */
    public void startDownLoadAll() {
        coulddownloadAll=true;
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
                    mIntegerList.add(i);
                }
            } else {
                mIntegerList.add(i);
            }
        }
        if (mIntegerList.size() > 0) {
            startDownload(mIntegerList.get(0));
        }
    }
    /**
     * Stops the chain, empties the queue, unsubscribes every stored subscriber that is still
     * subscribed, then rebinds so rows reflect files on disk.
     */
    public void pauseDownloadAll(){
        coulddownloadAll=false;
        mIntegerList.clear();
        Set<String> stringset=mStringSubscriberHashMap.keySet();
        for(String taginteger:stringset){
            if(mStringSubscriberHashMap.get(taginteger)!=null&&!mStringSubscriberHashMap.get(taginteger).isUnsubscribed()){
                mStringSubscriberHashMap.get(taginteger).unsubscribe();
            }
        }
        notifyDataSetChanged();
    }
    private boolean firstInflate=true;
    @Override
    public boolean  userHolder(){
        return false;
    }
    /**
     * A what == 1 message carries the finished position in arg1. The loop only acts when that
     * position has stored views.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if(msg.what==1){
               int position=msg.arg1;
                Set<Integer> integers=mTextViewsMap.keySet();
                for (int integer:integers){

                    if(integer==position){
                        ProgressBar mPbPopDownload=mProgressBarMap.get(position);
                        mPbPopDownload.setVisibility(View.INVISIBLE);
                        mTextViewsMap.get(position).setText("已下载"+Utils.formatSize(Long.parseLong(data.get(position).getRadio_size())));
                        mTextViewsMap.get(position).setTextColor(context.getResources().getColor(R.color.pop_download_complite));
                        // The listener is detached before setChecked(true), so the programmatic
                        // check does not trigger onCheckedChanged and start the download again.
                        mIntegerCheckBoxHashMap.get(position).setOnCheckedChangeListener(null);
                        mIntegerCheckBoxHashMap.get(position).setChecked(true);
                        mIntegerCheckBoxHashMap.get(position).setEnabled(false);
                        notifyDataSetChanged();
                    }
                }
            }
        }
    };
    /**
     * The views come from the maps, which hold entries only for rows bound by checkFile while
     * unfinished.
     */
    public void startDownload( int i){
     Utils.showDebugLog("tagstart",""+mIntegerList.size());
     if(coulddownloadAll) {
         downloadZip(i, mProgressBarMap.get(i), mIntegerCheckBoxHashMap.get(i), mTextViewsMap.get(i), data.get(i));
     }
    }
    public interface OnDownloadSize {
        void finishone(boolean download);
    }

    public void setOnDownloadSize(OnDownloadSize onDownloadSize) {
        mOnDownloadSize = onDownloadSize;
    }

    public OnDownloadSize mOnDownloadSize;
    /**
     * The subscriber is built as a named object so it can be stored in mStringSubscriberHashMap
     * after subscribing.
     */
    private void downloadZip(final int position,final ProgressBar progressBar, final CheckBox checkBox, final TextView textView, final PoiInfoEntity.PoiListBean poiListBean) {
        Subscriber<DownloadStatus> statusSubscriber=new Subscriber<DownloadStatus>() {
            @Override
            public void onCompleted() {
                boolean md5 = Utils.checkFileMd5(ConstantUtils.ROOT_FOLDER + "audio/" + poiListBean.getFacilities_name() + ".mp3", poiListBean.getRadio_md5());
                if (md5) {
                    Utils.showDebugLog("tag", "下载完成了一个");
                    Message message = mHandler.obtainMessage();
                    message.what = 1;
                    message.arg1 = position;
                    // After a verified completion the head of the queue is removed whichever
                    // position finished. With a queue of [2, 5], 2 is removed and 5 is started;
                    // with a queue of one entry it becomes empty.
                    mHandler.sendMessage(message);
                    mStringSubscriberHashMap.remove(""+position);
                    if(mIntegerList.size()>1){
                        mIntegerList.remove(0);
                        startDownload(mIntegerList.get(0));
                    }else if(mIntegerList.size()==1){
                        mIntegerList.remove(0);
                    }
                } else {
                    // On an MD5 mismatch the queue is not advanced, so a batch stops at this row.
                    Utils.showToastStr(context,"离线数据下载错误了，请检查网络设置");
                }

            }

            @Override
            public void onError(Throwable e) {
                Utils.showDebugLog("downloadInfo", e.getMessage());
                Utils.showToastStr(context,poiListBean.getFacilities_name()+"离线数据下载失败，请检查网络设置");

            }

            @Override
            public void onNext(DownloadStatus downloadStatus) {
                // While below "100.00%", progress is set to downloaded*100/total and the label
                // reads downloading or paused by the checkbox state. At "100.00%" the
                // OnDownloadSize listener is called without a null check.
                if (!downloadStatus.getPercent().equals("100.00%")) {
                    Set<Integer> integers = mTextViewsMap.keySet();
                    for (int integer : integers) {
                        if (integer == position) {
                            mProgressBarMap.get(position).setProgress((int) ((downloadStatus.getDownloadSize() * 100L) / (downloadStatus.getTotalSize())));
                            Utils.showDebugLog("tagsssss", "" + (downloadStatus.getDownloadSize() * 100L) / (downloadStatus.getTotalSize()));
                            mProgressBarMap.get(position).setVisibility(View.VISIBLE);
                            if (mIntegerCheckBoxHashMap.get(position).isChecked()) {
                                mTextViewsMap.get(position).setText("正在下载" + downloadStatus.getPercent());
                            } else {
                                mTextViewsMap.get(position).setText("已暂停" + downloadStatus.getPercent());
                            }
                            mTextViewsMap.get(position).setTextColor(context.getResources().getColor(R.color.pop_download_bc));
                        }
                    }
                }else {
                    mOnDownloadSize.finishone(true);
                }
            }
        };
        Observable<DownloadStatus> download = RxDownload.getInstance()
                .context(context)
                .serviceDownload(poiListBean.getRadio(), poiListBean.getFacilities_name() + ".mp3", rootFilePath);
        // The subscriber runs on io and delivers status on the main thread. Storing it under "" +
        // position replaces any earlier subscriber for that row.
        download.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(statusSubscriber);
        mStringSubscriberHashMap.put(""+position,statusSubscriber);
    }
}
