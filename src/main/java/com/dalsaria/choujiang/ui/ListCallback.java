/*
 * Receives the records response and, when it is not null, posts a RecordAdder to the UI thread to
 * fill ListPanel; a null result is ignored without any message.
 */
package com.dalsaria.choujiang.ui;

import com.dalvino.download.ResultCallback;
import com.engine.app.BaseActivity;

class ListCallback implements ResultCallback {

	final ListPanel panel;

	ListCallback(ListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onResult(Object result) {
		if (result != null) {
			BaseActivity.getCurrent().runOnUiThread(new RecordAdder(this, result));
		}
	}
}
