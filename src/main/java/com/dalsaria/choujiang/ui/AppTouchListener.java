/*
 * Turns a finger lift on the app button into the OK-key path: it moves the highlight from the
 * focused button to appButton, makes that button focused and calls onOk. It always returns true,
 * consuming every touch event.
 */
package com.dalsaria.choujiang.ui;

import android.view.MotionEvent;
import android.view.View;

class AppTouchListener implements View.OnTouchListener
{

  AppTouchListener(LotteryView lotteryView)
  {
    this.view = lotteryView;
  }

  final LotteryView view;

  @Override
  public boolean onTouch(View touchedView, MotionEvent motionEvent)
  {

      if (motionEvent.getAction() == MotionEvent.ACTION_UP)
      {
          if (this.view.focused != null)
              this.view.focused.setHighlighted(false);
          this.view.appButton.setHighlighted(true);
          this.view.focused = this.view.appButton;
          this.view.onOk();
      }
    return true;
  }
}
