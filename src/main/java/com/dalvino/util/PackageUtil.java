/*
 * Looks up a package's PackageInfo and returns null for a null or empty name, or when the lookup
 * throws, as it does for an unknown package; GET_UNINSTALLED_PACKAGES also matches packages that
 * were removed but kept their data.
 */
package com.dalvino.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.engine.app.BaseActivity;

public class PackageUtil {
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
}
