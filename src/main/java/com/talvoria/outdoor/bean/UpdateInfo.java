/*
 * Serializable update record with an int versioncode, a versionname string and a description.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

/**
 * 版本更新信息
 */
public class UpdateInfo implements Serializable {
	/**
	 * The int code is the field to compare numerically; the name is free text.
	 */
	private int versioncode;
	private String versionname;
	private String description;

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionname() {
		return versionname;
	}

	public void setVersionname(String versionname) {
		this.versionname = versionname;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
