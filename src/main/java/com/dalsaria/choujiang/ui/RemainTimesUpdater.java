package com.dalsaria.choujiang.ui;

class RemainTimesUpdater implements Runnable {

	final SpinTask task;

	RemainTimesUpdater(SpinTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.timesText.setText("还剩" + task.activity.remainingTimes
				+ "次机会");
	}
}
