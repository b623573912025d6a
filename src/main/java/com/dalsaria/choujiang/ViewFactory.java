/*
 * Builds each screen against the activity returned by BaseActivity.getCurrent, and every call
 * creates a new instance with fresh state. ResultView receives the phone, prize code and image URL
 * to display. The rule and winner entries map to ConfirmPanel and ListPanel.
 */
package com.dalsaria.choujiang;

import com.dalsaria.choujiang.ui.ConfirmPanel;
import com.dalsaria.choujiang.ui.LotteryView;
import com.dalsaria.choujiang.ui.ListPanel;
import com.dalsaria.choujiang.ui.PrizeGridPanel;
import com.dalsaria.choujiang.ui.ResultView;
import com.engine.app.BaseActivity;

public class ViewFactory {
    public LotteryView createLotteryView() {
        return new LotteryView(BaseActivity.getCurrent());
    }

    public ResultView createResultView(String phone, String prizeCode, String imgUrl) {
        return new ResultView(BaseActivity.getCurrent(), phone, prizeCode, imgUrl);
    }

    public PrizeGridPanel createAppList() {
        return new PrizeGridPanel(BaseActivity.getCurrent());
    }

    public ConfirmPanel createRuleView() {
        return new ConfirmPanel(BaseActivity.getCurrent());
    }
    public ListPanel createWinnerList(){
        return new ListPanel(BaseActivity.getCurrent());
    }
}
