/*
 * Each start request posts an ongoing progress notification, then downloads the package on a new
 * thread. When the download ends, the same notification changes to done, tapping to install, and
 * the installer opens; on an I/O error it changes to failed. The worker then stops the service for
 * its own start id.
 */
package cn.vallania.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import cn.vallania.R;
import cn.vallania.WineApplication;
import cn.vallania.common.http.WineURL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 版本更新: downloads the new version's APK on a background thread, shows the progress in a
 * notification, then offers it to install. Extras: "app_name" (the notification's title) and
 * "activity_name" (the screen the notification opens while downloading).
 */
public class UpdateService extends Service {

	/**
	 * One id for every state, so each notify replaces the previous notification instead of adding
	 * one.
	 */
	private static final int NOTIFICATION_ID = 0x1f0;
	private static final String CHANNEL_ID = "update";

	private NotificationManager mNotificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		// Used only through startService; binding is refused.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		String appName = intent.getStringExtra("app_name");
		String activityName = intent.getStringExtra("activity_name");
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist from API 26, and a notification posted there without one is
		// not shown.
		if (Build.VERSION.SDK_INT >= 26) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName,
					NotificationManager.IMPORTANCE_LOW));
		}
		Intent activityIntent = new Intent();
		// The name from the extra must be an activity in this package.
		activityIntent.setClassName(this, activityName);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(appName)
				.setContentText(getString(R.string.update_downloading, 0))
				.setProgress(100, 0, false)
				.setOngoing(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, activityIntent, pendingIntentFlags()));
		// Posted before the thread starts, so progress shows at once.
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());

		// 下载地址: the file is on the app's server (WineURL.kBaseIp), which is reached through the
		// base URL setting, so only its path is taken
		final String url = WineURL.kBaseURL + URI.create(WineApplication.isCustomer
				? WineURL.kDownloadURL : WineURL.kDownloadURL_Service).getRawPath();
		// Network reads may not run on the main thread, where onStartCommand runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = download(url, builder);
					Intent installIntent = getInstallIntent(file);
					// Zero progress values remove the bar; the notification becomes dismissable
					// and opens the installer.
					builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
							.setContentText(getString(R.string.update_download_done))
							.setProgress(0, 0, false)
							.setOngoing(false)
							.setAutoCancel(true)
							.setContentIntent(PendingIntent.getActivity(UpdateService.this, 0, installIntent,
									pendingIntentFlags()));
					mNotificationManager.notify(NOTIFICATION_ID, builder.build());
					// Allowed from a service because the intent carries FLAG_ACTIVITY_NEW_TASK.
					startActivity(installIntent);
				} catch (IOException e) {
					e.printStackTrace();
					builder.setSmallIcon(android.R.drawable.stat_notify_error)
							.setContentText(getString(R.string.update_download_failed))
							.setProgress(0, 0, false)
							.setOngoing(false)
							.setAutoCancel(true);
					mNotificationManager.notify(NOTIFICATION_ID, builder.build());
				}
				// Stops only if no later start request arrived, so a newer download is not cut
				// off.
				stopSelf(startId);
			}
		}).start();
		// A killed service is not restarted, so a broken download is not retried on its own.
		return START_NOT_STICKY;
	}

	/**
	 * Saves the file in the app's external files folder under the name the URL ends with, updating
	 * the notification at each whole percent.
	 */
	private File download(String url, NotificationCompat.Builder builder) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// -1 when the server sends no length; the progress branch then stays off.
			int total = connection.getContentLength();
			InputStream in = connection.getInputStream();
			// The last path segment is the file name, e.g. ".../app.apk" gives "app.apk"; an
			// existing file of that name is overwritten.
			File file = new File(getExternalFilesDir(null), url.substring(url.lastIndexOf('/') + 1));
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					if (total > 0) {
						// Computed in long so done * 100 cannot overflow; 4096 of 1,000,000 bytes
						// gives 0.
						int percent = (int) (done * 100 / total);
						// Only a higher whole percent posts an update, so at most 100
						// notifications per download.
						if (percent > lastPercent) {
							lastPercent = percent;
							builder.setProgress(100, percent, false)
									.setContentText(getString(R.string.update_downloading, percent));
							mNotificationManager.notify(NOTIFICATION_ID, builder.build());
						}
					}
				}
			} finally {
				// Closed in finally, so a failed read still releases the file and the stream
				// before the exception reaches the caller.
				out.close();
				in.close();
			}
			return file;
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * From Android 7 a file is handed to another app through the FileProvider
	 * (authority: package name + ".fileprovider", paths in res/xml/update_file_paths.xml).
	 */
	private Intent getInstallIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
			// The installer gets read access to this one content URI only.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Needed because the intent is started from a service, not from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static int pendingIntentFlags() {
		if (Build.VERSION.SDK_INT >= 23) {
			// FLAG_IMMUTABLE exists from API 23; FLAG_UPDATE_CURRENT makes the reused request code
			// 0 take the latest intent.
			return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.FLAG_UPDATE_CURRENT;
	}
}
