package com.talvoria.outdoor.utils;

public class HttpConstant {

    /**
     * Connect to connect overtime
     */
    public static final int OVER_TIME = 10000;
    public static final int CACHE_EXPIRY = 1000; // 缓存时间

    /**
     * HTTP status constants
     */
    public static final int CONNECT_ERROR = 500;

    /**
     * These values are not final; any class can reassign them at runtime.
     */
    public static int SAVE_SUCCESS = 1111;// 保存输入数据

    public static int SAVE_ERROR = 505;// 保存输入数据

    public static int INIT_CODE = 5050;// 用于初始化一些特殊返回码

    public static int SMOKE_SIZE_COUNT = 0;// 吸烟的支数

    public static int SMOKE_LIST_SIZE;

    public static String ACCESS_TOKEN;

    /**
     * User define the request code
     */
    public enum ReqCode {
        /**
         * Separate from ExploreConsts.ReqCode; the numbers overlap, so the two enums cannot be
         * mixed.
         */
        GetOutDoorList(1),//发现
        GetGoWithList(2),//搭伴列表
        GetLineList(3),//户外路线
        GetMyActivityList(4),//我参与的活动
        GetMyOrderActivityList(5),//我的订单——活动
        GetMyOrderLineList(6),//我的订单——路线
        GetClubPublishedActivity(7);//俱乐部发布的活动
        private int code;

        private ReqCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Numbers do not follow declaration order: LineOrder is 2 and ActivityOrder is 3. Compare with
     * getType, never ordinal().
     */
    public enum MyOrderType {
        ProjectOrder(1),// 项目订单类型
        ActivityOrder(3),// 活动订单类型
        LineOrder(2); // 线路订单类型

        private int type;

        public int getType() {
            return type;
        }

        private MyOrderType(int type) {
            this.type = type;
        }
    }
}
