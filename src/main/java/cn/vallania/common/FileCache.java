package cn.vallania.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件缓存: downloaded files kept under /sdcard/wine/ (the app's cache directory when there is no
 * external storage), by their own names.
 */
public class FileCache {
	private static final long CACHE_SIZE = 200L * 1024 * 1024;
	private static final long FREE_SD_SPACE_NEEDED_TO_CACHE = 50L * 1024 * 1024;
	private static final long EXPIRED_TIME = 7L * 24 * 60 * 60 * 1000;

	private File cacheDir;

	public FileCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "wine");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public File getFileNoHashCode(String fileName) {
		return new File(cacheDir, fileName);
	}

	/**
	 * When the files in dirPath take more than CACHE_SIZE, or the storage has less than
	 * FREE_SD_SPACE_NEEDED_TO_CACHE left, the 40% least recently changed files are deleted.
	 */
	public void removeCache(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		long dirSize = 0;
		for (File file : files) {
			dirSize += file.length();
		}
		if (dirSize > CACHE_SIZE || freeSpace(dirPath) < FREE_SD_SPACE_NEEDED_TO_CACHE) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File lhs, File rhs) {
					return lhs.lastModified() < rhs.lastModified() ? -1
							: (lhs.lastModified() == rhs.lastModified() ? 0 : 1);
				}
			});
			int removeCount = (int) (0.4 * files.length + 1);
			for (int i = 0; i < removeCount && i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				}
			}
		}
	}

	/**
	 * Deletes the files in dirPath not changed for EXPIRED_TIME.
	 */
	public void removeExpiredCache(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (File file : files) {
			if (file.isFile() && now - file.lastModified() > EXPIRED_TIME) {
				file.delete();
			}
		}
	}

	private long freeSpace(String dirPath) {
		try {
			StatFs stat = new StatFs(dirPath);
			return stat.getAvailableBytes();
		} catch (IllegalArgumentException e) {
			return Long.MAX_VALUE;
		}
	}
}
