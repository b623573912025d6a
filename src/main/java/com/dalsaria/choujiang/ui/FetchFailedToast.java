/*
 * Shows a toast saying that fetching data failed; PrizeListCallback posts it when the prize list
 * is missing or cannot be parsed.
 */
package com.dalsaria.choujiang.ui;

import com.dalvino.util.ToastUtil;
import com.engine.app.BaseActivity;

class FetchFailedToast implements Runnable {

	final PrizeListCallback callback;

	FetchFailedToast(PrizeListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		ToastUtil.show(BaseActivity.getCurrent(), "获取数据失败");
	}
}
