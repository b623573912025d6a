/*
 * Interprets the reply to a prize request. A null reply or any exception posts ErrorToastRunnable.
 * The plain strings "error" and "shangxian" show the failure or sold-out notice and reset the
 * start label. Otherwise the JSON fields go into the LotteryView, the chance count is updated on
 * the UI thread, and the spin thread starts.
 */
package com.dalsaria.choujiang.ui;

import com.dalvino.download.ResultCallback;
import com.engine.app.BaseActivity;

import org.json.JSONObject;

class PrizeResponseHandler implements ResultCallback {
    final LotteryView view;
    PrizeResponseHandler(LotteryView lotteryView) {
        this.view = lotteryView;
    }

    @Override
    public void onResult(Object json) {
        try {
            if (json == null) {
                BaseActivity.getCurrent().runOnUiThread(new ErrorToastRunnable(this));
            }
            else {
                String str = (String) json;
                if (str.equals("error")) {
                    this.view.showFailure();
                    // The label is set off the UI thread here, so postInvalidate is used to
                    // request the redraw.
                    this.view.startButton.setText("开始抽奖");
                    this.view.startButton.postInvalidate();
                    return;
                }
                if (str.equals("shangxian")) {
                    this.view.showSoldOut();
                    this.view.startButton.setText("开始抽奖");
                    this.view.startButton.postInvalidate();
                    return;
                }
                JSONObject jsonObj = new JSONObject(str);

                String state = jsonObj.optString("state");
                this.view.mkey = jsonObj.optString("mkey");
                this.view.prize = jsonObj.optString("zj");
                this.view.img = jsonObj.optString("img");
                // For example, state "3" gives serverTimes 2 and, with offset 0, stopIndex 82. A
                // missing or non-numeric state throws and ends in the catch.
                this.view.serverTimes = (Integer.parseInt(state) - 1);
                this.view.stopIndex = (80 + this.view.serverTimes - this.view.offset);
                this.view.spinIndex = 0;
                BaseActivity.getCurrent().runOnUiThread(new TimesUpdateRunnable(this));
                this.view.startSpin();
            }
        } catch (Exception jsonException) {
            jsonException.printStackTrace();
            BaseActivity.getCurrent().runOnUiThread(new ErrorToastRunnable(this));
        }
    }
}
