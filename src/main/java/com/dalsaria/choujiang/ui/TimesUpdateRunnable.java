/*
 * Runs on the UI thread once a prize reply parses. It spends one chance and shows 正在抽奖 on the
 * start button. It then refreshes the counter and saves it under "times", which
 * onWindowVisibilityChanged reads back. From 1 the count drops to 0.
 */
package com.dalsaria.choujiang.ui;

import android.util.Log;

import com.engine.app.BaseActivity;
import com.engine.util.Prefs;

class TimesUpdateRunnable implements Runnable {
    final PrizeResponseHandler callback;
    TimesUpdateRunnable(PrizeResponseHandler handler) {
        this.callback = handler;
    }

    @Override
    public void run() {
        LotteryView view=this.callback.view;
        view.remainingTimes--;
        view.startButton.setText("正在抽奖");
        view.timesText.setText("还剩" + view.remainingTimes + "次机会");
        Prefs.put(BaseActivity.getCurrent(), "times", String.valueOf(view.remainingTimes));

        Log.i("choujiang", "times2=" + view.remainingTimes);
        view.startButton.invalidate();
    }
}
