/*
 * Main lottery screen: a clockwise ring of ten prize icons, a start button, three menu buttons, a
 * chances label and a phone keypad overlay built on demand. Key events arrive through onOk, onUp,
 * onDown, onLeft, onRight and onBack. Touch listeners set focused and then call onOk. Start asks
 * for a phone number when none is stored, opens the app list when chances are spent, or posts a
 * prize request. Its PrizeResponseHandler fills the prize fields, decrements the chances and
 * starts the spin thread.
 */
package com.dalsaria.choujiang.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.choujiang.MainActivity;
import com.dalsaria.choujiang.R;
import com.dalsaria.choujiang.widget.IconItemView;
import com.dalsaria.choujiang.widget.TextInputView;
import com.dalvino.download.HttpRequester;
import com.dalvino.util.ToastUtil;
import com.engine.app.BaseActivity;
import com.engine.display.Screen;
import com.engine.layout.Layouts;
import com.engine.screen.BaseScreen;
import com.engine.util.ScreenScale;
import com.engine.util.HashUtil;
import com.engine.util.Prefs;
import com.engine.view.FocusButton;
import com.engine.view.SimpleImageView;

import java.util.ArrayList;

public class LotteryView extends BaseScreen
{
    /**
     * Static, so the chosen menu entry (0 start, 1 apps, 2 rules, 3 winners) survives when a new
     * LotteryView is built, and the constructor highlights and focuses only that button.
     */
    public static int selectedTab = 0;
    /**
     * Ring order: 0 to 3 are the top row left to right, 4 the right cell, 5 to 8 the bottom row
     * right to left, 9 the left cell.
     */
    private final String[] iconNames = { "i01.png", "i09.png", "i05.png", "i04.png", "i06.png", "i02.png", "i07.png", "i001.png", "i03.png", "i08.png" };

