/*
 * Shows the continue overlay on a LotteryView, building it the first time and only making it
 * visible again on later runs. It creates and changes views, so it must run on the UI thread. The
 * layer is kept in the view's overlayLayer field so it can be reused, and overlayVisible is set so
 * the view knows the overlay is up. Its button hands releases to ContinueClickListener, which
 * resumes spinning.
 */
package com.dalsaria.choujiang.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.engine.app.BaseActivity;
import com.engine.display.Screen;
import com.engine.layout.Layouts;
import com.engine.view.SimpleImageView;
import com.engine.view.FocusButton;

class ContinueDialogShower implements Runnable {

	final LotteryView view;

	ContinueDialogShower(LotteryView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (view.overlayLayer == null) {
			final int w = 774;
			final int h = 672;
			// Centres the 774 by 672 panel; on a 1920 by 1080 screen this gives x = 573 and y =
			// 204.
			int x = (Screen.width - w) / 2;
			int y = (Screen.height - h) / 2;

			view.overlayLayer = new RelativeLayout(BaseActivity.getCurrent());
			// ARGB value: white at alpha 0x66, so the screen behind stays visible through this
			// full-screen layer.
			view.overlayLayer.setBackgroundColor(0x66FFFFFF);
			SimpleImageView iv = new SimpleImageView(BaseActivity.getCurrent());
			iv.setImg("i24.png");
			view.overlayLayer.addView(iv,
					Layouts.params(x, y, w, h, false));

			FocusButton btn = new FocusButton(BaseActivity.getCurrent());
			btn.setText("继续抽奖");
			btn.setTag("b-2");
			btn.setBack("i23.png");
			btn.setFront("i23.png");
			view.overlayLayer.addView(btn,
					Layouts.params(x + 204, y + h - 200, 366, 168, false));
			btn.setHighlighted(true);
			btn.setOnTouchListener(new ContinueClickListener(this));

			view.addView(view.overlayLayer, Layouts.params(0, 0,
					Screen.width, Screen.height, false));
		} else {
			view.overlayLayer.setVisibility(View.VISIBLE);
		}
		view.overlayVisible = true;
	}
}
