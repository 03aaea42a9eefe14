// Stands in for the Umeng social share SDK (com.umeng.socialize.bean.SHARE_MEDIA): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QZONE, QQ, WEIXIN_CIRCLE, SINA, SMS, WEIXIN
}
