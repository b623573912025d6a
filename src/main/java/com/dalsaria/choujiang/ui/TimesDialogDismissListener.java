/*
 * Hides the LotteryView's dialog layer on any touch event on its button, not only on release; the
 * dialogVisible flag is left unchanged.
 */
package com.dalsaria.choujiang.ui;

import android.view.MotionEvent;
import android.view.View;

class TimesDialogDismissListener implements View.OnTouchListener {

	final TimesDialogShower dialogShower;

	TimesDialogDismissListener(TimesDialogShower dialogShower) {
		this.dialogShower = dialogShower;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dialogShower.view.dialogLayer.setVisibility(View.INVISIBLE);

		return true;
	}
}
