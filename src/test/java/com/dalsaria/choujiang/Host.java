/*
 * Runs MainActivity in Robolectric against a StubServer reached as an HTTP proxy, and turns test
 * or console commands into key and touch events. Every input ends in settle, which idles the main
 * looper, plays the system's installer and launcher from the started-activity queue, and sleeps so
 * the app's worker threads and the stub can progress; await repeats settle until a condition
 * holds. Screen reads look at the first child of the content view and read private fields by
 * reflection. launch must come before any other activity call, since activity is null until then.
 */
package com.dalsaria.choujiang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsaria.choujiang.ui.LotteryView;
import com.dalsaria.choujiang.widget.AppDownloadView;
import com.dalsaria.choujiang.widget.LabelView;
import com.dalsaria.choujiang.widget.TextInputView;
import com.engine.view.FocusButton;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/**
 * The host's part under Robolectric, for the start and the tests: it starts MainActivity, sends the
 * remote's keys and touches, lets the app's threads run, plays the system's package installer and
 * launcher, and tells what the screen shows.
 */
public class Host {

    /** A TV screen of 1920x1080 pixels. */
    public static final String TV = "w960dp-h540dp-land-television-xhdpi";

    /**
     * Folder the stub reads its data from; write changes it, and playSystem compares requested
     * APKs against its files/.
     */
    final File data;
    final StubServer stub;
    /**
     * Set by launch and replaced on each later launch; leave tears the activity down through
     * controller.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * Package names of launched activities in order; describe prints only those added since its
     * previous call.
     */
    final List<String> launched = new ArrayList<String>();
    /**
     * APK names the installer was asked for, suffixed " (broken)" when the file differs from the
     * server's copy.
     */
    final List<String> installerAsked = new ArrayList<String>();
    /** When set, the user cancels the installer. */
    boolean installCancelled;
    /**
     * The latest toast describe has reported, so a toast is printed only once.
     */
    private Toast lastToast;
    /**
     * How many entries of launched and installerAsked describe has already printed.
     */
    private int launchesShown;
    private int installsShown;

    /** A copy of stubs/data that a test may change. */
    public static File dataCopy() throws Exception {
        // The listed files and the files/ folder of stubs/data go into a fresh temp folder, so a
        // test that rewrites data leaves the originals untouched.
        File copy = Files.createTempDirectory("stubdata").toFile();
        // files/ is made first because Files.copy does not create parent folders.
        new File(copy, "files").mkdir();
        for (String name : new String[] { "server.properties", "prizes.tsv", "apps.tsv", "winners.tsv", "files" }) {
            File from = new File("stubs/data", name);
            // A directory yields its children, copied under the same folder name; a plain file
            // yields itself.
            for (File f : from.isDirectory() ? from.listFiles() : new File[] { from }) {
                Files.copy(f.toPath(), new File(copy, from.isDirectory() ? name + "/" + f.getName() : name).toPath());
            }
        }
        return copy;
    }

    /** Rewrites a data file of the stub server. */
    public void write(String name, String text) throws Exception {
        // Seen by the stub on its next request, since it rereads these files each time, except
        // winners.tsv, which it reads only when it starts.
        Files.write(new File(data, name).toPath(), text.getBytes("UTF-8"));
    }

    /** Starts the stub server on the data folder and sends the app's HTTP to it. */
    public Host(File data) throws Exception {
        this.data = data;
        stub = StubServer.start(data);
        // HTTP made through the JVM's proxy settings then goes to the stub, which routes by path
        // alone.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
    }

    public MainActivity launch() {
        // A static field keeps its value across launches in one JVM, so it is reset to make every
        // launch start with tab 0.
        LotteryView.selectedTab = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // setup runs create, start and resume; settle then lets the first screen's work run.
        settle(300);
        return activity;
    }

    /** Ends the activity as the system does once it finishes, and stops the stub server. */
    public void close() {
        leave();
        stub.stop();
    }

