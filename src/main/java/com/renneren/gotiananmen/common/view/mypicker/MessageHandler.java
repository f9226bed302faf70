/*
 * Runs LoopView work on the looper of the thread that creates it. The timer tasks post one of
 * three message codes here to trigger a redraw, a smooth scroll or an item selection.
 */
package com.renneren.gotiananmen.common.view.mypicker;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
  MessageHandler(LoopView loopView)
  {
        this.loopView = loopView;
  }

  public final void handleMessage(Message msg)
  {
    if (msg.what == WHAT_INVALIDATE_LOOP_VIEW)
      this.loopView.invalidate();
    if (msg.what == WHAT_SMOOTH_SCROLL)
      LoopView.smoothScroll(this.loopView);
    else if (msg.what == WHAT_ITEM_SELECTED)
      this.loopView.onItemSelected();
    super.handleMessage(msg);
  }
  static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;
  static final int WHAT_ITEM_SELECTED = 3000;
  static final int WHAT_SMOOTH_SCROLL = 2000;
    final LoopView loopView;
}
