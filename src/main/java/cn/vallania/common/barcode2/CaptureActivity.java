package cn.vallania.common.barcode2;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.vallania.R;
import cn.vallania.common.MessageCode;
import cn.vallania.common.WineActivity;
import cn.vallania.common.WineUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫描二维码: reads the camera's preview frames until one holds a QR code, then returns its text
 * (resultCode 5188, extra "redqrcode") and closes.
 */
public class CaptureActivity extends WineActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private boolean mHasSurface = false;
	private SurfaceHolder mSurfaceHolder;
	private QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseSetContentView(R.layout.capture_activity_layout);
		mTextView.setText(R.string.capture_title);
		mDownButton.setVisibility(View.GONE);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
		mSurfaceHolder = surfaceView.getHolder();
		mSurfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			mCamera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (mCamera == null) {
			WineUtil.showToast(R.string.capture_no_camera);
			finish();
			return;
		}
		// the preview is shown upright on a portrait screen
		mCamera.setDisplayOrientation(90);
		mCamera.setPreviewCallback(this);
		if (mHasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mSurfaceHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	/**
	 * A frame is NV21: its first width*height bytes are the brightness, which is all the reader
	 * needs. A frame without a readable QR code is skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			mReader.reset();
		}
		camera.setPreviewCallback(null);
		Intent intent = new Intent();
		intent.putExtra("redqrcode", result.getText());
		setResult(MessageCode.RED_QR_CODE, intent);
		finish();
	}
}
