/*
 * Serializable holder of public string fields id, descr, title, thumb and type, used directly
 * without accessors.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 往期活动
 */
public class ExploreOldActivityBean implements Serializable {
	public String id;
	public String descr;
	public String title;
	public String thumb;
	public String type;
}
