/*
 * Shows a generic error toast on the current activity and clears the requesting flag of the
 * LotteryView, ending its pending-request state.
 */
package com.dalsaria.choujiang.ui;

import com.dalvino.util.ToastUtil;
import com.engine.app.BaseActivity;

class ErrorToastRunnable2 implements Runnable {

	final LotteryView view;

	ErrorToastRunnable2(LotteryView view) {
		this.view = view;
	}

	@Override
	public void run() {
		ToastUtil.show(BaseActivity.getCurrent(), "发生未知错误，请重试");
		view.requesting = false;
	}
}
