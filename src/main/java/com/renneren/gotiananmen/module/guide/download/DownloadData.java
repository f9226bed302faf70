package com.renneren.gotiananmen.module.guide.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * One narration file of a scenic spot in the offline download list. Status codes, those that
 * DownloadAdapter draws: -1 not started, 0 waiting, 1 started, 3 downloading, 6 finished, 7 paused.
 * A connected file counts as downloading; a failed one, or one the downloader refused (same task
 * already queued), as not started, so it can be started again. Each entry has its own
 * FileDownloadListener, which keeps the status, sizes and stored row up to date.
 */
public class DownloadData {

    private int id;
    private String scenicName;
    private String fileName;
    private String url;
    private String md5;
    private String totalSize;
    private String currentSize;
    private int status = -1;
    private DownloadAdapter.DownloadViewHolder holder;
    private OnDownloadChangeListener mOnDownloadChangeListener;

    /**
     * Told after every status or progress change, on the main thread.
     */
    public interface OnDownloadChangeListener {
        void onDownloadChange(DownloadData data);
    }

    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            change(0, soFarBytes, totalBytes);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            change(1, -1, -1);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            change(3, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            change(3, soFarBytes, totalBytes);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            currentSize = totalSize;
            change(6, -1, -1);
            if (holder != null) {
                holder.notifyDownloadFinish();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            change(7, soFarBytes, totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            change(-1, -1, -1);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            change(-1, -1, -1);
        }
    };

    public DownloadData(int id, String scenicName, String fileName, String url, String md5, String totalSize,
                        String currentSize, int status) {
        this.id = id;
        this.scenicName = scenicName;
        this.fileName = fileName;
        this.url = url;
        this.md5 = md5;
        this.totalSize = totalSize;
        this.currentSize = currentSize;
        this.status = status;
    }

    /**
     * Byte counts below 1 (unknown) keep the previous sizes.
     */
    private void change(int newStatus, long soFarBytes, long totalBytes) {
        status = newStatus;
        if (totalBytes > 0) {
            totalSize = String.valueOf(totalBytes);
        }
        if (soFarBytes >= 0 && totalBytes > 0) {
            currentSize = String.valueOf(soFarBytes);
        }
        DownloadDb.getInstance().updateDataById(id, this);
        if (mOnDownloadChangeListener != null) {
            mOnDownloadChangeListener.onDownloadChange(this);
        }
    }

    public void setOnDownloadChangeListener(OnDownloadChangeListener onDownloadChangeListener) {
        mOnDownloadChangeListener = onDownloadChangeListener;
    }

    public int getId() {
        return id;
    }

    public String getScenicName() {
        return scenicName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public String getCurrentSize() {
        return currentSize;
    }

    /**
     * Percent done as text, e.g. "35%".
     */
    public String getDownloadProgress() {
        try {
            long total = Long.parseLong(totalSize);
            if (total > 0) {
                return (int) (Long.parseLong(currentSize) * 100 / total) + "%";
            }
        } catch (NumberFormatException e) {
        }
        return "0%";
    }

    public int getStatus() {
        return status;
    }

    public FileDownloadListener getDownloadListener() {
        return downloadListener;
    }

    public DownloadAdapter.DownloadViewHolder getHolder() {
        return holder;
    }

    public void setHolder(DownloadAdapter.DownloadViewHolder holder) {
        this.holder = holder;
    }
}
