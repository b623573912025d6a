/*
 * Shows a full-screen confirmation image with one highlighted button, and returns to the lottery
 * screen when that button is released or when the OK or back key is pressed. Button touches go
 * through ConfirmTouchListener, which calls onOk, so touch and remote keys leave the screen by the
 * same path.
 */
package com.dalsaria.choujiang.ui;

import android.content.Context;

import com.dalsaria.choujiang.MainActivity;
import com.dalsaria.choujiang.R;
import com.engine.app.BaseActivity;
import com.engine.display.Screen;
import com.engine.layout.Layouts;
import com.engine.screen.BaseScreen;
import com.engine.view.SimpleImageView;
import com.engine.view.FocusButton;

public class ConfirmPanel extends BaseScreen {

	public ConfirmPanel(Context context) {
		super(context);

		super.setBackgroundResource(R.drawable.bg1);

		final int w = 1420;
		final int h = 786;

		SimpleImageView ci = new SimpleImageView(context);
		ci.setImg("i18.png");
		// The image is centred horizontally with its left edge at (Screen.width - 1420) / 2, for
		// example 250 on a 1920-wide screen.
		super.addView(ci,
				Layouts.params((Screen.width - w) / 2, 40,
						w, h, false));

		FocusButton btn = new FocusButton(context);
		btn.setText("确定");
		btn.setTag("b-1");
		btn.setBack("i8.png");
		btn.setFront("i15.png");
		super.addView(btn,
				Layouts.params((Screen.width - 435) / 2, Screen.height - 250,
						435, 181, false));
		// The button is the only control on the screen, so it is shown selected from the start
		// without any key navigation.
		btn.setHighlighted(true);
		btn.setOnTouchListener(new ConfirmTouchListener(this));
	}

	@Override
	public boolean onBack() {
		BaseActivity.getCurrent().setScreen(
				MainActivity.getInstance().getFactory().createLotteryView());
		return true;
	}

	@Override
	public boolean onOk() {
		BaseActivity.getCurrent().setScreen(
				MainActivity.getInstance().getFactory().createLotteryView());
		return true;
	}
}
