/*
 * On finger lift it moves the highlight from the focused button to winnerButton, focuses it and
 * calls onOk. With that focus, onOk opens the winner list and sets selectedTab to 3. Every touch
 * event is consumed by returning true.
 */
package com.dalsaria.choujiang.ui;

import android.view.MotionEvent;
import android.view.View;

class WinnerTouchListener implements View.OnTouchListener {
    final LotteryView view;

    WinnerTouchListener(LotteryView lotteryView) {
        this.view = lotteryView;
    }

    @Override
    public boolean onTouch(View touchedView, MotionEvent motionEvent) {

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (this.view.focused != null) {
                this.view.focused.setHighlighted(false);
            }
            this.view.winnerButton.setHighlighted(true);
            this.view.focused = this.view.winnerButton;
            this.view.onOk();
        }
        return true;
    }
}
