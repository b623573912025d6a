/*
 * Keeps one Host for a whole session, so the app's state carries from command to command; once the
 * activity is destroyed, key names are refused until launch.
 */
package com.dalsaria.choujiang;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: MainActivity on a 1920x1080 TV screen under Robolectric as its host, with the stub server
 * of stubs/ in place of the app's servers. Commands come from -Dkeys (comma-separated) or, without it,
 * from standard input, one a line: a remote key name (DPAD_UP, DPAD_DOWN, DPAD_LEFT, DPAD_RIGHT,
 * DPAD_CENTER, BACK), "tap X Y", "wait SECONDS" or "launch" (start the app again after it was left).
 * After each it prints the screen and its texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.TV)
public class Start {

    public static void main(String[] args) {
        // Runs through JUnitCore so the Robolectric runner sets up the Android environment; exit
        // status 0 only when run passed.
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host(new File(System.getProperty("data", "stubs/data")));
        // -Dsettle, default 1000 ms, is the extra time given after every command before the screen
        // is shown.
        long settle = Long.getLong("settle", 1000);
        host.launch();
        show(host, "start");
        String keys = System.getProperty("keys", "");
        Iterator<String> commands = keys.isEmpty()
                ? new BufferedReader(new InputStreamReader(System.in)).lines().iterator()
                : Arrays.asList(keys.split(",")).iterator();
        while (commands.hasNext()) {
            String command = commands.next().trim();
            // "wait 1.5" settles 1500 ms; a malformed tap or wait throws and ends the run as a
            // failure.
            String[] words = command.split("\\s+");
            if (command.isEmpty()) {
                continue;
            } else if (words[0].equals("tap")) {
                host.tap(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
            } else if (words[0].equals("wait")) {
                host.settle((long) (Double.parseDouble(words[1]) * 1000));
            } else if (words[0].equals("launch") && host.activity.isDestroyed()) {
                host.launch();
            } else if (words[0].equals("launch")) {
                System.out.println("the app is running");
                continue;
            } else if (host.activity.isDestroyed()) {
                System.out.println("the app is not running: 'launch' starts it again");
                continue;
            } else {
                host.key(words[0]);
            }
            host.settle(settle);
            show(host, command);
        }
        host.close();
    }

    private static void show(Host host, String command) throws Exception {
        if (host.activity.isDestroyed()) {
            System.out.println("> " + command + ": the app has been left (onDestroy ran)");
            return;
        }
        host.png(new File("target/screen.png"));
        System.out.println("> " + command + ": " + host.describe());
    }
}
