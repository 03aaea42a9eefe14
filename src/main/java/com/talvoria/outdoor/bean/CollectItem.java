/*
 * A serializable record of eight public string fields with no logic; ids and dates are kept as
 * text.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

public class CollectItem implements Serializable{
	public String id;
	public String type;
	public String title;
	public String note;
	public String img;
	public String adddate;
	public String userid;
	public String refid;
}
