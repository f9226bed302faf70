/*
 * Timer-driven fling for LoopView. Each run moves totalScrollY by a step derived from the current
 * speed, lowers the speed by 20 toward zero and posts an invalidate. Once the speed is within ±20,
 * the task cancels its timer and hands off to a smooth-scroll message.
 */
package com.renneren.gotiananmen.common.view.mypicker;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask
{
  /**
   * This value marks that speed has not yet been taken from the initial velocity; the first run
   * replaces it.
   */
  float speed = 2.147484E09F;

  LoopTimerTask(LoopView loopView, float velocityY, Timer timer)
  {
    this.loopView = loopView;
    this.initSpeed = velocityY;
        this.timer = timer;
  }

  public final void run()
  {
    if (this.speed == 2.147484E09F)
    {
      if (Math.abs(this.initSpeed) > 2000.0F)
          {
      if (this.initSpeed > 0.0F)
        this.speed = 2000.0F;
      else
        this.speed = -2000.0F;
          }else
          {
                this.speed = this.initSpeed;
          }

    }

        if (Math.abs(speed) >= 0.0F && Math.abs(this.speed) <= 20.0F)
        {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
            return;
        }

    // For example, a speed of 2000 gives a step of 20. Decaying by 20 per run, that speed takes 99
    // runs to reach 20 and stop.
    int step = (int)(10.0F * this.speed / 1000.0F);
    this.loopView.totalScrollY -= step;

    if (!this.loopView.isLoop)
    {
      int top;
      int bottom;
      top = (int)(-this.loopView.positon * (this.loopView.lineSpacingMultiplier * this.loopView.textHeight));
      bottom = (int)((this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.textHeight));
        // Without looping, the scroll is clamped to the first and last items. The ±40 set here
        // drops to ±20 in the same run, so the next run ends the fling.
        if (this.loopView.totalScrollY <= top)
        {
            this.speed = 40.0F;
            this.loopView.totalScrollY = (int)(-this.loopView.positon * (this.loopView.lineSpacingMultiplier * this.loopView.textHeight));
        }
        else
        {
            if (this.loopView.totalScrollY >= bottom)
            {
                this.loopView.totalScrollY = (int)((this.loopView.arrayList.size() - 1 - this.loopView.positon) * (this.loopView.lineSpacingMultiplier * this.loopView.textHeight));
                this.speed = -40.0F;
            }
        }
    }

    if (this.speed < 0.0F)
      this.speed = (20.0F + this.speed);
    else
      this.speed -= 20.0F;

    this.loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
  }
    final Timer timer;
    final float initSpeed;
    final LoopView loopView;
}
