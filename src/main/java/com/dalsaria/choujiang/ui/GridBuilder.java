/*
 * Turns the prize JSON held by PrizeGridPanel into grid cells on the UI thread. It reads the count
 * from "allnum", looks up entries keyed "1" up to that count, and wraps each one in a
 * RelativeLayout that holds an AppDownloadView. Each view is registered in itemMap under its
 * package name so download callbacks can find it.
 */
package com.dalsaria.choujiang.ui;

import android.widget.RelativeLayout;

import com.dalsaria.choujiang.widget.AppDownloadView;
import com.engine.app.BaseActivity;
import com.engine.layout.Layouts;

class GridBuilder implements Runnable {

	final PrizeGridPanel panel;

	GridBuilder(PrizeGridPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		try {
			// Keys are one-based strings, so allnum = 3 checks "1", "2" and "3"; a missing key is
			// skipped.
			int len = Integer.parseInt(panel.data.getString("allnum"));
			for (int i = 0; i < len; i++) {
				String key = String.valueOf(i + 1);

				if (panel.data.has(key)) {
					AppDownloadView adv = new AppDownloadView(
							BaseActivity.getCurrent());
					adv.setData(panel.data.getJSONObject(key));

					RelativeLayout rl = new RelativeLayout(BaseActivity.getCurrent());
					// The loop index becomes the cell's id, which GridItemTouchListener later
					// passes to setCur as the position to select.
					rl.setId(i);
					rl.addView(adv, Layouts.params(
							0, 0, 281, 373, true));

					panel.itemMap.put(adv.getPn(), adv);

					// Only the entry under key "1" starts out highlighted and selected.
					if (i == 0) {
						adv.setHighlighted(true);
						panel.currentIndex = 0;
					}

					rl.setOnTouchListener(new GridItemTouchListener(this));

					panel.adapter.addItem(rl);
					panel.adapter.notifyDataSetChanged();
					panel.adapter.notifyDataSetInvalidated();
				}
			}
		} catch (Exception e) {
			// Any parse or lookup error ends the loop; cells already added stay in the grid.
			e.printStackTrace();
		}
	}
}
