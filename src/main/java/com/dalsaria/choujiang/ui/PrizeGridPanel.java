/*
 * Shows a six-column grid of downloadable apps fetched over HTTP, moves a highlight with the arrow
 * keys, and on OK takes the selected app through download, install and open. loadPrizes hands the
 * response to PrizeListCallback, which stores the JSON in data and calls showPrizes; that posts
 * GridBuilder to fill adapter and itemMap. Download and install events come in through the
 * BaseScreen callbacks and are routed by package name through itemMap to the matching
 * AppDownloadView. The first time an app is seen installed, whether on OK or in onAppInstalled,
 * the stored "times" count goes up by one.
 */
package com.dalsaria.choujiang.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalsaria.choujiang.MainActivity;
import com.dalsaria.choujiang.R;
import com.dalsaria.choujiang.widget.AppDownloadView;
import com.dalvino.download.HttpRequester;
import com.dalvino.task.DownloadManager;
import com.dalvino.util.AppUtil;
import com.engine.app.BaseActivity;
import com.engine.display.Screen;
import com.engine.layout.Layouts;
import com.engine.screen.BaseScreen;
import com.engine.util.Prefs;
import com.engine.view.NGridView;
import com.engine.view.SimpleImageView;
import com.engine.view.ViewListAdapter;

import java.util.HashMap;

import org.json.JSONObject;

public class PrizeGridPanel extends BaseScreen {

	ViewListAdapter adapter;
	private NGridView gridView;
	/**
	 * Parsed prize list; null until PrizeListCallback has parsed a response.
	 */
	JSONObject data;
	/**
	 * Adapter position of the highlighted cell, also written by GridBuilder and set through
	 * GridItemTouchListener.
	 */
	int currentIndex;
	/**
	 * Maps package name to cell view so that download and install events can find the view to
	 * update.
	 */
	HashMap<String, AppDownloadView> itemMap = new HashMap<String, AppDownloadView>();

	public PrizeGridPanel(Context context) {
		super(context);

		super.setBackgroundResource(R.drawable.bg1);

		SimpleImageView ci = new SimpleImageView(context);
		ci.setImg("i4.png");
		super.addView(ci, Layouts.params(389, 0, 1221, 258, false));

		gridView = (NGridView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.grid, null);
		// Six columns, which is why onUp and onDown step by 6.
		gridView.setNumColumns(6);
		adapter = new ViewListAdapter();
		gridView.setAdapter(adapter);
		// 138 px margins on both sides give the width Screen.width - 276.
		super.addView(gridView, Layouts.params(138, 257,
				Screen.width - 276, Screen.height - 257, false));

		this.loadPrizes();
	}

	@Override
	public boolean onOk() {
		RelativeLayout layout = (RelativeLayout) adapter.getItem(currentIndex);
		if (layout != null) {
			AppDownloadView adv = (AppDownloadView) layout.getChildAt(0);
			// The checks run from the most advanced state down. An app already received is just
			// opened. An installed but unreceived app is marked received in Prefs under its
			// package name, counted once, and opened. A downloaded file is installed, a paused
			// download resumes, and anything else starts a new download.
			if (adv.isReceived()) {
				AppUtil.openApp(adv.getPn());
			} else if (adv.isInstalled()) {
				Prefs.put(BaseActivity.getCurrent(), adv.getPn(), "true");
				adv.setReceived(true);
				incrementTimes();
				AppUtil.openApp(adv.getPn());
			} else if (adv.isDownloaded()) {
				AppUtil.installApk(BaseActivity.getCurrent()
						.getApplication(), adv.getFile(), adv.getPn(),
						adv.getAppId());
			} else if (adv.isPaused()) {
				DownloadManager.getInstance().resume(adv.getPn(), 0);
			} else {
				DownloadManager.getInstance().download(adv.getPn(), adv.getAppId(),
						adv.getUrl(), false);
			}
		}
		return true;
	}

