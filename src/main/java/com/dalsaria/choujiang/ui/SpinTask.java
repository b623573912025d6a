/*
 * Runs the spin animation on a background thread, moving the focus round the ten icon views of a
 * LotteryView and slowing down as spinIndex nears stopIndex. It then reports the outcome. The
 * label update goes through RemainTimesUpdater on the UI thread, and the view's spinThread and
 * requesting fields are cleared when the spin ends.
 */
package com.dalsaria.choujiang.ui;

import com.dalsaria.choujiang.widget.IconItemView;
import com.engine.app.BaseActivity;
import com.engine.util.Prefs;

class SpinTask implements Runnable {

	final LotteryView view;

	SpinTask(LotteryView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
			IconItemView cur = view.iconViews.get(view.offset);
			cur.setFocused(true);
			// The loop also ends early if the view is no longer shown.
			while (view.isShown() && view.spinIndex < view.stopIndex) {
				// Share of the spin done, as a percentage: with stopIndex 40 and spinIndex 30 it
				// is 75, which gives a 200 ms step.
				int show = view.spinIndex * 100 / view.stopIndex;
				// the highlight slows down as the spin approaches its stop position
				Thread.sleep(show < 70 ? 100 : show < 75 ? 150 : show < 80 ? 200
						: (show < 90 ? 300 : (show < 95 ? 400 : 600)));
				cur.setFocused(false);

				// Wraps after index 9, so iconViews needs at least ten entries.
				view.offset = (view.offset + 1) % 10;
				cur = view.iconViews.get(view.offset);
				cur.setFocused(true);

				view.spinIndex++;
			}

			Thread.sleep(1000);
			view.spinThread = null;
			BaseActivity.getCurrent().runOnUiThread(new RemainTimesUpdater(this));
			if (view.remainingTimes > 0) {
				view.startButton.setText("开始抽奖");
			} else {
				view.startButton.setText("更多机会");
			}
			view.startButton.postInvalidate();
			// Only a completed spin reports a result. A prize of "0" shows the notice; any other
			// value stores prize, mkey and img in Prefs before showing the result. A spin cut
			// short by the view being hidden just clears the focus it left.
			if (view.spinIndex >= view.stopIndex) {
				if (view.prize.equals("0")) {
					view.showNotice();
				} else {
					Prefs.put(BaseActivity.getCurrent(), "zj", view.prize);
					Prefs.put(BaseActivity.getCurrent(), "mkey", view.mkey);
					Prefs.put(BaseActivity.getCurrent(), "img", view.img);
					view.showResult();
				}
			} else {
				view.iconViews.get(view.offset).setFocused(false);
			}
			view.requesting = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