    public LotteryView(Context context) {
        super(context);
        super.setBackgroundResource(R.drawable.bg1);

        // A stored phone lets start skip the keypad; null means no number has been confirmed yet.
        this.phone = Prefs.get(BaseActivity.getCurrent(), "phone");

        SimpleImageView widget = new SimpleImageView(context);
        widget.setImg("i4.png");
        super.addView(widget, Layouts.params(389, 0, 1221, 258, false));

        widget = new SimpleImageView(context);
        widget.setImg("i14.png");
        // Pinned to the bottom edge: y is Screen.height minus the strip's own 216 height.
        super.addView(widget, Layouts.params(0, Screen.height - 216, Screen.width, 216, false));

        widget = new SimpleImageView(context);
        widget.setImg("i17.png");
        super.addView(widget, Layouts.params(614, 247, 1120, 577, false));

        // icons run clockwise around the board: top row, right cell, bottom row, left cell
        for (int i = 0; i < 4; i++) {
            IconItemView iconView = new IconItemView(context);
            iconView.setIcon(this.iconNames[i]);
            // The x step of 274 is the 264 width plus a 10 gap, so the cells sit at x 626, 900,
            // 1174 and 1448.
            super.addView(iconView, Layouts.params(i * 274 + 626, 260, 264, 176, false));
            this.iconViews.add(iconView);
        }

        IconItemView iconView = new IconItemView(context);
        iconView.setIcon(this.iconNames[4]);
        super.addView(iconView, Layouts.params(1448, 446, 264, 176, false));
        this.iconViews.add(iconView);
        // Added right to left so iconViews stays clockwise: i=3 puts iconNames[5] at x 1448 and
        // i=0 puts iconNames[8] at x 626.
        for (int i = 3; i >= 0; i--) {
            iconView = new IconItemView(context);
            iconView.setIcon(this.iconNames[(8 - i)]);
            super.addView(iconView, Layouts.params(i * 274 + 626, 632, 264, 176, false));
            this.iconViews.add(iconView);
        }

        iconView = new IconItemView(context);
        iconView.setIcon(this.iconNames[9]);
        // The left cell closes the ring, so iconViews indexes 0 to 9 follow it clockwise.
        super.addView(iconView, Layouts.params(626, 446, 264, 176, false));
        this.iconViews.add(iconView);

        this.startButton = new FocusButton(context);
        // "zj" equal to "1" marks a prize already won; the button then reads 已中奖 and onOk reopens
        // the stored result.
        String zj = Prefs.get(BaseActivity.getCurrent(), "zj");
        if ((zj != null) && (zj.equals("1")))
            this.startButton.setText("已中奖");
        else {
            this.startButton.setText("开始抽奖");
        }
        this.startButton.setTag("b-1");
        this.startButton.setBack("i8.png");
        this.startButton.setFront("i15.png");
        super.addView(this.startButton, Layouts.params(138, 270, 435, 181, false));
        if (selectedTab == 0) {
            this.startButton.setHighlighted(true);
            this.focused = this.startButton;
        }
        this.startButton.setOnTouchListener(new StartTouchListener(this));

        this.appButton = new FocusButton(context);
        this.appButton.setText("应用精选");
        this.appButton.setTag("b-1");
        this.appButton.setBack("i5.png");
        this.appButton.setFront("i6.png");
        super.addView(this.appButton, Layouts.params(186, 448, 321, 122, false));
        if (selectedTab == 1) {
            this.appButton.setHighlighted(true);
            this.focused = this.appButton;
        }
        this.appButton.setOnTouchListener(new AppTouchListener(this));

        this.ruleButton = new FocusButton(context);
        this.ruleButton.setText("规则说明");
        this.ruleButton.setTag("b-1");
        this.ruleButton.setBack("i5.png");
        this.ruleButton.setFront("i6.png");
        super.addView(this.ruleButton, Layouts.params(186, 570, 321, 122, false));
        if (selectedTab == 2) {
            this.ruleButton.setHighlighted(true);
            this.focused = this.ruleButton;
        }
        this.ruleButton.setOnTouchListener(new RuleTouchListener(this));

        this.winnerButton = new FocusButton(context);
        this.winnerButton.setText("中奖名单");
        this.winnerButton.setTag("b-1");
        this.winnerButton.setBack("i5.png");
        this.winnerButton.setFront("i6.png");
        super.addView(this.winnerButton, Layouts.params(186, 692, 321, 122, false));
        if (selectedTab == 3) {
            this.winnerButton.setHighlighted(true);
            this.focused = this.winnerButton;
        }
        this.winnerButton.setOnTouchListener(new WinnerTouchListener(this));

        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        this.timesText = new TextView(context);
        this.timesText.setTextColor(Color.WHITE);
        // The size is scaled to the screen in pixels and then divided by scaledDensity, because
        // setTextSize(float) takes sp.
        this.timesText.setTextSize(ScreenScale.scaleText(42) / metric.scaledDensity);
        super.addView(this.timesText, Layouts.params(1050, 510, 435, 144, false));
    }

    ArrayList<IconItemView> iconViews = new ArrayList<IconItemView>();
    private boolean initialized = false;
    private boolean phoneInputShown;
    private TextInputView phoneInput;
    private RelativeLayout phoneLayer;
    FocusButton startButton;
    FocusButton focused;
    FocusButton appButton;
    FocusButton ruleButton;
    FocusButton winnerButton;
    FocusButton[] keypadButtons;
    TextView timesText;
    Thread spinThread;
    String phone;
    protected RelativeLayout overlayLayer;
    protected RelativeLayout dialogLayer;
    String prize;
    String img;
    protected boolean overlayVisible;
    protected boolean dialogVisible;
    int serverTimes;
    /**
     * Starts at 1, so a first run with no stored "times" allows one draw.
     * onWindowVisibilityChanged reloads it, and TimesUpdateRunnable decrements and saves it.
     */
    int remainingTimes = 1;
    protected int spinIndex;
    int offset;
    int stopIndex;
    /**
     * Set when a prize request is sent and makes onOk ignore keys; ErrorToastRunnable clears it
     * after a failure.
     */
    boolean requesting;
    String mkey;
    private static String SUBMIT_URL = "http://server.example/post/submit.php";

    /**
     * Appends a fixed suffix to the value and hashes the result with HashUtil; requestPrize sends
     * it as ckey.
     */
    public static String signWithSalt(String value) {
        return HashUtil.hash(value + "SALT_PLACEHOLDER");
    }