    void leave() {
        // Skips an activity never launched or already destroyed, so leave, close and settle's own
        // call can run in any order.
        if (activity != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** A key of the remote by its name, e.g. DPAD_DOWN. */
    public void key(String name) {
        // The name gets the constant prefix, e.g. DPAD_CENTER becomes KEYCODE_DPAD_CENTER; down
        // and up are both sent, as one remote press.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        settle(100);
    }

    /** A touch at design point (x, y): the screen is 1920x1080, so pixels and design units agree. */
    public void tap(int x, int y) {
        // Sent to the decor view, so coordinates are window pixels and the activity's normal touch
        // routing applies.
        View root = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
            // Down and up share one timestamp: a zero-length tap at the same point.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        settle(100);
    }

    /** Lets the app's threads and the main looper run for about ms milliseconds. */
    public void settle(long ms) {
        // The do-while idles at least once even when ms is 0, and the idle after the loop handles
        // anything posted during the last sleep.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            playSystem();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early, skipping the final idle and the finish check.
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        // An activity that called finish is destroyed here as the system would, which is how Start
        // learns the app was left.
        if (activity != null && activity.isFinishing()) {
            leave();
        }
    }

    /** Waits up to ms milliseconds for the check to hold, letting the app run. */
    public boolean await(long ms, java.util.function.BooleanSupplier check) {
        long end = System.currentTimeMillis() + ms;
        // Checked before any settle, so a condition that already holds returns at once; false only
        // once the deadline has passed with the check still failing.
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            settle(50);
        }
        return true;
    }

    /** The installer installs an asked-for APK that is the file the server holds, and the system says so; a launch is recorded. */
    private void playSystem() {
        // Drains every activity start made since the last call: APK views count as install
        // requests, explicit component starts as launches, and others are dropped.
        Application app = (Application) activity.getApplicationContext();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(intent.getType())) {
                File apk = new File(intent.getData().getPath());
                // Files.mismatch gives -1 only for identical contents; a missing file or read
                // error counts as broken through the 0 that mismatch returns.
                boolean whole = apk.isFile() && mismatch(apk, new File(data, "files/" + apk.getName())) == -1;
                installerAsked.add(apk.getName() + (whole ? "" : " (broken)"));
                // When installCancelled is set the request is still recorded but nothing is
                // installed.
                if (whole && !installCancelled) {
                    install(packageOf(apk.getName()));
                }
            } else if (intent.getComponent() != null) {
                launched.add(intent.getComponent().getPackageName());
            }
        }
    }

    private static long mismatch(File a, File b) {
        try {
            return Files.mismatch(a.toPath(), b.toPath());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Installs the package in the package manager, as the installer would, and sends ACTION_PACKAGE_ADDED. */
    public void install(String pn) {
        // Registers the package with a launcher activity named package plus .Main, so a launch
        // intent for it resolves, then broadcasts the addition as the system does after an
        // install.
        PackageInfo info = new PackageInfo();
        info.packageName = pn;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pn;
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pn, pn + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pn, null)));
    }

    /** The package of an APK file, from the catalogue the stub server serves. */
    String packageOf(String apkName) {
        try {
            // Columns match the stub's catalogue: index 2 is the package, index 4 the APK file;
            // null when no row of at least five columns names the file.
            for (String line : Files.readAllLines(new File(data, "apps.tsv").toPath())) {
                String[] cols = line.split("\t");
                if (cols.length > 4 && cols[4].equals(apkName)) {
                    return cols[2];
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    /** The screen that shows. */
    public View screen() {
        // The first child of the content frame, i.e. the view the activity set as its content.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The texts that show, in order; a highlighted item is marked with *. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        collect(screen(), texts);
        return texts;
    }

    /**
     * Depth-first over visible views; a hidden group hides all its children. The first matching
     * type decides the format, and only groups that match none of them are descended into.
     */
    private void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof FocusButton) {
            // highlighted is read by reflection and unboxed, so a missing or null field throws.
            texts.add(((FocusButton) view).getText() + ((Boolean) field(view, "highlighted") ? "*" : ""));
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof LabelView) {
            texts.add(((LabelView) view).getText() + ((Boolean) field(view, "showBackground") ? "*" : ""));
        } else if (view instanceof TextInputView) {
            // Brackets set the input field's text apart from labels, e.g. [13].
            texts.add("[" + ((TextInputView) view).getText() + "]");
        } else if (view instanceof AppDownloadView) {
            AppDownloadView item = (AppDownloadView) view;
            texts.add(item.getName() + ((Boolean) field(view, "highlighted") ? "*" : "") + " (" + state(item) + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Order decides: received beats downloaded, downloaded beats an unfinished download, and a
     * running one shows progress/total, e.g. downloading 16384/65536.
     */
    static String state(AppDownloadView item) {
        if (item.isReceived()) {
            return "已领取";
        }
        if (item.isDownloaded()) {
            return "downloaded";
        }
        if ((Boolean) field(item, "downloading")) {
            return (item.isPaused() ? "paused " : "downloading ") + field(item, "progress") + "/" + field(item, "total");
        }
        return "抽奖机会+1";
    }

    /** A line that tells which screen shows, its texts, and a new toast, launch or installer request. */
    public String describe() {
        // e.g. "LotteryView [...] ring: cell 3"; cells count from 1 and every focused cell is
        // appended.
        String line = screen().getClass().getSimpleName() + " " + texts();
        if (screen() instanceof LotteryView) {
            List<?> ring = (List<?>) field(screen(), "iconViews");
            for (int i = 0; i < ring.size(); i++) {
                line += (Boolean) field(ring.get(i), "focused") ? " ring: cell " + (i + 1) : "";
            }
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            line += " toast: " + ShadowToast.getTextOfLatestToast();
        }
        if (launched.size() > launchesShown) {
            // The from index is read before the assignment, so the slice holds exactly the entries
            // added since the last call and the counter then moves to the end.
            line += " launched: " + launched.subList(launchesShown, launchesShown = launched.size());
        }
        if (installerAsked.size() > installsShown) {
            line += " installer asked: " + installerAsked.subList(installsShown, installsShown = installerAsked.size());
        }
        return line;
    }

    /** Saves what the screen shows as a PNG. */
    public void png(File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size, 1920x1080 under the TV qualifier.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A field of the app's code that it does not show otherwise. */
    public static Object field(Object object, String name) {
        // Walks up from the runtime class so superclass fields are found, and the nearest
        // declaration wins; an absent name ends in IllegalArgumentException.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }
}
