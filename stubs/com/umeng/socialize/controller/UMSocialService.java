// Stands in for the Umeng social share SDK (com.umeng.socialize.controller.UMSocialService): the share service. No share platform is
// reachable here: openShare says so in a toast and reports a failed share (code 40000) to the registered
// SnsPostListeners; nothing is shared.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	public static final int ST_CODE_NOT_AVAILABLE = 40000;

	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	private final List<CallbackConfig.ICallbackListener> listeners = new ArrayList<CallbackConfig.ICallbackListener>();
	private String shareContent;

	UMSocialService(String descriptor) {
		this.entity = new SocializeEntity(descriptor);
	}

	public void registerListener(CallbackConfig.ICallbackListener listener) {
		listeners.add(listener);
	}

	public void setShareContent(String content) {
		this.shareContent = content;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean isDirectShare) {
		Toast.makeText(activity, "分享不可用", Toast.LENGTH_SHORT).show();
		for (CallbackConfig.ICallbackListener l : new ArrayList<CallbackConfig.ICallbackListener>(listeners)) {
			if (l instanceof SocializeListeners.SnsPostListener) {
				((SocializeListeners.SnsPostListener) l).onStart();
				((SocializeListeners.SnsPostListener) l).onComplete(null, ST_CODE_NOT_AVAILABLE, entity);
			}
		}
	}
}
