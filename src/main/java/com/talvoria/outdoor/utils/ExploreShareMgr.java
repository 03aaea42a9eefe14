/*
 * Wraps one shared Umeng social-share service. getInstance builds the manager on first use and
 * runs initData once. initData fetches the service under the "com.umeng.share" key and registers a
 * post listener whose callbacks do nothing. shareToSocial sets the share text and platform list on
 * that same service and returns it to the caller.
 */
package com.talvoria.outdoor.utils;

import android.app.Activity;

import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ExploreShareMgr {

	//umeng 第三方分享
	private static ExploreShareMgr instance;

	private UMSocialService umSocialService;

	private ExploreShareMgr(){}

	public static ExploreShareMgr getInstance() {
		if (instance == null) {
			instance = new ExploreShareMgr();
			instance.initData();
		}
		return instance;
	}

	private void initData() {

		//获取分享服务
		umSocialService = UMServiceFactory.getUMSocialService("com.umeng.share");
		//分享监听
		CallbackConfig.ICallbackListener listener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
								   SocializeEntity entity) {
			}
		};
		umSocialService.registerListener(listener);
	}

	/***
	 *
	 * @param imageURL 分享的图片
	 * @param targetURL 内容点击访问的链接地址 可为空
	 */
	public UMSocialService shareToSocial(Activity activity,String title,String content,String targetURL,String imageURL){

		umSocialService.setShareContent(content);
		//空链接时不做额外处理
		if(targetURL != null && targetURL.length() == 0){
		}

		// QZone is removed before setPlatforms lists the five platforms offered.
		umSocialService.getConfig().removePlatform(SHARE_MEDIA.QZONE);//移除QQ空间
		umSocialService.getConfig().setPlatforms(SHARE_MEDIA.QQ,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.SMS,SHARE_MEDIA.WEIXIN);//分享平台

		umSocialService.setShareContent(content);//设置分享内容
		// The same service object is returned on every call, so each call replaces the content and
		// platforms set before.
		return umSocialService;
	}

}
