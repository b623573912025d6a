/*
 * Shows a scrollable list of records under a title image, requests the list over HTTP as soon as
 * it is built, and lets the up and down keys move a highlight through the rows. The response goes
 * to ListCallback, which adds rows to the shared adapter on the UI thread. Both OK and back return
 * to the lottery screen.
 */
package com.dalsaria.choujiang.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.dalsaria.choujiang.MainActivity;
import com.dalsaria.choujiang.R;
import com.dalsaria.choujiang.widget.LabelView;
import com.dalvino.download.HttpRequester;
import com.engine.app.BaseActivity;
import com.engine.display.Screen;
import com.engine.layout.Layouts;
import com.engine.screen.BaseScreen;
import com.engine.view.NListView;
import com.engine.view.SimpleImageView;
import com.engine.view.ViewListAdapter;

public class ListPanel extends BaseScreen {

	ViewListAdapter adapter;
	private NListView listView;
	/**
	 * Adapter position of the highlighted row; starts at 0.
	 */
	private int currentIndex;

	public ListPanel(Context context) {
		super(context);

		super.setBackgroundResource(R.drawable.bg1);

		final int w = 333;
		final int h = 91;
		SimpleImageView iv = new SimpleImageView(context);
		iv.setImg("i19.png");
		super.addView(iv, Layouts.params((Screen.width - w) / 2,
				20, w, h, false));

		listView = (NListView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list, null);
		// The list is 1075 px wide, centred, and runs from y = 140 to the bottom of the screen.
		super.addView(listView, Layouts.params((Screen.width - 1075)/2, 140,
				1075, Screen.height - 140, false));
		adapter = new ViewListAdapter();
		listView.setAdapter(adapter);

		loadList();
	}

	@Override
	public boolean onOk() {
		BaseActivity.getCurrent().setScreen(
				MainActivity.getInstance().getFactory().createLotteryView());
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
		if (currentIndex > 0) {
			setCur(currentIndex - 1);
		}
		return true;
	}

	@Override
	public boolean onDown() {
		// Stops at the last row: with 5 rows, index 4 is the limit.
		if (currentIndex < adapter.getCount() - 1) {
			setCur(currentIndex + 1);
		}
		return true;
	}

	private void loadList() {
		HttpRequester.request("http://server.lottery.example/post/records2.php",
				new ListCallback(this));
	}

	/**
	 * Turns off the background of the LabelView in the current row, then turns it on in the row at
	 * index, and scrolls that row into view. Each adapter item must be a RelativeLayout whose
	 * first child is a LabelView, and the current index must already hold a row.
	 */
	final void setCur(int index) {
		LabelView lv = (LabelView) ((RelativeLayout) adapter
				.getItem(currentIndex)).getChildAt(0);
		lv.setShowBackground(false);
		lv.invalidate();

		currentIndex = index;

		lv = (LabelView) ((RelativeLayout) adapter.getItem(currentIndex))
				.getChildAt(0);
		lv.setShowBackground(true);
		lv.invalidate();

		listView.invalidate();
		listView.smoothScrollToPosition(currentIndex);
	}
}
