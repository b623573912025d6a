/*
 * Sets the LotteryView's remaining-chances label from remainingTimes; SpinTask posts it to the UI
 * thread after a spin.
 */
package com.dalsaria.choujiang.ui;

class RemainTimesUpdater implements Runnable {

	final SpinTask task;

	RemainTimesUpdater(SpinTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.view.timesText.setText("还剩" + task.view.remainingTimes
				+ "次机会");
	}
}
