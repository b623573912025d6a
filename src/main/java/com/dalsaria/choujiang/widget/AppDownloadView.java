/*
 * A custom View that shows one downloadable app as a tile. setData fills it from a JSON ad record,
 * restores any saved progress from DownloadDao and checks the package manager, and onDraw then
 * paints an icon, an optional highlight and a bottom bar. Download code drives it through
 * startDownload, updateProgress, finishDownload and cleanupApk, which change the flags and the
 * progress and total fields that onDraw reads. The bar shows a progress fill while downloading
 * with a known total, a claimed label when received, and a lottery-chance label otherwise.
 */
package com.dalsaria.choujiang.widget;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.engine.app.BaseActivity;
import com.engine.image.ImageCache;
import com.engine.storage.StoragePath;
import com.dalvino.download.me.database.DownloadDao;
import com.dalvino.util.PackageUtil;
import com.engine.util.ScreenScale;

import java.io.File;

import org.json.JSONObject;

public class AppDownloadView extends View {
    /**
     * Reused for every rectangle drawn in onDraw, so its fields are rewritten before each
     * drawBitmap.
     */
    private Rect bounds = new Rect();
    /**
     * Source crop of i2.png for the progress fill, measured in the bitmap's own unscaled pixels.
     */
    private Rect progressBounds = new Rect();
    private Paint paint = new Paint();
    /**
     * Holds download records looked up by the "packName" column and this view's package name.
     */
    protected DownloadDao database;
    private boolean downloaded;
    private boolean downloading;
    private boolean highlighted;
    private boolean installed;
    private boolean paused;
    /**
     * Set by setData from a package lookup or by setReceived, and it picks the claimed label in
     * onDraw.
     */
    private boolean received;
    private int appId;
    private String pn;
    private String icon;
    private String name;
    private String url;
    /**
     * Bytes done and expected size, taken from DownloadDao or from the download callbacks; a total
     * of zero keeps the progress bar from being drawn and keeps onDraw from dividing by zero.
     */
    private long progress;
    private long total;

    public AppDownloadView(Context context) {
        super(context);
        database = new DownloadDao(context);
        paint.setColor(Color.BLACK);
        paint.setTextSize(ScreenScale.scale(32));
    }

    /**
     * Returns the package's info, or null when pn is null or empty or when the lookup throws, as
     * it does for a package the manager doesn't know.
     */
    public static PackageInfo getPackageInfo(String pn) {
        PackageInfo localPackageInfo = null;
        if (pn != null && !"".equals(pn))
            try {
                localPackageInfo = BaseActivity.getCurrent().getPackageManager()
                        .getPackageInfo(pn, PackageManager.GET_UNINSTALLED_PACKAGES);
            } catch (Exception e) {

            }
        return localPackageInfo;
    }

    public void startDownload(long progress) {
        downloading = true;
        this.progress = progress;
        // Total is read from the database only while it is still zero, so a later call keeps the
        // size already known.
        if (total == 0) {
            total = database.getTotalSize("packName", pn);
        }
        //指定在主线程绘制
        postInvalidate();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        invalidate();
    }

    public boolean isInstalled() {
        return installed;
    }

    public void finishDownload() {
        downloaded = true;
        // Setting progress equal to total makes the bar draw completely filled.
        progress = total;
        postInvalidate();
    }

    public void updateProgress(long progress) {
        this.progress = progress;
        postInvalidate();
    }

    //清除状态
    public void cleanupApk() {

        // Clearing downloading and marking the app installed switches onDraw back to a label bar.
        // The saved record and the .apk found by getFile are then removed, so a later setData
        // starts fresh.
        downloading = false;

        installed = true;
        postInvalidate();

        database.delete("packName", pn);

        File file = getFile();

        if (file != null) {
            file.delete();
        }

    }

    public boolean isPaused() {
        return paused;
    }


    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isReceived() {
        return received;
    }

    public int getAppId() {
        return appId;
    }

