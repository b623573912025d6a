/*
 * On a finger release over the continue button, restarts the spin through the LotteryView held by
 * the ContinueDialogShower that built the button.
 */
package com.dalsaria.choujiang.ui;

import android.view.MotionEvent;
import android.view.View;

class ContinueClickListener implements View.OnTouchListener {

	final ContinueDialogShower shower;

	ContinueClickListener(ContinueDialogShower shower) {
		this.shower = shower;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			shower.view.continueSpin();
		}
		return true;
	}
}
