/*
 * A club record filled by PostExploreAddToClubApi, which sets the scalar fields but not
 * imageGroup, members, club_fullname or notice.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExploreClubDetailBean implements Serializable{
	
	public String uid;
	public String name;
	public String location;
	public String tag;
	public int type;
	public String icon;
	public String des;
	public String club_fullname;
	public String notice;
	public String imageUrl;
	public int isMemberStatus; //0:可加入 1:已加入 2:申请审核中 3:申请未通过
    public String clubHxUid;
    
    private ArrayList<String> imageGroup;
    private List<UserInfoItem> members;
    
    
	/**
	 * Returns null when imageGroup was never set, unlike getMembers.
	 */
	public ArrayList<String> getImageGroup() {
		return imageGroup;
	}
	public void setImageGroup(ArrayList<String> imageGroup) {
		this.imageGroup = imageGroup;
	}
	public List<UserInfoItem> getMembers() {
		// Returns a new empty list when members is unset; items added to it are not kept.
		return members == null ? new ArrayList<UserInfoItem>() : members;
	}
	public void setMembers(List<UserInfoItem> members) {
		this.members = members;
	}
	
	
 
}
