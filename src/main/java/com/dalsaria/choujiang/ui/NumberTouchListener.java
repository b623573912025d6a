/*
 * Acts at finger-down on a keypad key. It moves the highlight to the touched key, whose view id is
 * its keypadButtons index, then calls onOk so the touch works like OK on that key.
 */
package com.dalsaria.choujiang.ui;

import android.view.MotionEvent;
import android.view.View;

class NumberTouchListener implements View.OnTouchListener
{
  NumberTouchListener(LotteryView lotteryView)
  {
    this.view = lotteryView;
  }

  final LotteryView view;

  @Override
  public boolean onTouch(View touchedView, MotionEvent motionEvent)
  {
      if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
        this.view.keypadButtons[this.view.keypadIndex].setHighlighted(false);
        this.view.keypadIndex=touchedView.getId();
        this.view.keypadButtons[this.view.keypadIndex].setHighlighted(true);
          this.view.onOk();
    }
    return true;
  }
}
