package com.talvoria.outdoor;

import com.lidroid.xutils.HttpUtils;

import java.lang.reflect.Field;
import java.util.Map;

import server.OutdoorServer;

/** Every test starts like a fresh start of the app against a freshly seeded replacement server. */
final class FreshServer {

	private FreshServer() {
	}

	static OutdoorServer start() {
		OutdoorServer server = OutdoorServer.startForApp();
		server.reset();
		// no GET answers kept by the xUtils replacement from earlier tests, none kept while testing
		new HttpUtils().configDefaultHttpCacheExpiry(0);
		try {
			Field cache = HttpUtils.class.getDeclaredField("cache");
			cache.setAccessible(true);
			synchronized (cache.get(null)) {
				((Map<?, ?>) cache.get(null)).clear();
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return server;
	}
}
