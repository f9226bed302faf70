/*
 * Declares one no-argument callback, onCancelProgress, for implementers to handle.
 */
package com.renneren.gotiananmen.common.net._interface;

public interface ProgressCancelListener {

    void onCancelProgress();
}
