// Stands in for the Baidu location SDK (com.baidu.location.LocationClient): the positioning device.
// No positioning hardware here: the fix is named by JVM system properties location.lat, location.lng and
// location.city (defaults 30.27, 120.15, "杭州市"); start() and requestLocation() hand it, as a network fix
// (locType 161), to every registered listener on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public LocationClient(Context context, LocationClientOption option) {
		this.context = context;
		setLocOption(option);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		requestLocation();
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = currentFix();
				List<BDLocationListener> copy;
				synchronized (LocationClient.this) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy) {
					l.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}

	/** The position named by the setting. */
	private static BDLocation currentFix() {
		BDLocation location = new BDLocation();
		location.setLocType(BDLocation.TypeNetWorkLocation);
		location.setLatitude(number(System.getProperty("location.lat"), 30.27));
		location.setLongitude(number(System.getProperty("location.lng"), 120.15));
		location.setCity(System.getProperty("location.city", "杭州市"));
		return location;
	}

	private static double number(String value, double def) {
		return value == null ? def : Double.parseDouble(value.trim());
	}
}
