/*
 * Handles the prize list response. A null result, or one that fails to parse as JSON, shows the
 * fetch-failed toast on the UI thread. Otherwise the parsed object is stored on PrizeGridPanel and
 * the grid is built.
 */
package com.dalsaria.choujiang.ui;

import com.dalvino.download.ResultCallback;
import com.engine.app.BaseActivity;

import org.json.JSONObject;

class PrizeListCallback implements ResultCallback {

	final PrizeGridPanel panel;

	PrizeListCallback(PrizeGridPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onResult(Object result) {
		if (result == null) {
			BaseActivity.getCurrent().runOnUiThread(new FetchFailedToast(this));
		} else {
			try {
				// The result is cast to String, so a non-string result ends in the catch and shows
				// the toast.
				panel.data = new JSONObject((String) result);

				panel.showPrizes();
			} catch (Exception e) {
				e.printStackTrace();
				BaseActivity.getCurrent().runOnUiThread(new FetchFailedToast(this));
			}
		}
	}
}
