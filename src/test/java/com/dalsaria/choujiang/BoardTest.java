/*
 * Robolectric tests driven through the host from HostTest: launch, key presses and taps drive the
 * activity, and texts lists what is on screen with * after the highlighted item. They check the
 * board's first layout, the reset of prefs when the stored version is 1, and how remote keys and a
 * tap move between the board and its panels.
 */
package com.dalsaria.choujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalsaria.choujiang.ui.ConfirmPanel;
import com.dalsaria.choujiang.ui.ListPanel;
import com.dalsaria.choujiang.ui.LotteryView;
import com.engine.util.Prefs;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 and 2: the board, and the remote and touch on it. */
public class BoardTest extends HostTest {

    @Test
    public void boardShowsAndAnOlderVersionClearsThePrefs() {
        // A stored version of 1 makes the launch clear all prefs, including times, and store 2.
        Prefs.put(RuntimeEnvironment.getApplication(), "ver", "1");
        Prefs.put(RuntimeEnvironment.getApplication(), "times", "0");
        host.launch();
        assertEquals(Arrays.asList("开始抽奖*", "应用精选", "规则说明", "中奖名单", "还剩1次机会"), host.texts());
        assertEquals(10, ((List<?>) Host.field(host.screen(), "iconViews")).size());
        assertNull(Prefs.get(host.activity, "times"));
        assertEquals("2", Prefs.get(host.activity, "ver"));
    }

    @Test
    public void remoteAndTouchOpenTheButtonsAndBackLeaves() {
        host.launch();
        host.key("DPAD_DOWN");
        host.key("DPAD_DOWN");
        host.key("DPAD_DOWN");
        host.key("DPAD_UP");
        assertEquals(Arrays.asList("开始抽奖", "应用精选", "规则说明*", "中奖名单", "还剩1次机会"), host.texts());
        host.key("DPAD_CENTER");
        assertTrue(host.screen() instanceof ConfirmPanel);
        // BACK from the panel returns to the board with the same button still highlighted.
        host.key("BACK");
        assertEquals("规则说明*", host.texts().get(2));
        host.tap(346, 753);
        assertTrue(host.screen() instanceof ListPanel);
        host.key("DPAD_CENTER");
        assertTrue(host.screen() instanceof LotteryView);
        assertEquals("中奖名单*", host.texts().get(3));
        // BACK on the board ends the activity.
        host.key("BACK");
        assertTrue(host.activity.isDestroyed());
    }
}