    private void requestPrize() {
        String str = signWithSalt(this.phone);
        String request = "mobile=" + this.phone + "&ckey=" + str;
        HttpRequester.post(SUBMIT_URL, request, new PrizeResponseHandler(this));
    }

    /**
     * These four helpers post their runnables with runOnUiThread, so the UI work runs on the UI
     * thread whichever thread calls them.
     */
    final void showFailure() {
        BaseActivity.getCurrent().runOnUiThread(new ErrorToastRunnable2(this));
    }

    final void showSoldOut() {
        BaseActivity.getCurrent().runOnUiThread(new TimesDialogShower(this));
    }

    final void showNotice() {
        BaseActivity.getCurrent().runOnUiThread(new ContinueDialogShower(this));
    }

    final void showResult() {
        BaseActivity.getCurrent().runOnUiThread(new ResultRunnable(this));
    }

    /**
     * The first call builds the keypad layer and adds it over the screen; later calls only make it
     * visible again. A call while it is showing does nothing.
     */
    private void showPhoneInput() {
        if (this.phoneInputShown)
            return;
        this.phoneInputShown = true;
        if (this.phoneLayer == null) {
            Context ctx = BaseActivity.getCurrent();
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            this.phoneLayer = new RelativeLayout(ctx);
            this.phoneLayer.setBackgroundColor(1627389951);

            SimpleImageView widget = new SimpleImageView(ctx);
            widget.setImg("i16.png");
            // Centres the 835 by 899 panel. On a 1920 by 1080 screen left is 542 and top is 90,
            // and every child below is offset from them.
            int left = (Screen.width - 835) / 2;
            int top = (Screen.height - 899) / 2;
            this.phoneLayer.addView(widget, Layouts.params(left, top, 835, 899, false));
            TextView text = new TextView(ctx);
            text.setText("请输入您的电话号码");
            text.setTextColor(Color.WHITE);
            text.setTextSize(ScreenScale.scaleText(48) / dm.scaledDensity);
            text.setTypeface(Typeface.DEFAULT_BOLD);
            this.phoneLayer.addView(text, Layouts.params(left + 185, top + 30, 600, 60, false));
            this.phoneInput = new TextInputView(ctx);
            this.phoneLayer.addView(this.phoneInput, Layouts.params(left + 120, top + 120, 587, 125, false));
            super.addView(this.phoneLayer, Layouts.params(0, 0, Screen.width, Screen.height, false));
            int keyLeft = left + 105;
            int keyTop = top + 284;
            this.keypadButtons = new FocusButton[12];
            // Index maps to label: 0 to 8 are digits 1 to 9, 9 is 0, 10 deletes and 11 confirms,
            // which onOk relies on.
            String[] labels = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "删除", "确定" };
            int j = 0;
            // 4x3 keypad; the button id is its index
            while (true)
            {
                if (j >= this.keypadButtons.length) {
                    // Runs only when the keypad is first built. A later showing keeps the previous
                    // keypadIndex and its highlight.
                    this.keypadButtons[0].setHighlighted(true);
                    this.keypadIndex = 0;
                    break;
                }
                FocusButton button = new FocusButton(ctx);
                // The id equals the array index, which NumberTouchListener reads back with getId.
                button.setId(j);
                this.keypadButtons[j] = button;
                button.setText(labels[j]);
                button.setBack("i12.png");
                button.setFront("i13.png");
                button.setOnTouchListener(new NumberTouchListener(this));
                // Three keys per row: j=10 is column 10%3=1 and row 10/3=3, at keyLeft+207 and
                // keyTop+420.
                this.phoneLayer.addView(button, Layouts.params(j % 3 * 207 + keyLeft, j / 3 * 140 + keyTop, 207, 140, false));

                ++j;
            }

        } else {
            this.phoneLayer.setVisibility(View.VISIBLE);
        }
    }

    int keypadIndex;

    /**
     * Checks layers top first: a dialog is hidden, a pending request swallows the key, the keypad
     * edits or confirms, the overlay is hidden, and only then does the focused button act. Returns
     * false only when nothing is open and nothing is focused.
     */
    @Override
    public boolean onOk() {
        if (this.dialogVisible) {
            this.dialogLayer.setVisibility(View.INVISIBLE);
            this.dialogVisible = false;
            return true;
        }

        if (this.requesting) {
            return true;
        }

        if (this.phoneInputShown) {
            if (this.keypadIndex == 10) {
                this.phoneInput.deleteLast();
            } else if (this.keypadIndex == 11) {
                String str = this.phoneInput.getText();
                // Accepts exactly 11 characters starting with '1'. Other 11-character entries
                // leave the keypad open with no toast, and other lengths get the invalid-number
                // toast.
                if ((str != null) && (str.length() == 11) && (str.charAt(0) == '1')) {
                    this.phoneLayer.setVisibility(View.INVISIBLE);
                    this.phoneInputShown = false;
                    this.phone = str;

                    // Saved so later launches skip the keypad; the user presses start again to
                    // draw.
                    Prefs.put(BaseActivity.getCurrent(), "phone", this.phone);
                } else if ((str != null) && (str.length() != 11)) {
                    ToastUtil.show(BaseActivity.getCurrent(), "您输入的号码有误");
                }
            } else {
                this.phoneInput.appendText(this.keypadButtons[this.keypadIndex].getText());
            }
            return true;
        }

        if (this.overlayVisible) {
            this.overlayLayer.setVisibility(View.INVISIBLE);
            this.overlayVisible = false;
            return true;
        }

        if (this.focused == null)
            return false;

        String str;
        if (this.focused == this.startButton) {
            // A stored win takes priority: the saved phone, mkey and img rebuild the result
            // screen.
            str = Prefs.get(BaseActivity.getCurrent(), "zj");
            if ((str != null) && (str.equals("1")))
            {
                String phoneStr = Prefs.get(BaseActivity.getCurrent(), "phone");
                String keyStr = Prefs.get(BaseActivity.getCurrent(), "mkey");
                String imgStr = Prefs.get(BaseActivity.getCurrent(), "img");
                selectedTab=0;
                BaseActivity.getCurrent().setScreen(MainActivity.getInstance().getFactory().createResultView(phoneStr, keyStr, imgStr));
            } else if (this.phone == null) {
                showPhoneInput();
            } else if (this.remainingTimes <= 0) {
                selectedTab=0;
                BaseActivity.getCurrent().setScreen(MainActivity.getInstance().getFactory().createAppList());
            } else if ((this.remainingTimes > 0) && (!this.requesting)) {
                // Set before sending, so repeated OK presses or taps cannot send a second request
                // while the reply is pending.
                this.requesting = true;
                requestPrize();
            } else {
                showSoldOut();
            }
        } else {
            if (this.focused == this.appButton) {
                selectedTab=1;
                BaseActivity.getCurrent().setScreen(MainActivity.getInstance().getFactory().createAppList());
            } else if (this.focused == this.ruleButton) {
                selectedTab=2;
                BaseActivity.getCurrent().setScreen(MainActivity.getInstance().getFactory().createRuleView());
            } else if (this.focused == this.winnerButton) {
                selectedTab=3;
                BaseActivity.getCurrent().setScreen(MainActivity.getInstance().getFactory().createWinnerList());
            }
        }
        return true;
    }

    /**
     * Back closes the keypad first, then the overlay, then the dialog, and exits the app only when
     * none is open. onOk checks the dialog before the keypad.
     */
    @Override
    public boolean onBack() {
        if (this.phoneInputShown) {
            this.phoneLayer.setVisibility(View.INVISIBLE);
            this.phoneInputShown = false;
            return true;
        }

        if (this.overlayVisible) {
            this.overlayLayer.setVisibility(View.INVISIBLE);
            this.overlayVisible = false;
            return true;
        }
        if (dialogVisible)
        {
            dialogLayer.setVisibility(View.INVISIBLE);
            dialogVisible=false;
        }else {
            BaseActivity.getCurrent().exit();
        }

        return true;
    }

    // closes the 继续抽奖 notice and goes on as the start button would
    void continueSpin() {
        this.overlayLayer.setVisibility(View.INVISIBLE);
        this.overlayVisible = false;
        if (this.focused != null)
            this.focused.setHighlighted(false);
        this.startButton.setHighlighted(true);
        this.focused = this.startButton;
        // With the overlay flag cleared and startButton focused, onOk takes the start branch
        // unless a dialog or pending request comes first.
        onOk();
    }

    protected void startSpin() {
        this.spinThread = new Thread(new SpinTask(this));
        this.spinThread.start();
    }

    /**
     * On the keypad it moves up a row unless the index is below 3. Otherwise it steps the menu
     * winner, rule, app, start and stops at start.
     */
    @Override
    public boolean onUp() {
        if (this.phoneInputShown) {
            if (this.keypadIndex >= 3) {
                this.keypadButtons[this.keypadIndex].setHighlighted(false);
                this.keypadIndex -= 3;
                this.keypadButtons[this.keypadIndex].setHighlighted(true);
            }
            return true;
        }

        if (this.focused == null)
            return false;

        if (this.focused == this.appButton) {
            this.focused.setHighlighted(false);
            this.startButton.setHighlighted(true);
            this.focused = this.startButton;
        } else if (this.focused == this.ruleButton) {
            this.focused.setHighlighted(false);
            this.appButton.setHighlighted(true);
            this.focused = this.appButton;
        } else if (this.focused == this.winnerButton) {
            this.focused.setHighlighted(false);
            this.ruleButton.setHighlighted(true);
            this.focused = this.ruleButton;
        }

        return true;
    }

    @Override
    public boolean onDown() {
        if (this.phoneInputShown) {
            // Indexes below 9 have a row beneath, so 8 moves to 11 (确定).
            if (this.keypadIndex < 9) {
                this.keypadButtons[this.keypadIndex].setHighlighted(false);
                this.keypadIndex += 3;
                this.keypadButtons[this.keypadIndex].setHighlighted(true);
            }
            return true;
        }

        if (this.focused == null)
            return false;

        if (this.focused == this.startButton) {
            this.focused.setHighlighted(false);
            this.appButton.setHighlighted(true);
            this.focused = this.appButton;
        } else if (this.focused == this.appButton) {
            this.focused.setHighlighted(false);
            this.ruleButton.setHighlighted(true);
            this.focused = this.ruleButton;
        } else if (this.focused == this.ruleButton) {
            this.focused.setHighlighted(false);
            this.winnerButton.setHighlighted(true);
            this.focused = this.winnerButton;
        }
        return true;
    }

    /**
     * Left and right step linearly through the twelve keys across rows, so left from 3 lands on 2
     * at the end of the row above. Outside the keypad these keys are consumed with no effect.
     */
    @Override
    public boolean onLeft() {
        if (this.phoneInputShown) {
            if (this.keypadIndex > 0) {
                this.keypadButtons[this.keypadIndex].setHighlighted(false);
                --this.keypadIndex;
                this.keypadButtons[this.keypadIndex].setHighlighted(true);
            }
        }
        return true;
    }

    @Override
    public boolean onRight() {
        if (this.phoneInputShown) {
            if (this.keypadIndex < 11) {
                this.keypadButtons[this.keypadIndex].setHighlighted(false);
                ++this.keypadIndex;
                this.keypadButtons[this.keypadIndex].setHighlighted(true);
            }
        }
        return true;
    }

    // refreshes the remaining chances each time the view becomes visible
    @Override
    protected void onWindowVisibilityChanged(int visibility)
    {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE)
        {
            String zj= Prefs.get(BaseActivity.getCurrent(), "zj");
            if ((zj != null) && (zj.equals("1")))
            {
                timesText.setVisibility(View.INVISIBLE);
            }else{
           String timeStr= Prefs.get(BaseActivity.getCurrent(), "times");
                if (timeStr!=null){
                    // Negative stored counts are clamped to 0.
                    remainingTimes =Math.max(0, Integer.parseInt(timeStr));
                    timesText.setText("还剩" + remainingTimes + "次机会");

                    // At zero the button reads 更多机会, matching onOk opening the app list.
                    if (remainingTimes ==0){
                        startButton.setText("更多机会");
                        startButton.invalidate();
                    }
                }else{
                    // No stored count yet means the initial single chance.
                    timesText.setText("还剩1次机会");
                }
            }
        }

    }
}
