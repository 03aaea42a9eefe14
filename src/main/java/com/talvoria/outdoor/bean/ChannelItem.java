/*
 * A serializable entry with five public string fields, also exposed through getter and setter
 * pairs. Each getter and setter reads or assigns its field directly, with no checks.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

public class ChannelItem implements Serializable{
	public String ItemClassId;
	public String ClassName;
	public String ParentId;
	/**
	 * Depth and RowIndex are held as text, so any numeric comparison needs the caller to parse
	 * them first.
	 */
	public String Depth;
	public String RowIndex;
	
	public String getRowIndex() {
		return RowIndex;
	}
	public void setRowIndex(String rowIndex) {
		RowIndex = rowIndex;
	}
	public String getItemClassId() {
		return ItemClassId;
	}
	public void setItemClassId(String itemClassId) {
		ItemClassId = itemClassId;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getParentId() {
		return ParentId;
	}
	public void setParentId(String parentId) {
		ParentId = parentId;
	}
	public String getDepth() {
		return Depth;
	}
	public void setDepth(String depth) {
		Depth = depth;
	}
}
