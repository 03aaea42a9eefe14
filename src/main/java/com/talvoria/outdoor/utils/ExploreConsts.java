/*
 * Groups constants for the explore screens: an image base URL, enums that map names to integer
 * codes, a page size and request URLs. Most enums carry a number read through a getter.
 * ExploreTab, PullListViewType and ExploreClubDetailTab have only names and ordinals. ApiUrl
 * builds every URL by appending a script name to YDUtils.baseURl.
 */
package com.talvoria.outdoor.utils;

public class ExploreConsts {
    public static final String ImageBaseURL = "http://outdoor-images.example/website/";

    // 请求返回结果
    public static enum ResCode {
        /**
         * Each value pairs a numeric code with message text; Error uses -1, apart from the success
         * code 200.
         */
        Success(200, "success"),
        Error(-1, "网络或者服务器异常");

        private int code;
        private String msg;

        private ResCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public static enum ContentCode {
        Success(200, "请求成功");

        private int code;
        private String msg;

        private ContentCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public static enum ExploreTab {
        /**
         * No codes here, so values are compared by identity or by ordinal, 0 to 3 in declaration
         * order.
         */
        Activity, Club, OutdoorCollege, OldActivity
    }

    /**
     * @ClassName: PullListViewType
     * @Description: 列表下拉刷新/上拉加载更多
     */
    public static enum PullListViewType {
        Refresh, LoadMore
    }

    /**
     * @ClassName: ReqType
     * @Description: 活动列表页面刷新状态(刷新/加载更多)
     */
    public static enum ReqType {
        /**
         * Codes start at 1 while ordinals start at 0: Refresh.getType() is 1 but Refresh.ordinal()
         * is 0, so use getType where the number matters.
         */
        Refresh(1), LoadMore(2);
        private int type;

        private ReqType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * @ClassName: ReqCode
     * @Description: 请求类型
     */
    public static enum ReqCode {
        /**
         * Codes run 1 to 9 in declaration order, each one above its ordinal. HttpConstant.ReqCode
         * uses some of the same names with other numbers: GetGoWithList is 8 here and 2 there. So
         * the two enums cannot stand in for each other.
         */
        GetAds(1),//广告
        GetActivityList(2),//活动列表
        GetClubList(3),//俱乐部列表
        GetCollegeList(4),//户外学院列表
        GetClubDetail(5),//俱乐部详情
        PostAddToClub(6),//加入俱乐部
        GetClubPublishedActivity(7),//俱乐部发布的活动
        GetGoWithList(8),//找搭档列表
        GetOldActivityList(9);//往期活动列表
        private int code;

        private ReqCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static enum ClubType {
        MingJian(1),//民间俱乐部
        GuanFang(2);//官方俱乐部
        private int type;

        private ClubType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static enum AdsType {
        Activity(1),//活动广告
        Club(2);//俱乐部广告
        private int type;

        private AdsType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static enum ExploreClubDetailTab {
        Introduce, Activity
    }

    public static enum ClubMemberStatus {
        /**
         * Here the codes equal the ordinals (0, 1, 2), but getStatus is the value to compare.
         */
        NO(0),//非成员
        YES(1),//已成员
        Review(2);//请求成为成员
        private int status;

        private ClubMemberStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public static enum ExploreCollegeType {
        /**
         * Codes 0 to 3 follow the same order as ExploreClubType, and 1 to 3 line up with the first
         * three ExploreConfigType values.
         */
        None(0),//全部
        Sean(1),//海洋
        Land(2),//陆地
        Air(3);//空中
        private int type;

        private ExploreCollegeType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static enum ExploreClubType {
        None(0),//全部
        Sea(1),//海洋
        Land(2),//陆地
        Air(3);//空中
        private int type;

        private ExploreClubType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static enum ExploreFilterType {
        /**
         * Filter kinds are numbered 1 to 6 in declaration order.
         */
        Attribute(1),//属性
        Category(2),//分类
        DayNumber(3),//天数
        City(4),//城市
        Date(5),//日期
        Destination(6);//目的地
        private int type;

        private ExploreFilterType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static enum ExploreConfigType {
        Sea(1),//海洋
        Land(2),//陆地
        Air(3),//空中
        Churchyard(4),//教堂分类
        Overseas(5);//境外位置
        private int type;

        private ExploreConfigType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Interface fields are implicitly public static final, so these nested interfaces act as
     * constant holders.
     */
    public static interface Charset {
        String UTF8 = "utf-8";
    }

    public static interface MimeType {
        String TEXT_HTML = "text/html";
    }

    public final static int PageSize = 10;

    /**
     * Each URL is computed once, when ApiUrl is first initialized, from the value YDUtils.baseURl
     * has at that moment. The strings are not rebuilt afterwards.
     */
    public static interface ApiUrl {
        String Get_Activity_List = YDUtils.baseURl+ "activity_list.php";//活动列表
        String Get_oldActivity_List = YDUtils.baseURl+ "activity_review_list.php";//回顾列表
        String Get_oldArticle_Detail = YDUtils.baseURl+ "activity_review_detail.php";//回顾详情
        String Get_Activity_Detail = YDUtils.baseURl+ "activityDetail.php";//活动详情
        String Get_College_List = YDUtils.baseURl+ "school_list.php";//学院列表
        String Get_Article_List = YDUtils.baseURl+ "school_article_list.php";//资讯列表
        String Get_Article_Detail = YDUtils.baseURl+ "school_article_detail.php";//资讯详情
        String Get_Club_List = YDUtils.baseURl+ "club_list.php";//俱乐部列表
        String Get_Club_Detail = YDUtils.baseURl+ "clubDetail.php";//俱乐部详情

        String Get_Config = YDUtils.baseURl+ "config.php";//配置接口
        String Get_Ads_List = YDUtils.baseURl + "advertisement_list.php";//广告列表
        String Post_Add_To_Club = YDUtils.baseURl+ "add_club.php";//申请加入俱乐部
        String Get_Club_Published_Activity = YDUtils.baseURl+ "club_activity_list.php";//获取俱乐部发布的活动
        String Post_QR_Sign = YDUtils.baseURl+ "qr_sign.php";//二维码签到
        String Get_My_Club_List = YDUtils.baseURl+ "my_club_list.php";//我俱乐部列表
    }
}
