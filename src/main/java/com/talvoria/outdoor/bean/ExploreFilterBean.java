/*
 * One serializable query condition: type picks the kind of condition, and value holds the query
 * text.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

public class ExploreFilterBean implements Serializable {
	private static final long serialVersionUID = -7651333124782385451L;
	
	public int type; 	//查询条件类型 0:城市 1:属性 2:分类
	public String value;	//查询内容
	public String name;
}
