/*
 * Runs on the UI thread after a null or unparsable prize reply. It shows a "failed to get data"
 * toast and clears requesting so the start button responds again.
 */
package com.dalsaria.choujiang.ui;

import com.dalvino.util.ToastUtil;
import com.engine.app.BaseActivity;

class ErrorToastRunnable implements Runnable {
    final PrizeResponseHandler callback;
    ErrorToastRunnable(PrizeResponseHandler handler) {
        this.callback = handler;
    }

    @Override
    public void run() {
        ToastUtil.show(BaseActivity.getCurrent(), "获取数据失败");
        callback.view.requesting = false;
    }
}
