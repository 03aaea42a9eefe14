/*
 * A plain holder for the full activity fields, including start and end times and several
 * descriptive texts. imageUrls is the only field kept private behind accessors.
 */
package com.talvoria.outdoor.bean;

import java.util.ArrayList;
import java.util.List;

public class ExploreActivityDetailBean {
	
	public String uid;
	public String name;
	public String destination;
    public double price;
    public String phone;
    public String starting;
    public String des;
    public String detailDec;
    public String priceDec;
    public String priceWayDec;
    public String byWayInfo;
    public int seat;
    public int student; //1:学生活动
    public int isFaceToMember; //1:面向会员
    public int status; // 0:报名已结束 1:报名中 2:活动已过期
    public String statusLabel; //活动状态文字提示
    public String levelLabel; //难度描述
    public String imageUrl;
    public long startTime;
    public long endTime;
    public String applyFlowDec;
	public ExploreClubBean club;
	
	private List<String> imageUrls;

	/**
	 * The getter never returns null. When nothing has been set it returns a new empty list on each
	 * call, and items added to that list are not stored, so setImageUrls is needed to keep images.
	 */
	public List<String> getImageUrls() {
		return imageUrls == null ? new ArrayList<String>() : imageUrls;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}
	
	

}
