/*
 * Drives the error-correction screen. The constructor takes the activity from the view, builds the
 * listener for the network result, and reads story_id and scenic_spot_id from the launching
 * intent. submit() reads the chosen reason type and text from the view and sends them through
 * SendErrorModel. Reason type 2 is held back if its text is empty. On success, a pop-up thanks the
 * user, and confirming it closes the activity. On failure, a toast asks the user to retry later.
 */
package com.renneren.gotiananmen.module.story.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.net._interface.SubscriberOnNextListener;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.common.view.HintPopView;
import com.renneren.gotiananmen.module.story.entity.SendErrorModel;
import com.renneren.gotiananmen.module.story.view.ErrorCorrectionViewImpl;

public class ErrorCorrectionPresenter {

    ErrorCorrectionViewImpl mErrorCorrectionViewl;

    Activity mActivity;

    SubscriberOnNextListener<Object> mStringSubscriberOnNextListener;

    /**
     * Both ids stay 0 when the bundle or key is missing. The 0 is then sent as is.
     */
    int story_id;
    int scenic_spot_id;


    public ErrorCorrectionPresenter(ErrorCorrectionViewImpl errorCorrectionView) {
        mErrorCorrectionViewl = errorCorrectionView;

        mActivity = mErrorCorrectionViewl.getContext();

        initListener();

        initData();
    }

    private void initData() {
        Bundle bundle = mActivity.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // -1 is the missing-key default. For example, if scenic_spot_id is absent, getInt
            // returns -1, the field keeps 0, and submit sends 0. An id genuinely stored as -1 is
            // treated the same way.
            if (bundle.getInt("story_id", -1) != -1) {
                story_id = bundle.getInt("story_id", -1);
            }
            if (bundle.getInt("scenic_spot_id", -1) != -1) {
                scenic_spot_id = bundle.getInt("scenic_spot_id", -1);
            }
        }
    }

    private void initListener() {
        mStringSubscriberOnNextListener = new SubscriberOnNextListener<Object>() {
            @Override
            public void onNext(Object s) {
                // Success pop-up, with the message "Submitted successfully, thanks for your
                // feedback" and a single confirm button.
                final HintPopView hintPopView = new HintPopView(mActivity, "提交成功，感谢你的反馈", null, "确定", R.layout.activity_error_correction);
                hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                    @Override
                    public void isSure(boolean isSure) {
                        // The activity closes only on a positive confirmation, so any other
                        // response leaves the form open.
                        if (isSure) {
                            mActivity.finish();
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                // Failure toast: "Error submission failed, please try again later".
                Utils.showToastStr(mActivity, "错误提交出错，请稍后再试");
            }
        };
    }

    public void submit() {

        int errorCorrectType = mErrorCorrectionViewl.getErrorCorrectType();
        String content = mErrorCorrectionViewl.getContent();

        // Type 2 is the only reason that requires text. For example, type 2 with "" shows the hint
        // below, and no request is made.
        if (errorCorrectType == 2) {
            if (content.length() == 0) {
                // Hint text: "Content cannot be empty".
                final HintPopView hintPopView = new HintPopView(mActivity, "内容不能为空", null, "确定", R.layout.activity_error_correction);
                hintPopView.setOnIsSure(new HintPopView.OnIsSure() {
                    @Override
                    public void isSure(boolean isSure) {
                        if (isSure) {
                            // Confirming only closes the hint, so the user stays on the form and
                            // can type the text.
                            hintPopView.dismiss();
                        }
                    }
                });
            } else {
                SendErrorModel.sendErrorInfo(mActivity, mStringSubscriberOnNextListener, story_id, scenic_spot_id, errorCorrectType, content);
            }
        } else {
            // Every type other than 2 is sent as is, even with empty text.
            SendErrorModel.sendErrorInfo(mActivity, mStringSubscriberOnNextListener, story_id, scenic_spot_id, errorCorrectType, content);
        }
    }

}
