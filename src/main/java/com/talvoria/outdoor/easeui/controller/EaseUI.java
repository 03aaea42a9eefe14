/*
 * Lazily created singleton holding an application context and a user profile provider; both stay
 * null until init and setUserProfileProvider are called.
 */
package com.talvoria.outdoor.easeui.controller;

import android.content.Context;

import com.talvoria.outdoor.easeui.domain.EaseUser;

/**
 * 聊天界面的全局入口：保存应用上下文和用户资料提供者
 */
public final class EaseUI {

	private static EaseUI instance = null;

	/** 应用上下文 */
	private Context appContext = null;

	/** 用户资料提供者 */
	private EaseUserProfileProvider userProvider;

	private EaseUI() {
	}

	/**
	 * Synchronized so threads racing on the first call still share one instance.
	 */
	public synchronized static EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	/**
	 * 在 Application 的 onCreate 里调用
	 */
	public synchronized void init(Context context) {
		appContext = context;
	}

	/**
	 * Returns null before init has run.
	 */
	public Context getContext() {
		return appContext;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	/**
	 * Replaces any earlier provider; passing null clears it.
	 */
	public void setUserProfileProvider(EaseUserProfileProvider userProvider) {
		this.userProvider = userProvider;
	}

	/**
	 * 用户资料提供者
	 */
	public interface EaseUserProfileProvider {
		/**
		 * 按环信用户名返回用户资料
		 *
		 * @param username
		 * @return 没有资料时返回 null
		 */
		EaseUser getUser(String username);
	}
}
