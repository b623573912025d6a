/*
 * Hosts the lottery app. On creation it builds the lottery screen through a ViewFactory and
 * initialises DownloadHelper. It then compares the version code stored under "ver" with the
 * running one and clears all preferences when they differ. The helper is released on destroy, and
 * other screens reach the factory through getInstance and getFactory.
 */
package com.dalsaria.choujiang;

import android.os.Bundle;

import com.dalvino.download.core.DownloadHelper;
import com.dalvino.task.DownloadManager;
import com.engine.app.BaseActivity;
import com.engine.util.Prefs;

public class MainActivity extends BaseActivity {
    /**
     * Casts the inherited shared instance, so callers depend on that instance being this activity.
     */
    public static MainActivity getInstance(){
        return (MainActivity) instance;
    }
    private ViewFactory factory;
    public ViewFactory getFactory() {
        return factory;
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        factory = new ViewFactory();
        super.setScreen(factory.createLotteryView());
        DownloadHelper.init(getApplication(), DownloadManager.getInstance());
        int i = getVersionCode(this);
        String str = Prefs.get(this, "ver");
        // First run: no version is stored yet, so it is recorded and the existing preferences are
        // kept.
        if (str == null)
        {
            Prefs.put(this, "ver", String.valueOf(i));
            return;
        }
        // a new app version clears the stored preferences
        if (i != Integer.parseInt(str))
        {
            Prefs.clear(this);
            Prefs.put(this, "ver", String.valueOf(i));
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        DownloadHelper.release(this);
    }
}
