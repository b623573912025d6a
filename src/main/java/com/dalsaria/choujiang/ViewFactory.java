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

    public ResultView createResultView(String mPhone, String mKey, String mImg) {
        return new ResultView(BaseActivity.getCurrent(), mPhone, mKey, mImg);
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
