/*
 * Serializable holder of public id, title and body strings, read and set directly as fields.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 往期活动回顾详情
 */
public class ExploreArticleReviewDetailBean implements Serializable {
	public String id;
	public String title;
	public String body;
}
