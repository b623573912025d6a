/*
 * A Runnable that builds a DownloadTask for one params map, records it, and then hands it to the
 * manager.
 */
package com.dalvino.task;

import com.engine.storage.StoragePath;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class DownloadRunnable implements Runnable {

	final DownloadManager manager;
	private final HashMap params;

	DownloadRunnable(DownloadManager manager, HashMap params) {
		this.manager = manager;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			com.dalvino.download.me.DownloadTask task = new com.dalvino.download.me.DownloadTask(
					manager.context,
					StoragePath.getDownloadDir(),
					manager.handler, params);
			// Stored by download URL as a WeakReference, so the manager can find the task without
			// keeping it alive.
			manager.taskRefs.put(
					(String) params.get("downloadurl"),
					new WeakReference<com.dalvino.download.me.DownloadTask>(task));
			manager.startTask(task, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
