/*
 * A serializable club summary, embedded in the activity beans, with a fixed serialVersionUID.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

public class ExploreClubBean implements Serializable{
	private static final long serialVersionUID = -4625999052281078842L;
	
	public String uid;
	public String name;
	public String location;
	public String tag;
	public int type;
	public String icon;
	public String des;
	public String clubHxUid;
}
