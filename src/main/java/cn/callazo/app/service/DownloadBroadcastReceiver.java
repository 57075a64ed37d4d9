/*
 * Reacts to download-complete broadcasts by opening the finished file with the package installer.
 * It then unregisters itself from the application context, so each update run needs a receiver
 * registered there.
 */
package cn.callazo.app.service;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 下载完成广播：把下载好的安装包交给系统安装程序
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			return;
		}
		// If the extra is missing, -1 is used, and the lookup below then finds no file.
		long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		/** 下载成功才有文件地址 */
		Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
		// A null URI means a failed or unknown download. Nothing is started and the receiver stays
		// registered.
		if (apk != null) {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(apk, "application/vnd.android.package-archive");
			// NEW_TASK is needed because a receiver's context isn't an activity; the read grant
			// lets the installer open the downloaded file's URI.
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			context.startActivity(install);
			/** 每次更新都注册一个新的接收者：交出后注销自己 */
			context.getApplicationContext().unregisterReceiver(this);
		}
	}
}
