package com.renneren.gotiananmen.module.story.view;

import android.app.Activity;

/**
 * Contract that ErrorCorrectionPresenter reads when the user submits a correction.
 */
public interface ErrorCorrectionViewImpl {
    Activity getContext();

    /**
     * The chosen reason, sent as reason_type: 1 content is wrong, 2 other (text required).
     */
    int getErrorCorrectType();

    /**
     * The typed text, trimmed; never null.
     */
    String getContent();
}
