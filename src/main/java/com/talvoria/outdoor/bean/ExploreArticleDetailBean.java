/*
 * Article detail holder that adds the full content to uid, name, dec and tag.
 */
package com.talvoria.outdoor.bean;

public class ExploreArticleDetailBean {

	public String uid;
	public String name;
	public String dec;
	public String tag;
	public String content;
}