	@Override
	public boolean onBack() {
		BaseActivity.getCurrent().setScreen(
				MainActivity.getInstance().getFactory().createLotteryView());
		return true;
	}

	@Override
	public boolean onUp() {
		// Moving up needs at least six cells before the current one; in the top row nothing
		// happens.
		if (currentIndex >= 6) {
			setCur(currentIndex - 6);
		}
		return true;
	}

	@Override
	public boolean onDown() {
		// Moves down a full row when one exists, otherwise jumps to the last cell: with 14 cells,
		// index 5 goes to 11 and index 10 goes to 13.
		if (currentIndex < adapter.getCount() - 6) {
			setCur(currentIndex + 6);
		} else {
			if (currentIndex < adapter.getCount() - 1) {
				setCur(adapter.getCount() - 1);
			}
		}
		return true;
	}

	@Override
	public boolean onLeft() {
		if (currentIndex > 0) {
			setCur(currentIndex - 1);
		}
		return true;
	}

	@Override
	public boolean onRight() {
		if (currentIndex < adapter.getCount() - 1) {
			setCur(currentIndex + 1);
		}
		return true;
	}

	/**
	 * Adds one to the "times" value in Prefs and treats a missing value as 1, so the first call
	 * stores 2 and a stored 3 becomes 4. A non-numeric stored value makes parseInt throw.
	 */
	private void incrementTimes() {
		int times = 1;
		String timesStr = Prefs.get(BaseActivity.getCurrent(),
				"times");
		if (timesStr != null) {
			times = Integer.parseInt(timesStr);
		}
		times++;
		Prefs.put(BaseActivity.getCurrent(), "times",
				String.valueOf(times));
		Log.i("lottery", "times1=" + times);
	}

	public void loadPrizes() {
		HttpRequester.request("http://down.lottery.example/apinew/tjlist.php", "id=48&page=1", new PrizeListCallback(this));
	}

	protected void showPrizes() {
		if (data != null) {
			// GridBuilder creates views, so it is posted to the UI thread rather than run on the
			// caller's thread.
			BaseActivity.getCurrent().runOnUiThread(new GridBuilder(this));
		}
	}

	final void setCur(int index) {
		// Does nothing when index is already selected; otherwise it clears the old cell's
		// highlight before setting the new one, then scrolls the grid to it.
		if (currentIndex != index) {
			((AppDownloadView) ((RelativeLayout) adapter
					.getItem(currentIndex)).getChildAt(0)).setHighlighted(false);

			currentIndex = index;

			((AppDownloadView) ((RelativeLayout) adapter
					.getItem(this.currentIndex)).getChildAt(0))
					.setHighlighted(true);

			gridView.smoothScrollToPosition(currentIndex);
		}
	}

	@Override
	public void onDownloadStart(String pn, long progress) {
		AppDownloadView adv = itemMap.get(pn);
		if (adv != null) {
			adv.startDownload(progress);
		}
	}

	@Override
	public void onAppInstalled(String pn) {
		if (itemMap != null && itemMap.size() != 0) {
			AppDownloadView adv = itemMap.get(pn);
			if (adv != null) {
				adv.cleanupApk();
				Prefs.put(BaseActivity.getCurrent(), adv.getPn(), "true");
				// The package flag is written on every install event for a known app, but the
				// count and the open happen only if the app was not yet marked received, so a
				// reinstall is not counted twice.
				if (!adv.isReceived()) {
					adv.setReceived(true);
					incrementTimes();
					AppUtil.openApp(adv.getPn());
				}
			}
		}
	}

	@Override
	public void onDownloadProgress(String pn, long p) {
		AppDownloadView adv = itemMap.get(pn);
		if (adv != null) {
			adv.updateProgress(p);
		}
	}

	@Override
	public void onDownloadFinish(String pn) {
		AppDownloadView adv = itemMap.get(pn);
		if (adv != null) {
			adv.finishDownload();
		}
	}
}
