/*
 * Opens the result screen on the UI thread with the view's phone, mkey and img as they are when it
 * runs.
 */
package com.dalsaria.choujiang.ui;

import com.dalsaria.choujiang.MainActivity;
import com.engine.app.BaseActivity;

class ResultRunnable implements Runnable {


    ResultRunnable(LotteryView lotteryView) {
        this.view = lotteryView;
    }


    final LotteryView view;

    @Override
    public void run() {
        BaseActivity.getCurrent().setScreen(MainActivity.getInstance().getFactory().createResultView(this.view.phone, this.view.mkey, this.view.img));
    }
}
