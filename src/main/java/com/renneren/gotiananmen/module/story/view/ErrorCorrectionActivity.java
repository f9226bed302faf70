/*
 * Collects an error report for a story: a reason from a radio group and free text, sent through
 * ErrorCorrectionPresenter when the submit button is tapped. The activity only wires the views.
 * The presenter, created in initData, reads the reason and text back through
 * ErrorCorrectionViewImpl when submit runs.
 */
package com.renneren.gotiananmen.module.story.view;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.module.story.presenter.ErrorCorrectionPresenter;

/**
 * 纠错: the user picks a reason, describes the problem and submits it for the story in the
 * "bundle" extra (scenic_spot_id, story_id). The presenter refuses empty text for "other".
 */
public class ErrorCorrectionActivity extends BaseActivity implements ErrorCorrectionViewImpl {

    /** reason_type values sent with setstoryerror */
    private static final int TYPE_CONTENT = 1;
    private static final int TYPE_OTHER = 2;

    private RadioGroup mRgReason;
    private EditText mEdtContent;

    private ErrorCorrectionPresenter mErrorCorrectionPresenter;

    @Override
    public int initRootLayout() {
        return R.layout.activity_error_correction;
    }

    @Override
    protected void initView() {
        setTitleCenter(getString(R.string.error_correction_title));
        setLeftOnclickListener(true);
        mRgReason = findViewById(R.id.rg_reason);
        mEdtContent = findViewById(R.id.edt_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mErrorCorrectionPresenter = new ErrorCorrectionPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the submit button is handled here.
        super.onClick(v);
        if (v.getId() == R.id.btn_submit) {
            mErrorCorrectionPresenter.submit();
        }
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public int getErrorCorrectType() {
        // Any state other than the other button being checked counts as TYPE_CONTENT, including no
        // choice at all, where getCheckedRadioButtonId returns -1.
        return mRgReason.getCheckedRadioButtonId() == R.id.rb_reason_other ? TYPE_OTHER : TYPE_CONTENT;
    }

    @Override
    public String getContent() {
        return mEdtContent.getText().toString().trim();
    }
}
