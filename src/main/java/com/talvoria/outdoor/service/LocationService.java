/*
 * Wraps one location client, created in the constructor with the default options. Listeners are
 * registered, then start begins updates and stop ends them. setLocationOption stops a running
 * client and does not restart it, so callers call start again afterwards.
 */
package com.talvoria.outdoor.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

/**
 * 定位服务：包装百度定位 LocationClient，全局只有一个（MyApplication.locationService）
 */
public class LocationService {
	private LocationClient client = null;
	private LocationClientOption mOption;
	private final Object objLock = new Object();

	public LocationService(Context locationContext) {
		synchronized (objLock) {
			if (client == null) {
				client = new LocationClient(locationContext);
				// Set once here; later changes go through setLocationOption.
				client.setLocOption(getDefaultLocationClientOption());
			}
		}
	}

	/** 注册定位监听 */
	public boolean registerListener(BDLocationListener listener) {
		boolean isSuccess = false;
		// A null listener is refused and returns false.
		if (listener != null) {
			client.registerLocationListener(listener);
			isSuccess = true;
		}
		return isSuccess;
	}

	/** 注销定位监听 */
	public void unregisterListener(BDLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);
		}
	}

	/** 设置定位参数，定位中时先停止 */
	public boolean setLocationOption(LocationClientOption option) {
		boolean isSuccess = false;
		if (option != null) {
			// Stops a running client before the new option is applied; it stays stopped.
			if (client.isStarted()) {
				client.stop();
			}
			client.setLocOption(option);
			isSuccess = true;
		}
		return isSuccess;
	}

	/** 默认定位参数：高精度、百度经纬度坐标、需要地址（城市） */
	public LocationClientOption getDefaultLocationClientOption() {
		// Built once and cached, so every call returns the same object and changes to it carry
		// over.
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationMode.Hight_Accuracy);
			mOption.setCoorType(Utils.CoorType_BD09LL);
			// Asks for a new fix every 3000 ms.
			mOption.setScanSpan(3000);
			mOption.setIsNeedAddress(true);
			mOption.setOpenGps(true);
		}
		return mOption;
	}

	public void start() {
		synchronized (objLock) {
			if (client != null && !client.isStarted()) {
				client.start();
			}
		}
	}

	public void stop() {
		synchronized (objLock) {
			if (client != null && client.isStarted()) {
				client.stop();
			}
		}
	}
}