    public File getFile() {

        // Takes the text between the last slash and the last dot of url, so .../files/game.v2.zip
        // gives game.v2, then adds .apk; url must already be set, usually by setData.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        fileName = fileName + ".apk";

        File file = new File(StoragePath.getDownloadDir(), fileName);

        // Null means no such file is in the download directory, and callers treat that as the apk
        // being gone.
        if (!file.exists()) {
            return null;
        }

        return file;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPn() {
        return pn;
    }

    public String getUrl() {
        return url;
    }

    @Override
    protected void onDraw(Canvas localCanvas) {


        // First fills the whole view, for the highlight image.
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = super.getWidth();
        bounds.bottom = super.getHeight();
        if (highlighted) {
            Bitmap localBitmap2 = ImageCache.get("i3.png");
            localCanvas.drawBitmap(localBitmap2, null, bounds, null);
        }

        //绘制图标
        int i = ScreenScale.scale(206);
        // The icon is a square of scale(206) centered horizontally, with its top offset equal to
        // its left margin, so it sits the same distance from the top as from the sides.
        if (icon != null) {
            Bitmap localBitmap2 = ImageCache.get(icon);

            bounds.left = (super.getWidth() - i) / 2;
            bounds.top = bounds.left;
            bounds.right = (i + bounds.left);
            bounds.bottom = (i + bounds.top);
            if (localBitmap2 != null) {
                localCanvas.drawBitmap(localBitmap2, null, bounds, null);
            }
        }
        //显示进度条
        if (downloading && total > 0) {

            i = ScreenScale.scale(208);
            bounds.left = (super.getWidth() - i) / 2;
            bounds.top = (super.getHeight() - ScreenScale.scaleY(90));
            bounds.right = (i + bounds.left);
            bounds.bottom = (ScreenScale.scale(59) + bounds.top);
            Bitmap localBitmap3 = ImageCache.get("i1.png");
            localCanvas.drawBitmap(localBitmap3, null, bounds, null);

            // v crops i2.png in unscaled pixels out of a 208 by 59 source, while iconProgressWidth
            // is the scaled width on screen. For example, progress 50 of total 200 gives v = 52
            // and a drawn width of a quarter of i, so only the cropped part is stretched.
            int v = (int) (208 * progress / total);
            int iconProgressWidth = (int) (i * progress / total);
            progressBounds.left = 0;
            progressBounds.top = 0;
            progressBounds.right = (v);
            progressBounds.bottom = (59);
            // Same box as the bar background, but with the right edge cut to the progress width,
            // so i2.png covers only the finished part.
            bounds.left = (super.getWidth() - i) / 2;
            bounds.top = (super.getHeight() - ScreenScale.scaleY(90));
            bounds.right = (iconProgressWidth + bounds.left);
            bounds.bottom = (ScreenScale.scale(59) + bounds.top);
            Bitmap localBitmap4 = ImageCache.get("i2.png");
            localCanvas.drawBitmap(localBitmap4, progressBounds, bounds, null);
        } else if (received) { //已经领取过了
            int jdtWidth = ScreenScale.scale(208);

            bounds.left = (super.getWidth() - jdtWidth) / 2;
            bounds.top = super.getHeight() - ScreenScale.scaleY(90);
            bounds.right = (jdtWidth + bounds.left);
            bounds.bottom = (ScreenScale.scale(59) + bounds.top);
            Bitmap localBitmap3 = ImageCache.get("i2.png");

            localCanvas.drawBitmap(localBitmap3, null, bounds, null);

            String string = "已领取";
            //底部文字内容
            int textWidth = (int) paint.measureText(string);
            // The baseline is the bar's vertical center minus the descent plus half of ascent plus
            // descent, which puts the middle of the text box on that center; with ascent -30 and
            // descent 8 it lands 11 px below the center.
            localCanvas.drawText(string, (super.getWidth() - textWidth) / 2,
                    (bounds.top + (bounds.bottom - bounds.top) / 2
                            - (int) Math.abs(paint.descent()) + (int) ((Math.abs(paint.ascent()) + Math
                            .abs(paint.descent())) / 2)), paint);
        } else {
            int jdtWidth = ScreenScale.scale(208);

            bounds.left = (super.getWidth() - jdtWidth) / 2;
            bounds.top = super.getHeight() - ScreenScale.scaleY(90);
            bounds.right = (jdtWidth + bounds.left);
            bounds.bottom = (ScreenScale.scale(59) + bounds.top);
            Bitmap localBitmap3 = ImageCache.get("i1.png");

            localCanvas.drawBitmap(localBitmap3, null, bounds, null);

            // The not-yet-claimed state shows the i1.png bar with a lottery-chance +1 label.
            String str = "抽奖机会+" + 1;
            int textWidth = (int) paint.measureText(str);
            localCanvas.drawText(str, (super.getWidth() - textWidth) / 2,
                    (bounds.top + (bounds.bottom - bounds.top) / 2
                            - (int) Math.abs(paint.descent()) + (int) ((Math.abs(paint.ascent()) + Math
                            .abs(paint.descent())) / 2)), paint);

        }


    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setData(JSONObject joAds) {

        try {
            // appid arrives as a string and must parse as an integer. A missing key or a bad
            // number jumps to the catch and leaves the later fields unchanged.
            appId = Integer.parseInt(joAds.getString("appid"));
            name = joAds.getString("apptitle");
            pn = joAds.getString("packname");
            String iconUrl = joAds.getString("appico");

            // The icon key is the last path segment of appico. ImageFetcher loads the full URL,
            // and onDraw looks up this key in ImageCache.
            icon = iconUrl.substring(iconUrl.lastIndexOf("/") + 1);

            url = joAds.getString("dburl");
            com.dalvino.download.ImageFetcher.getInstance().load(iconUrl, this);

            // -1 means there is no record, and any other state restores progress below.
            int state = database.getState("packName", pn);//-1不存在   2已完成  1暂停
            paused = false;
            if (state == DownloadDao.PAUSED) {
                paused = true;
            }

            PackageInfo localPackageInfo = getPackageInfo(pn);
            installed = false;
            if (localPackageInfo != null) {
                installed = true;
            }

            received = false;
            // received is set from PackageUtil's lookup, made separately from the installed check
            // above.
            localPackageInfo = PackageUtil.getPackageInfo(pn);
            if (localPackageInfo != null) {
                received = true;
            }
            //数据库中有记录时恢复进度
            if (state != -1) {
                // A known record puts the view in downloading mode with its saved progress and
                // total.
                progress = database.getProgress("packName", pn);
                total = database.getTotalSize("packName", pn);
                downloading = true;

                if (state == DownloadDao.DONE) {
                    downloaded = true;
                    File file = getFile();
                    // A finished record whose apk file is missing is reset: the record is deleted
                    // and every progress field and flag is cleared, so the view shows the label
                    // bar again.
                    if (file == null) {
                        downloading = false;
                        downloaded = false;

                        database.delete("packName", pn);
                        progress = 0;
                        total = 0;
                        paused = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setReceived(boolean received) {
        this.received = received;
        // Redraws so that the claimed label appears.
        postInvalidate();
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
        invalidate();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
