/*
 * A plain field holder for an activity summary, with its club embedded as an ExploreClubBean. This
 * class does not implement Serializable.
 */
package com.talvoria.outdoor.bean;

public class ExploreActivityBean {
	
	public String uid;
	public String name;
	public String destination;
    public double price;
    public String phone;
    public String starting;
    public String des;
    public int seat;
    public int student; //1:学生活动
    public int isFaceToMember; //1:面向会员
    public int status; // 0:报名已结束 1:报名中 2:活动已过期
    public String statusLabel; //活动状态文字提示
    public String imageUrl;
    /**
     * endTime is a long.
     */
    public long endTime;
	public ExploreClubBean club;

}
