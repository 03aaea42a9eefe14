/*
 * Groups filter options into three lists of ExploreConfigItemBean; each item carries a selected
 * flag for the current choice.
 */
package com.talvoria.outdoor.bean;

import java.util.List;

public class ExploreConfigBean {

	public List<ExploreConfigItemBean> cities; //地区
	public List<ExploreConfigItemBean> properties; //属性
	public List<ExploreConfigItemBean> attrs;
	
	/**
	 * A static nested class, so its instances need no outer bean.
	 */
	public static class ExploreConfigItemBean {
		public String uid;
		public int type;
		public String name;
		public boolean selected;
		
		public int start;
	}
}
