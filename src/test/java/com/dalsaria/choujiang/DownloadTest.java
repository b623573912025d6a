/*
 * Tests of the app list, downloads, installs and resumes, driven through the host. openAppList
 * opens the list from the board and waits for its three items. host.installerAsked and
 * host.launched record what the install and launch intents asked for, and the times pref holds the
 * chances earned. Each item's text shows its state, such as the progress during a download.
 */
package com.dalsaria.choujiang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalsaria.choujiang.ui.PrizeGridPanel;
import com.dalsaria.choujiang.widget.AppDownloadView;
import com.dalvino.download.me.database.DownloadDao;
import com.engine.storage.StoragePath;
import com.engine.util.Prefs;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/** Jobs 8 to 11: the app list, downloads, installs, and leaving during a download. */
public class DownloadTest extends HostTest {

    private void openAppList() {
        host.launch();
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        assertTrue(host.screen() instanceof PrizeGridPanel);
        // The list fills in asynchronously, so the test waits until three items appear.
        assertTrue(host.await(3000, () -> host.texts().size() == 3));
    }

    private String first() {
        return host.texts().get(0);
    }

    @Test
    public void downloadInstallAndTheChanceItEarns() throws Exception {
        openAppList();
        assertEquals(Arrays.asList("电视游戏* (抽奖机会+1)", "电视音乐 (抽奖机会+1)", "电视新闻 (抽奖机会+1)"), host.texts());
        host.key("DPAD_RIGHT");
        host.key("DPAD_LEFT");
        host.key("DPAD_CENTER");
        // Progress shows as received/total bytes, with 307320 as the file's total.
        assertTrue(host.await(3000, () -> first().matches("电视游戏\\* \\(downloading [1-9]\\d*/307320\\)")));
        // Download, install and launch all happen without further keys, so a filled launched list
        // marks the end.
        assertTrue(host.await(10000, () -> !host.launched.isEmpty()));
        assertEquals(Arrays.asList("app1.apk"), host.installerAsked);
        assertEquals("电视游戏* (已领取)", first());
        // Installing raises the chances left from 1 to 2.
        assertEquals("2", Prefs.get(host.activity, "times"));
        assertEquals(Arrays.asList("com.example.tvgame"), host.launched);
        // The APK is deleted once it has been installed.
        assertFalse(new File(StoragePath.getDownloadDir(), "app1.apk").exists());
    }

    @Test
    public void oneDownloadAtATime() {
        openAppList();
        host.key("DPAD_CENTER");
        host.key("DPAD_RIGHT");
        // The second item, chosen while the first downloads, waits in the queue, and both install
        // in order.
        host.key("DPAD_CENTER");
        assertEquals("电视音乐* (抽奖机会+1)", host.texts().get(1));
        assertTrue(host.await(20000, () -> host.launched.size() == 2));
        assertEquals(Arrays.asList("app1.apk", "app2.apk"), host.installerAsked);
    }

    @Test
    public void aDownloadedApkWaitsForTheInstallerAfterRelaunch() {
        // With the install cancelled, the APK stays after leaving and relaunching, and OK asks the
        // installer again instead of downloading.
        host.installCancelled = true;
        openAppList();
        host.key("DPAD_CENTER");
        assertTrue(host.await(10000, () -> host.installerAsked.size() == 1));
        host.leave();
        openAppList();
        assertEquals("电视游戏* (downloaded)", first());
        host.key("DPAD_CENTER");
        assertEquals(Arrays.asList("app1.apk", "app1.apk"), host.installerAsked);
    }

    @Test
    public void aReceivedItemJustOpens() {
        host.launch();
        // An app installed before the list opens shows as received. Tapping it only launches it
        // and earns no chance, so times stays unset.
        host.install("com.example.tvnews");
        host.key("DPAD_DOWN");
        host.key("DPAD_CENTER");
        assertTrue(host.await(3000, () -> host.texts().size() == 3));
        assertEquals("电视新闻 (已领取)", host.texts().get(2));
        // The tap lands on the third item, as the launched package shows.
        host.tap(138 + 2 * 281 + 140, 257 + 180);
        assertEquals(Arrays.asList("com.example.tvnews"), host.launched);
        assertEquals(null, Prefs.get(host.activity, "times"));
    }

    @Test
    public void aDownloadStoppedByLeavingIsPausedAndResumesWithRange() throws Exception {
        host.write("server.properties", "salt=SALT_PLACEHOLDER\nrate=65536\n");
        openAppList();
        host.key("DPAD_CENTER");
        assertTrue(host.await(5000, () -> progress() > 100000));
        // Leaving stops the download, which records PAUSED and its byte count in DownloadDao.
        host.leave();
        DownloadDao dao = new DownloadDao(host.activity);
        assertTrue(host.await(3000, () -> dao.getState("packName", "com.example.tvgame") == DownloadDao.PAUSED));
        long stoppedAt = dao.getProgress("packName", "com.example.tvgame");
        assertTrue(stoppedAt > 100000 && stoppedAt < 307320);

        host.write("server.properties", "salt=SALT_PLACEHOLDER\n");
        openAppList();
        assertEquals("电视游戏* (paused " + stoppedAt + "/307320)", first());
        host.key("DPAD_CENTER");
        // The resumed progress must stay above stoppedAt, as it would not if the download started
        // again from 0.
        assertTrue(host.await(3000, () -> progress() != stoppedAt));
        assertTrue(progress() > stoppedAt);
        assertTrue(host.await(10000, () -> !host.launched.isEmpty()));
        assertEquals(Arrays.asList("app1.apk"), host.installerAsked);
    }

    private long progress() {
        // Reads the screen's itemMap entry for the package by reflection to get its progress in
        // bytes.
        Object item = ((java.util.Map<?, ?>) Host.field(host.screen(), "itemMap")).get("com.example.tvgame");
        return (Long) Host.field(item, "progress");
    }
}
