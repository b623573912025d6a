/*
 * Shows the chances dialog on a LotteryView, creating it on first use and making it visible again
 * on later runs, then writes the remaining chances to the label and to Prefs. It builds and
 * changes views, so it must run on the UI thread. It also sets dialogVisible, clears requesting,
 * and clears the stored phone value.
 */
package com.dalsaria.choujiang.ui;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.engine.app.BaseActivity;
import com.engine.display.Screen;
import com.engine.layout.Layouts;
import com.engine.util.Prefs;
import com.engine.view.SimpleImageView;
import com.engine.view.FocusButton;

class TimesDialogShower implements Runnable {

	final LotteryView view;

	TimesDialogShower(LotteryView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.dialogLayer == null) {
			final int w = 774;
			final int h = 672;
			int x = (Screen.width - w) / 2;
			// Centres the same 774 by 672 panel size that the continue overlay uses.
			int y = (Screen.height - h) / 2;

			view.dialogLayer = new RelativeLayout(BaseActivity.getCurrent());
			view.dialogLayer.setBackgroundColor(0x66FFFFFF);
			SimpleImageView iv = new SimpleImageView(BaseActivity.getCurrent());
			iv.setImg("i25.png");
			view.dialogLayer.addView(iv,
					Layouts.params(x, y, w, h, false));

			FocusButton btn = new FocusButton(BaseActivity.getCurrent());
			btn.setFocusable(true);
			// Made focusable in touch mode so that the requestFocus call after the layer is added
			// can give it the focus.
			btn.setFocusableInTouchMode(true);
			btn.setText("确定");
			btn.setTag("b-2");
			btn.setBack("i23.png");
			btn.setFront("i23.png");
			btn.setOnTouchListener(new TimesDialogDismissListener(this));
			view.dialogLayer.addView(btn,
					Layouts.params(x + 204, y + h - 200,
							326, 168, false));

			view.addView(view.dialogLayer, Layouts.params(
					0, 0, Screen.width, Screen.height, false));
			// Called after the layer has been added, so the button is already in the view tree
			// when it asks for focus.
			btn.requestFocus();
		} else {
			view.dialogLayer.setVisibility(View.VISIBLE);
		}
		view.timesText.setText("还剩" + view.remainingTimes + "次机会");

		// Overwrites the stored "times" value with remainingTimes; PrizeGridPanel increments the
		// same key.
		Prefs.put(BaseActivity.getCurrent(), "times",
				String.valueOf(view.remainingTimes));
		Log.i("lottery", "times3=" + view.remainingTimes);

		view.dialogVisible = true;
		view.requesting = false;

		// The phone field is set to null, and that null is written to Prefs under "phone".
		view.phone = null;
		Prefs.put(BaseActivity.getCurrent(), "phone", view.phone);
	}
}
