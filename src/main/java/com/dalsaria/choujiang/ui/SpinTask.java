package com.dalsaria.choujiang.ui;

import com.dalsaria.choujiang.widget.IconItemView;
import com.engine.app.BaseActivity;
import com.engine.util.Prefs;

class SpinTask implements Runnable {

	final LotteryView activity;

	SpinTask(LotteryView activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			IconItemView cur = activity.iconViews.get(activity.offset);
			cur.setFocused(true);
			while (activity.isShown() && activity.spinIndex < activity.stopIndex) {
				int show = activity.spinIndex * 100 / activity.stopIndex;
				// the highlight slows down as the spin approaches its stop position
				Thread.sleep(show < 70 ? 100 : show < 75 ? 150 : show < 80 ? 200
						: (show < 90 ? 300 : (show < 95 ? 400 : 600)));
				cur.setFocused(false);

				activity.offset = (activity.offset + 1) % 10;
				cur = activity.iconViews.get(activity.offset);
				cur.setFocused(true);

				activity.spinIndex++;
			}

			Thread.sleep(1000);
			activity.spinThread = null;
			BaseActivity.getCurrent().runOnUiThread(new RemainTimesUpdater(this));
			if (activity.remainingTimes > 0) {
				activity.startButton.setText("开始抽奖");
			} else {
				activity.startButton.setText("更多机会");
			}
			activity.startButton.postInvalidate();
			if (activity.spinIndex >= activity.stopIndex) {
				IconItemView cur2 = activity.iconViews.get(activity.offset);
				if (activity.prize.equals("0")) {
					activity.showNotice();
				} else {
					Prefs.put(BaseActivity.getCurrent(), "zj", activity.prize);
					Prefs.put(BaseActivity.getCurrent(), "mkey", activity.mkey);
					Prefs.put(BaseActivity.getCurrent(), "img", activity.img);
					activity.showResult();
				}
			} else {
				activity.iconViews.get(activity.offset).setFocused(false);
			}
			activity.requesting = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
