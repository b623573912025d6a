/*
 * Drives the lottery flow end to end through Host: a test may rewrite a stub data file, launches
 * MainActivity, presses remote keys or taps design points, then polls with await, because draws,
 * downloads and server answers finish on other threads. Screens are checked by class, texts by the
 * starred list from Host.texts, and stored values through Prefs. The stub picks a prize row by
 * weight, so a one-row prizes.tsv fixes its answer.
 */
package com.dalsaria.choujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsaria.choujiang.ui.ConfirmPanel;
import com.dalsaria.choujiang.ui.ListPanel;
import com.dalsaria.choujiang.ui.LotteryView;
import com.dalsaria.choujiang.ui.PrizeGridPanel;
import com.dalsaria.choujiang.ui.ResultView;
import com.engine.image.ImageCache;
import com.engine.util.Prefs;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 7: phone entry, the draw and the server's answers, the result, rules and winners. */
public class DrawTest extends HostTest {

    /**
     * Eleven digits, the most the entry pad accepts in phoneEntry; storing it before launch lets
     * the first press go straight to a draw.
     */
    private static final String PHONE = "13800001234";

    private void launchWithPhone() {
        Prefs.put(RuntimeEnvironment.getApplication(), "phone", PHONE);
        host.launch();
    }

    /**
     * Reads the private overlayVisible flag of the current screen; Boolean.TRUE.equals also gives
     * false when the field holds null.
     */
    private boolean noticeShown() {
        return Boolean.TRUE.equals(Host.field(host.screen(), "overlayVisible"));
    }

