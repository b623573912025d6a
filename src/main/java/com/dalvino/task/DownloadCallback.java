/*
 * A DownloadListener bound to one download's params map. It forwards progress to the current
 * activity's download binder, and on completion it finalizes the file and starts installation.
 */
package com.dalvino.task;

import com.dalvino.util.AppUtil;
import com.dalvino.download.me.DownloadListener;
import com.engine.app.BaseActivity;

import java.io.File;
import java.util.HashMap;

class DownloadCallback implements DownloadListener {

	final DownloadManager manager;
	private final HashMap params;

	DownloadCallback(DownloadManager manager, HashMap params) {
		this.manager = manager;
		this.params = params;
	}

	@Override
	public void onStart() {
	  }

	@Override
	public void onProgress(long progress) {
		try {
			String pn = (String) params.get("packName");
			BaseActivity.getCurrent()
					.getDownloadBinder().onProgress(pn, progress);
		} catch (Exception e) {
		}
	}

	@Override
	public void onComplete(File file) {
		// Only a params entry still in the manager's pending queue is handled, so a repeated
		// completion is ignored; the next queued download is scheduled before the file work
		// starts.
		if (manager.pendingQueue.remove(params)) {
			manager.scheduleNext();

			// The .temp download is renamed to .apk and made world-readable with chmod 644 so the
			// installer can read it.
			File apk = new File(file.getAbsolutePath().replace(".temp", ".apk"));
			file.renameTo(apk);
			try{
				//为新的apk添加权限
				String[] cmd = {"chmod", "644", apk.getPath()};
				Runtime.getRuntime().exec(cmd).waitFor();
			} catch (Exception e){
				e.printStackTrace();
			}

			String pn = (String) params.get("packName");

			try {
				BaseActivity.getCurrent()
						.getDownloadBinder().onComplete(pn);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Pauses 400 ms after notifying the binder, then installs; appId must be a numeric
				// string.
				Thread.sleep(400L);
			} catch (Exception e) {
			}
			//安装应用
			AppUtil.installApk(BaseActivity.getCurrent()
							.getApplication(), apk, pn,
					Integer.parseInt((String) params.get("appId")));
		}
	}

	@Override
	public void onUpdate(long progress) {
		try {
			String pn = (String) params.get("packName");
			BaseActivity.getCurrent()
					.getDownloadBinder().onUpdate(pn, progress);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
	}
}
