/*
 * Timer-driven snap that scrolls LoopView toward targetItem by a fixed step per run, then cancels
 * its timer and posts a smooth-scroll message.
 */
package com.renneren.gotiananmen.common.view.mypicker;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask
{
  float speed;
  int targetItem;
  final Timer timer;
  final LoopView loopView;
  /**
   * Marks that the distance to travel has not been computed yet; the first run sets it.
   */
  float remaining = 2.147484E09F;
  


  MyTimerTask(LoopView loopView, int targetItem, Timer timer)
  {
        this.loopView = loopView;
        this.targetItem = targetItem;
        this.timer = timer;
    this.speed = 0.0F;
  }

  public final void run()
  {
      if (this.remaining == 2.147484E09F) {
          // Distance to the target is the item difference times lineSpacingMultiplier * textHeight.
          this.remaining = ((this.targetItem - LoopView.getSelectItem(this.loopView)) * this.loopView.lineSpacingMultiplier * this.loopView.textHeight);
          if (this.targetItem > LoopView.getSelectItem(this.loopView)) {
              this.speed = -1000.0F;
          } else {
              this.speed = 1000.0F;
          }
      }
      if (Math.abs(this.remaining) < 1.0F)
      {
          this.timer.cancel();
          this.loopView.handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
      }
      else
        {
            // The speed is ±1000, so each step is 10 units. For example, target 3 from item 1 with
            // multiplier 2 and textHeight 10 gives remaining 40, which four runs cover. A final
            // step larger than what is left is cut down to the remainder, so remaining lands near
            // zero instead of overshooting.
            int toRemaining = (int)(10.0F * this.speed / 1000.0F);
            if (Math.abs(this.remaining) < Math.abs(toRemaining)) {
                toRemaining = (int)-this.remaining;
            }
              this.loopView.totalScrollY -= toRemaining;
              this.remaining += toRemaining;
              this.loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
      }
  }
}
