/*
 * Wraps an AMap location client that reports fixes to the listener passed in. The constructor only
 * creates the client and registers the listener. startLocation then applies the options and starts
 * updates: high accuracy, with address, repeating every 2000 ms, with mock locations refused.
 * stopLocation stops the updates and destroys the client.
 */
package cn.vallania.location;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * LocationSource管理类
 * 
 */
public class LocationSourceManager {

	/**
	 * 声明AMapLocationClient类对象
	 */
	private final AMapLocationClient mLocationClient;
	/**
	 * 声明AMapLocationClientOption对象
	 */
	private final AMapLocationClientOption mLocationClientOption;

	/**
	 * The options object is built empty here; its values are filled in and handed to the client
	 * only in startLocation.
	 */
	public LocationSourceManager(Context context, AMapLocationListener amapLocationListener)
	{
		// 初始化定位
		mLocationClient = new AMapLocationClient(context);
		// 初始化定位参数
		mLocationClientOption = new AMapLocationClientOption();
		// 设置定位监听
		mLocationClient.setLocationListener(amapLocationListener);
	}

	/**
	 * 启动定位
	 * 
	 */
	public void startLocation() {
		// 设置定位模式为高精度模式
		mLocationClientOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置返回地址信息
		mLocationClientOption.setNeedAddress(true);
		//设置为持续定位
		mLocationClientOption.setOnceLocation(false);
		//设置强制刷新WIFI
		mLocationClientOption.setWifiActiveScan(true);
		//设置不允许模拟位置
		mLocationClientOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationClientOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationClientOption);
		
	
		
		// 启动定位
		mLocationClient.startLocation();
	}

	/**
	 * 停止定位
	 * 
	 */
	public void stopLocation() {
		// 停止定位
		mLocationClient.stopLocation();
		// Destroys the client right after stopping it, so the stop and the release happen
		// together.
		mLocationClient.onDestroy();
	}
}
