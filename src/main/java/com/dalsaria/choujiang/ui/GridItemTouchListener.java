/*
 * On a finger release over a grid cell, selects that cell by its id and then runs
 * PrizeGridPanel.onOk, so a tap acts like moving the focus there and pressing OK.
 */
package com.dalsaria.choujiang.ui;

import android.view.MotionEvent;
import android.view.View;

class GridItemTouchListener implements View.OnTouchListener {

	final GridBuilder task;

	GridItemTouchListener(GridBuilder task) {
		this.task = task;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			task.panel.setCur(v.getId());
			task.panel.onOk();
		}

		return true;
	}
}
