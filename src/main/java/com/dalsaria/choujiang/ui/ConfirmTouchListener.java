/*
 * Forwards a finger release on the confirm button to ConfirmPanel.onOk, so touch leaves the screen
 * the same way the OK key does.
 */
package com.dalsaria.choujiang.ui;

import android.view.MotionEvent;
import android.view.View;

class ConfirmTouchListener implements View.OnTouchListener {

	final ConfirmPanel panel;

	ConfirmTouchListener(ConfirmPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			panel.onOk();
		}
		// Returns true for every action, so down and move events are consumed too; only the
		// release acts.
		return true;
	}
}
