/*
 * Shows a won prize: the image loaded from its URL, the phone number and prize code on two labels,
 * and a 领奖方式 button. OK opens the rules screen and Back rebuilds the lottery screen. The button
 * has no listener of its own, so the OK key is what reaches the rules.
 */
package com.dalsaria.choujiang.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.TextView;

import com.dalsaria.choujiang.MainActivity;
import com.dalsaria.choujiang.R;
import com.dalvino.download.ImageFetcher;
import com.engine.app.BaseActivity;
import com.engine.display.Screen;
import com.engine.layout.Layouts;
import com.engine.screen.BaseScreen;
import com.engine.util.ScreenScale;
import com.engine.view.FocusButton;
import com.engine.view.SimpleImageView;

public class ResultView extends BaseScreen
{
    public ResultView(Context context, String phone, String prizeCode, String imgUrl)
    {
        super(context);
        super.setBackgroundResource(R.drawable.i21);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        SimpleImageView imageView = new SimpleImageView(context);
        // The local name is the text after the last '/', so "a/b/p.png" gives "p.png". A URL
        // without '/' keeps the whole string because lastIndexOf returns -1, and a null imgUrl
        // throws here.
        imageView.setImg(imgUrl.substring(1 + imgUrl.lastIndexOf("/")));
        ImageFetcher.getInstance().load(imgUrl, imageView);
        // Each element is centred by (Screen.width - width) / 2, so on a 1920-wide screen the
        // 840-wide image starts at x 540.
        super.addView(imageView, Layouts.params((Screen.width - 840) / 2, 40, 840, 469, false));
        TextView tv1 = new TextView(context);
        tv1.setPadding(ScreenScale.scale(30), 0, 0, 0);
        tv1.setGravity(Gravity.CENTER_VERTICAL);
        tv1.setBackgroundResource(R.drawable.i22);
        // String concatenation turns a null phone or prizeCode into the text "null".
        tv1.setText("您的手机号:  " + phone);
        tv1.setTextColor(Color.WHITE);
        tv1.setTextSize(ScreenScale.scaleText(32) / displayMetrics.scaledDensity);
        super.addView(tv1, Layouts.params((Screen.width - 523) / 2, 600, 523, 63, false));
        TextView tv2 = new TextView(context);
        tv2.setPadding(ScreenScale.scale(30), 0, 0, 0);
        tv2.setGravity(Gravity.CENTER_VERTICAL);
        tv2.setBackgroundResource(R.drawable.i22);
        tv2.setText("您的中奖码:  " + prizeCode);
        tv2.setTextColor(Color.WHITE);
        tv2.setTextSize(ScreenScale.scaleText(32) / displayMetrics.scaledDensity);
        super.addView(tv2, Layouts.params((Screen.width - 523) / 2, 670, 523, 63, false));
        FocusButton button = new FocusButton(context);
        button.setText("领奖方式");
        button.setBack("i23.png");
        button.setFront("i23.png");
        super.addView(button, Layouts.params((Screen.width - 366) / 2, 740, 366, 186, false));
    }

    @Override
    public boolean onOk() {
        BaseActivity.getCurrent().setScreen(MainActivity.getInstance().getFactory().createRuleView());
        return true;
    }

    @Override
    public boolean onBack() {
        BaseActivity.getCurrent().setScreen(MainActivity.getInstance().getFactory().createLotteryView());
        return true;
    }
}
