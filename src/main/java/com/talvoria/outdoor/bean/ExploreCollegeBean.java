/*
 * A serializable entry holding uid, name, catlogo and an int count.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

public class ExploreCollegeBean implements Serializable {
	private static final long serialVersionUID = -2154949602550567107L;
	public String uid;
	public String name;
	public String catlogo;
	public int count;
}
