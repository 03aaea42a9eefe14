/*
 * An ad entry whose contentUid points to content of the kind named by type.
 */
package com.talvoria.outdoor.bean;

public class ExploreAdsBean {

	public String uid;
	public int type; //1:文章 2:俱乐部 3: 报名项目	
	public String contentUid;
	public String imageUrl;
}
