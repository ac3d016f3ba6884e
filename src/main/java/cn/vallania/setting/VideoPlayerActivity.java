/*
 * Plays one video described by an AlbumPhotoInfo that arrives in the intent extras under "video".
 * Tapping the play button chooses a source. A name starting with "http" is played from a local
 * copy under cacheDir: an existing cached file is used if present, otherwise VideoDownloader
 * fetches it and reports through a Handler. Any other name is played directly as a local path. The
 * player callback and onConfigurationChanged switch between a portrait strip and full-screen
 * landscape. An optional delete button posts a removal request and returns the item to the caller.
 * A DLNA service is started in onCreate and stopped in onDestroy.
 */
package cn.vallania.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.vallania.R;
import cn.vallania.common.FileCache;
import cn.vallania.common.LoginInformation;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;
import cn.vallania.common.http.WineHttpService;
import cn.vallania.common.http.WineJsonHttpResponseHandler;

import com.android.tedcoder.wkvideoplayer.dlna.engine.DLNAContainer;
import com.android.tedcoder.wkvideoplayer.dlna.service.DLNAService;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;

import java.io.File;

import org.json.JSONObject;

public class VideoPlayerActivity extends WineActivity {
	/**
	 * Key of a boolean intent extra; only when it is true is the right text button shown as a
	 * delete button.
	 */
	private static final String URL_CAN_DELETE = "delete";
	private SuperVideoPlayer mSuperVideoPlayer;
	private View mPlayBtnView;
	private TextView tv_progress;
	AlbumPhotoInfo albumPhotoInfo;
	VideoDownloader videoDownloader;
	/**
	 * Set when a cached file is found or the handler receives code 2; onDestroy reads it to decide
	 * whether to remove the file at the download path.
	 */
	boolean isDownloadComplete = false;

