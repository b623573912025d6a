/*
 * On finger lift it moves the highlight from the focused button to ruleButton, focuses it and
 * calls onOk. With that focus, onOk opens the rules screen and sets selectedTab to 2. Every touch
 * is consumed.
 */
package com.dalsaria.choujiang.ui;

import android.view.MotionEvent;
import android.view.View;

class RuleTouchListener implements View.OnTouchListener {
    RuleTouchListener(LotteryView lotteryView) {
        this.view = lotteryView;
    }

    final LotteryView view;

    @Override
    public boolean onTouch(View touchedView, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (view.focused != null) {
                view.focused.setHighlighted(false);
            }
            view.ruleButton.setHighlighted(true);
            view.focused = view.ruleButton;
            view.onOk();
        }
        return true;
    }
}
