package cn.vallania.common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.vallania.R;

/**
 * 视频封面: shows a frame of a video as its cover in an ImageView. The frame is taken on a worker
 * thread and kept in memory; a row view reused for another video meanwhile is left alone.
 */
public class VideoCoverLoader {
	private static VideoCoverLoader instance;

	private LruCache<String, Bitmap> memoryCache;
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private ExecutorService executorService = Executors.newFixedThreadPool(3);
	private Handler handler = new Handler(Looper.getMainLooper());

	private VideoCoverLoader() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized VideoCoverLoader getInstance() {
		if (instance == null) {
			instance = new VideoCoverLoader();
		}
		return instance;
	}

	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.default_img);
			executorService.submit(new CoverLoader(url, imageView));
		}
	}

	private class CoverLoader implements Runnable {
		private String url;
		private ImageView imageView;

		CoverLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			final Bitmap bitmap = getVideoFrame(url);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (bitmap != null && url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	private static Bitmap getVideoFrame(String url) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (url.startsWith("http")) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			return retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			Log.e("VideoCoverLoader", "no cover for " + url + ": " + e);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing left to free
			}
		}
	}
}
