/*
 * Download listener for the FileDownloader library. It does nothing on pending and progress, and
 * writes a debug line through Utils.showDebugLog on completion, pause, error and the
 * duplicate-task warning. Callers subclass it and override only the callbacks they act on.
 */
package com.renneren.gotiananmen.common.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * FileDownloader 的下载监听，各回调默认只写调试日志；使用处覆盖需要的回调（completed、error、progress）。
 */
public class FileDownloadListenerUtils extends FileDownloadListener {
    private static final String TAG = "FileDownload";

    /**
     * The empty bodies satisfy the abstract progress callbacks, so subclasses need not implement
     * them.
     */
    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        Utils.showDebugLog(TAG, "completed " + task.getPath());
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        Utils.showDebugLog(TAG, "paused " + task.getPath());
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        // The throwable is appended through its toString, so its class and message are logged
        // without a stack trace.
        Utils.showDebugLog(TAG, "error " + task.getPath() + " " + e);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
        // 同一个任务已在下载中
        Utils.showDebugLog(TAG, "warn " + task.getPath());
    }
}
