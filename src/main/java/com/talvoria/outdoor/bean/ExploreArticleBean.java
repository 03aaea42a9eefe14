/*
 * A serializable article summary; viewnum and commentnum are strings, so they must be parsed
 * before any arithmetic.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

public class ExploreArticleBean implements Serializable {
	private static final long serialVersionUID = 775581139762944167L;

	public String uid;
	public String name;
	public String dec;
	public String tag;
	public String viewnum;
	public String pic;
	public String commentnum;

}
