/*
 * Serializable interest entry with uid, name and three int values: type, start and count.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 兴趣项目
 */
public class Interests implements Serializable {
	private String uid;
	private String name;
	private int type;
	/**
	 * start and count are plain ints; no range or relation between them is checked.
	 */
	private int start;
	private int count;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