	/**
	 * Download target directory; each video is written to cacheDir + getUrlFileName(name) + "." +
	 * getSuffix(name), the same path later handed to loadLocalVideo.
	 */
	private String cacheDir = Environment.getExternalStorageDirectory() + "/wine/";

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.play_btn) { // 播放按钮
			mPlayBtnView.setVisibility(View.GONE);
			mSuperVideoPlayer.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setAutoHideController(false);
			// Receives VideoDownloader messages: 0 start, 1 progress with arg1 bytes done and arg2
			// total, 2 finished, 3 error. msg.obj is read for every code, so each message must
			// carry a non-null obj.
			Handler mDownloadHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int what = msg.what;
					String url = msg.obj.toString();
					switch (what) {
					case 0:
						Log.d("VideoDownloader", "开始下载");
						tv_progress.setVisibility(View.VISIBLE);
						break;
					case 1:
						tv_progress.setVisibility(View.VISIBLE);
						int downloadSize = msg.arg1;
						int size = msg.arg2;
						Log.d("VideoDownloader", "正在下载:" + downloadSize + "/" + size);
						tv_progress.setText("正在下载:" + WineUtil.getDataSize(downloadSize) + "/" + WineUtil.getDataSize(size));
						// Hides the label once the counts meet, e.g. arg1 5000 and arg2 5000, even
						// before code 2 arrives.
						if (downloadSize >= size) {
							tv_progress.setText("");
							tv_progress.setVisibility(View.GONE);
						}
						break;
					case 2:
						isDownloadComplete = true;
						tv_progress.setText("");
						tv_progress.setVisibility(View.GONE);
						Log.d("VideoDownloader", "下载结束,开始播放");
						// Builds the same path that was passed to newDownloadFile, so playback
						// starts from the downloaded file.
						mSuperVideoPlayer.loadLocalVideo(cacheDir + WineUtil.getUrlFileName(albumPhotoInfo.fileName) + "."
								+ WineUtil.getSuffix(albumPhotoInfo.fileName));
						break;
					case 3:
						tv_progress.setVisibility(View.GONE);
						Log.e("VideoDownloader", "下载错误");
						// For an error, the obj text is what the user sees in the toast.
						WineUtil.showToast(url);
						break;
					}
					super.handleMessage(msg);
				}
			};
			Log.d("VideoPlayActivity", "filename:" + albumPhotoInfo.fileName);
			// Any name that begins with "http", https included, goes through the cache and
			// download path; anything else is treated as a local file path.
			if (albumPhotoInfo.fileName.startsWith("http")) {
				FileCache fileCache = new FileCache(this);
				File file = fileCache.getFileNoHashCode(WineUtil.getUrlFileName(albumPhotoInfo.fileName) + "." + WineUtil.getSuffix(albumPhotoInfo.fileName));
				if (file != null && file.exists()) {
					Log.d("VideoPlayerActivity", "file exist!");
					// A cached file counts as complete, so onDestroy will not delete it.
					isDownloadComplete = true;
					tv_progress.setVisibility(View.GONE);
					mSuperVideoPlayer.loadLocalVideo(cacheDir + WineUtil.getUrlFileName(albumPhotoInfo.fileName) + "."
							+ WineUtil.getSuffix(albumPhotoInfo.fileName));
				} else {
					// Runs FileCache clean-up on cacheDir before a fresh download is started.
					fileCache.removeCache(cacheDir);
					fileCache.removeExpiredCache(cacheDir);
					videoDownloader = new VideoDownloader(mDownloadHandler);
					videoDownloader.newDownloadFile(albumPhotoInfo.fileName, cacheDir + WineUtil.getUrlFileName(albumPhotoInfo.fileName) + "."
							+ WineUtil.getSuffix(albumPhotoInfo.fileName));
				}
			} else {
				mSuperVideoPlayer.loadLocalVideo(albumPhotoInfo.fileName);
			}
		} else if (view.getId() == R.id.menu) {
			finish();
		}
	}

	private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
		@Override
		public void onCloseVideo() {
			// Closing brings the play button back, hides the player and forces portrait again.
			mSuperVideoPlayer.close();
			mPlayBtnView.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setVisibility(View.GONE);
			resetPageToPortrait();
		}

		@Override
		public void onSwitchPageType() {
			// Toggles based on the requested orientation rather than the current one: landscape is
			// paired with EXPAND and portrait with SHRINK.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				mSuperVideoPlayer.setPageType(MediaController.PageType.EXPAND);
			}
		}

		@Override
		public void onPlayFinish() {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Downloads are stopped before any file removal below.
		if (videoDownloader != null) {
			videoDownloader.stopALl();
		}
		// Only applies when a download was started and never reported code 2; the file at the
		// target path is deleted so an incomplete copy is not left behind.
		if (videoDownloader != null && !isDownloadComplete) {
			try {
				File file = new File(cacheDir + WineUtil.getUrlFileName(albumPhotoInfo.fileName) + "." + WineUtil.getSuffix(albumPhotoInfo.fileName));
				if (file.isFile() && file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				Log.e("VideoPlayerActivity", "Delete file error!");
			}
		}
		stopDLNAService();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The player view is looked up in onCreate; until then there is nothing to resize.
		if (mSuperVideoPlayer == null) {
			return;
		}
		// Landscape sets the full-screen flag and stretches the player to the screen size in
		// pixels.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().invalidate();
			float screenWidth = DensityUtil.getWidthInPx(this);
			float screenHeight = DensityUtil.getHeightInPx(this);
			mSuperVideoPlayer.getLayoutParams().height = (int) screenHeight;
			mSuperVideoPlayer.getLayoutParams().width = (int) screenWidth;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait clears the full-screen and no-limits flags and gives the player the full
			// screen width and a height of 200dp.
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			float width = DensityUtil.getWidthInPx(this);
			float height = DensityUtil.dip2px(this, 200.f);
			mSuperVideoPlayer.getLayoutParams().height = (int) height;
			mSuperVideoPlayer.getLayoutParams().width = (int) width;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.activity_video_player);
		Intent intent = getIntent();
		if (null != intent) {
			// getExtras() is null when the intent carries no extras, so callers must always pass
			// the "video" extra.
			albumPhotoInfo = (AlbumPhotoInfo) intent.getExtras().getSerializable("video");
			mTextView.setText("播放视频");
		}

		mDownButton.setVisibility(View.GONE);
		if (getIntent().getBooleanExtra(URL_CAN_DELETE, false)) {
			mRightTextButton.setText(R.string.shopping_car_item_delete);
			mRightTextButton.setVisibility(View.VISIBLE);
		}

		mSuperVideoPlayer = (SuperVideoPlayer) findViewById(R.id.video_player_item_1);
		mPlayBtnView = findViewById(R.id.play_btn);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		mPlayBtnView.setOnClickListener(this);
		mSuperVideoPlayer.setVideoPlayCallback(mVideoPlayCallback);
		mRightTextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete();
			}
		});
		// The service stays running for the activity's lifetime and is stopped in onDestroy.
		startDLNAService();
	}

	private void delete() {
		showProgress();
		// Posts to /user/del/{user id}?photoid={photo ID} with no body.
		WineHttpService.post2(String.format("/user/del/%s?photoid=%s", LoginInformation.getInstance().getId(), albumPhotoInfo.ID), null, new WineJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				// Nothing happens unless isExist() is true; a response that is not a success hides
				// the progress but keeps the screen open.
				if (isExist()) {
					hideProgress();
					if (WineUtil.isSuccessResponse(response)) {
						Intent intent = new Intent();
						intent.putExtra("video", albumPhotoInfo);
						// Returns the deleted AlbumPhotoInfo under "video" with RESULT_OK so the
						// caller can identify which item went away.
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			}
		});
	}

	private void resetPageToPortrait() {
		// Only a landscape request is undone; any other requested orientation is left as it is.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mSuperVideoPlayer.setPageType(MediaController.PageType.SHRINK);
		}
	}

	/**
	 * 开启server
	 */
	private void startDLNAService() {
		// start upnp service
		DLNAContainer.getInstance().clear();
		// The container is cleared just above, before the service is started.
		Intent intent = new Intent(getApplicationContext(), DLNAService.class);
		startService(intent);
	}

	/**
	 * 停止server
	 */
	private void stopDLNAService() {
		Intent intent = new Intent(getApplicationContext(), DLNAService.class);
		stopService(intent);
	}
}
