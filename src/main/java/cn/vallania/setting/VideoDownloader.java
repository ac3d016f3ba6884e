package cn.vallania.setting;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads files on background threads and reports to the given Handler: what 0 when a download
 * starts, 1 for progress (arg1 = bytes done, arg2 = total bytes), 2 when the file is complete and
 * 3 on an error. obj is the url for 0 and 1, the local path for 2 and the error text for 3.
 * stopALl() cancels every download still running; a cancelled download reports nothing more.
 */
public class VideoDownloader {
	private static final int START = 0;
	private static final int PROGRESS = 1;
	private static final int DONE = 2;
	private static final int ERROR = 3;

	private Handler mHandler;
	private List<DownloadTask> mTasks = new ArrayList<DownloadTask>();

	public VideoDownloader(Handler handler) {
		mHandler = handler;
	}

	public void newDownloadFile(String url, String localPath) {
		DownloadTask task = new DownloadTask(url, localPath);
		synchronized (mTasks) {
			mTasks.add(task);
		}
		new Thread(task).start();
	}

	public void stopALl() {
		synchronized (mTasks) {
			for (DownloadTask task : mTasks) {
				task.cancel();
			}
			mTasks.clear();
		}
	}

	private class DownloadTask implements Runnable {
		private String url;
		private String localPath;
		private volatile boolean cancelled = false;
		private volatile HttpURLConnection connection;

		DownloadTask(String url, String localPath) {
			this.url = url;
			this.localPath = localPath;
		}

		void cancel() {
			cancelled = true;
			HttpURLConnection conn = connection;
			if (conn != null) {
				conn.disconnect();
			}
		}

		private void post(int what, int arg1, int arg2, Object obj) {
			if (!cancelled) {
				mHandler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
			}
		}

		@Override
		public void run() {
			InputStream in = null;
			OutputStream out = null;
			try {
				post(START, 0, 0, url);
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new Exception("HTTP " + connection.getResponseCode());
				}
				int total = connection.getContentLength();
				File file = new File(localPath);
				File dir = file.getParentFile();
				if (dir != null && !dir.exists()) {
					dir.mkdirs();
				}
				in = connection.getInputStream();
				out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int done = 0;
				int reported = 0;
				int len;
				while (!cancelled && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// Progress is reported about once per percent, not on every read.
					if (total > 0 ? (done - reported >= total / 100 || done >= total)
							: done - reported >= 65536) {
						reported = done;
						post(PROGRESS, done, total, url);
					}
				}
				out.close();
				out = null;
				if (!cancelled) {
					post(DONE, done, total, localPath);
				}
			} catch (Exception e) {
				post(ERROR, 0, 0, "视频下载失败");
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (Exception e) {
				}
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
		}
	}
}