    @Test
    public void phoneEntry() {
        host.launch();
        // With no stored phone, the first press opens the number prompt instead of drawing.
        host.key("DPAD_CENTER");
        assertTrue(host.texts().contains("请输入您的电话号码"));
        // Focus starts on 1; two rights reach 3, two downs and a right reach 0, one more right
        // reaches 删除, so the field goes 1, 13, 130 and back to 13.
        host.key("DPAD_CENTER");            // 1
        host.key("DPAD_RIGHT");
        host.key("DPAD_RIGHT");
        host.key("DPAD_CENTER");            // 3
        host.key("DPAD_DOWN");
        host.key("DPAD_DOWN");
        host.key("DPAD_RIGHT");
        host.key("DPAD_CENTER");            // 0
        host.key("DPAD_RIGHT");
        host.key("DPAD_CENTER");            // 删除
        assertTrue(host.texts().contains("[13]"));
        host.key("DPAD_RIGHT");
        // Two digits are too few, so confirming gives the error toast and focus stays on 确定.
        host.key("DPAD_CENTER");            // 确定 with two digits
        assertEquals("您输入的号码有误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().contains("确定*"));
        host.key("DPAD_LEFT");
        host.key("DPAD_LEFT");
        // Twelve presses from 13 stop at eleven characters, 13 plus nine zeros; deleting one and
        // tapping 1 gives 13000000001, which confirm stores under phone.
        for (int i = 0; i < 12; i++) {
            host.key("DPAD_CENTER");        // 0, at most eleven digits
        }
        host.key("DPAD_RIGHT");
        host.key("DPAD_CENTER");            // 删除
        host.tap(750, 444);                 // 1
        host.tap(1164, 864);                // 确定
        assertEquals("13000000001", Prefs.get(host.activity, "phone"));
        assertFalse(host.texts().contains("请输入您的电话号码"));
    }

    @Test
    public void drawWithoutPrizeStopsOnTheServersCellThenNoChancesOpenTheAppList() throws Exception {
        // One row with weight 1 out of a total of 1, so the stub always picks it: state 3, zj 0
        // (no prize), no image.
        host.write("prizes.tsv", "3\t1\t0\t谢谢参与\t-\n");
        launchWithPhone();
        host.key("DPAD_CENTER");
        // After this single draw the screen shows 0 chances left and times is stored as 0.
        assertTrue(host.await(3000, () -> host.texts().contains("还剩0次机会")));
        assertEquals("0", Prefs.get(host.activity, "times"));
        // The ring animation runs before the notice, hence the long wait; it must stop on cell 3,
        // the state the stub returned, counted from 1 by describe.
        assertTrue(host.await(30000, this::noticeShown));
        assertTrue(host.describe().endsWith("ring: cell 3"));
        assertTrue(host.texts().containsAll(Arrays.asList("更多机会*", "继续抽奖*")));
        // With no chances left, 继续抽奖 leads to PrizeGridPanel rather than another draw.
        host.tap(960, 750);                 // 继续抽奖: no chances left
        assertTrue(host.screen() instanceof PrizeGridPanel);
    }

    @Test
    public void drawWithPrizeShowsTheResultUntilItIsRead() throws Exception {
        // zj 1 makes the stub add an eight-character mkey, an image URL for prize3.png under
        // files, and a winners row.
        host.write("prizes.tsv", "7\t1\t1\t充值卡\tprize3.png\n");
        launchWithPhone();
        host.key("DPAD_CENTER");
        assertTrue(host.await(30000, () -> host.screen() instanceof ResultView));
        String code = Prefs.get(host.activity, "mkey");
        assertEquals(8, code.length());
        assertTrue(host.texts().containsAll(Arrays.asList("您的手机号:  " + PHONE, "您的中奖码:  " + code)));
        // The image comes through the stub's throttled /files/ route, so the cache is polled
        // rather than checked once.
        assertTrue(host.await(3000, () -> ImageCache.get("prize3.png") != null));
        host.key("BACK");
        // After BACK the first item is the highlighted 已中奖 entry; pressing it reopens the result,
        // and pressing on the result leads through ConfirmPanel back to LotteryView.
        assertEquals("已中奖*", host.texts().get(0));
        host.key("DPAD_CENTER");
        assertTrue(host.screen() instanceof ResultView);
        host.key("DPAD_CENTER");
        assertTrue(host.screen() instanceof ConfirmPanel);
        host.key("DPAD_CENTER");
        assertTrue(host.screen() instanceof LotteryView);
    }

    @Test
    public void serverErrorLimitAndNoAnswer() throws Exception {
        // With this salt the stub's md5 of mobile plus salt no longer equals the app's ckey, so it
        // answers error and each press gives one toast.
        host.write("server.properties", "salt=other\n");
        launchWithPhone();
        host.key("DPAD_CENTER");
        assertTrue(host.await(3000, () -> "发生未知错误，请重试".equals(ShadowToast.getTextOfLatestToast())));
        host.key("DPAD_CENTER");
        assertTrue(host.await(3000, () -> ShadowToast.shownToastCount() == 2));

        host.leave();
        // draws=0 makes the stub answer shangxian to any request that passes the check; the app
        // shows its dialog and the stored phone is expected to be gone.
        host.write("server.properties", "salt=SALT_PLACEHOLDER\ndraws=0\n");
        host.launch();
        host.key("DPAD_CENTER");
        assertTrue(host.await(3000, () -> Boolean.TRUE.equals(Host.field(host.screen(), "dialogVisible"))));
        assertNull(Prefs.get(host.activity, "phone"));

        host.leave();
        // With the stub stopped the proxy settings still point at its port, so requests fail: a
        // different toast, the count still at one, and two more toasts for four in all, since the
        // dialog part added none.
        host.stub.stop();
        launchWithPhone();
        host.key("DPAD_CENTER");
        assertTrue(host.await(3000, () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("还剩1次机会", host.texts().get(4));
        host.key("DPAD_CENTER");
        assertTrue(host.await(3000, () -> ShadowToast.shownToastCount() == 4));
    }

    @Test
    public void winnersListRowsAndHighlight() throws Exception {
        // winners.tsv seeds the list; the stub masks each phone to its first three and last four
        // digits.
        host.launch();                      // the stub server's seed winners
        host.tap(346, 753);
        assertTrue(host.screen() instanceof ListPanel);
        assertTrue(host.await(3000, () -> host.texts().size() == 2));
        assertEquals(Arrays.asList("139****5678 抽中 手机*", "136****5432 抽中 充值卡"), host.texts());
        host.key("DPAD_DOWN");
        host.key("DPAD_DOWN");
        assertEquals(Arrays.asList("139****5678 抽中 手机", "136****5432 抽中 充值卡*"), host.texts());
        host.key("BACK");
        assertTrue(host.screen() instanceof LotteryView);
    }
}
