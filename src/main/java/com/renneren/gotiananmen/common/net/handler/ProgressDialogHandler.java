/*
 * Shows and hides one loading dialog on the UI thread, driven by messages posted to this handler.
 * Message 1 creates the dialog on first use and shows it, and message 2 dismisses it and drops the
 * reference, so the next show builds a fresh dialog. The dialog is the only changing state. The
 * context, cancel flag, text and listener are fixed at construction.
 */
package com.renneren.gotiananmen.common.net.handler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renneren.gotiananmen.common.net._interface.ProgressCancelListener;

/**
 * 在主线程显示(消息1)和关闭(消息2)加载对话框；提示文字为"null"时不显示对话框
 */
public class ProgressDialogHandler extends Handler {

    private static final int SHOW_PROGRESS_DIALOG = 1;
    private static final int DISMISS_PROGRESS_DIALOG = 2;

    private ProgressDialog pd;

    private Context context;
    private boolean cancelable;
    private String message;
    private ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener,
                                 boolean cancelable, String message) {
        // The main looper makes handleMessage run on the UI thread whatever thread sends the
        // message, and dialogs must be shown there.
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
        this.message = message;
    }

    public void initProgressDialog() {
        // Nothing is shown for a non-Activity context or an Activity already finishing, because
        // the dialog needs a live window to attach to.
        if ("null".equals(message) || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setMessage(message);
            pd.setCancelable(cancelable);
            pd.setCanceledOnTouchOutside(false);
            // The listener is registered only when the dialog can be cancelled, so back-press
            // cancellation is reported to the caller.
            if (cancelable) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (mProgressCancelListener != null) {
                            mProgressCancelListener.onCancelProgress();
                        }
                    }
                });
            }
        }
        // A repeated show message leaves an already visible dialog alone.
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    public void dismissProgressDialog() {
        if (pd != null) {
            if (pd.isShowing()) {
                pd.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so a later show
            // creates and configures a new dialog.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
