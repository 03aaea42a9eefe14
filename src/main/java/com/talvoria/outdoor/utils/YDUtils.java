/*
 * Collects server endpoint addresses as static strings, so request code refers to one name per
 * endpoint. Each address joins a base URL copied from URLHelper with a script name, and only the
 * payment address uses the H5 base.
 */
package com.talvoria.outdoor.utils;

/**
 *	统一管理API
 */
public class YDUtils {
	
	/**
	 * These are copied from URLHelper when the class initialises. The constants below are joined
	 * at that same moment, so reassigning baseURl later does not change them.
	 */
	public static String baseURl		= URLHelper.baseURl;
	public static String baseH5URl		= URLHelper.baseH5URl;
	
	/**
	 * The only endpoint built on the H5 base instead of the API base.
	 */
	public static final String POST_PAY_ORDER = baseH5URl+"pingpp/pay.php";
	public static final String GET_PROFILEINFO = baseURl+"profileInfo.php";
	public static final String POST_UPLOAD = baseURl+"upload.php";
	public static final String POST_MESSAGE_READ = baseURl+"message.php";
	//添加好友
	public static final String ADD_FRIEND = baseURl+"add_friend.php";
	//删除好友
	public static final String DEL_FRIEND = baseURl+"del_friend.php";
	//搜索好友
	public static final String SEARCH_FRIEND = baseURl+"search_user.php";
	//获取好友列表
	public static final String FRIENDLIST = baseURl+"friendList.php";
	//用户反馈
	public static final String FEEDBACK = baseURl+"add_suggestion.php";
	
	//注销
	public static final String LOGOUT = baseURl+"logout.php";
	
	//注册
	public static final String REGISTER = baseURl+"register.php";
	
	//验证链接
	public static final String VALIDATECODE = baseURl+"validateCode.php";
	
	
	/**
	 * Ends in .html, unlike the .php scripts around it.
	 */
	public static final String POST_VARIFY_CODE = baseURl + "sendCaptchaForLogin.html";
	//第三方登录
	public static final String POST_LOGON_BY_OTHER = baseURl + "socialLogin.php";
	
	public static final String POST_NORMAL_LOGIN = baseURl + "app_login.php";
	
	public static final String GET_MY_ACTIVITY = baseURl+"my_activity_list.php";
	
	public static final String GET_GO_WITH_LIST = baseURl+"goWith_list.php";
	
	public static final String GET_CONTACT_LIST = baseURl+"contact_list.php";
	
	public static final String GET_MY_COUPON_LIST = baseURl+"my_coupon_list.php";
	
	public static final String GET_ROUTE_DETAIL = baseURl+"routeDetail.php";
	
	public static final String POST_COLLECT = baseURl+"addtofavorite.php";
	
	public static final String GET_COLLECT = baseURl+"favoritelist.php";
	
	/**
	 * Requested by UpdateManager.getVersion; the response carries a code field and a content
	 * string that is parsed into UpdateInfo.
	 */
	public static final String GET_APPUPDATE = baseURl+"getversion.php";
	
	public static final String GET_ROUTE_PRICE = baseURl+"route_price.php";
	
	public static final String GET_ROUTE_LIST = baseURl+"route_list.php";
	
	public static final String POST_ORDER = baseURl+"order.php";
	
	public static final String POST_CANCLE_ORDER = baseURl+"del_order.php";
	
	public static final String GET_AD_LIST = baseURl+"advertisement_list.php";

	public static final String POST_ADD_GO_WITH = baseURl+"add_goWith.php";
	
	public static final String POST_RESET_PWD = baseURl+"reset_pwd.php";
	
	public static final String GET_MESSAGE_LIST = baseURl+"message_list.php";
	
	public static final String GET_CONFIG = baseURl+"config.php";
	//我的订单
	public static final String GET_MY_ORDER = baseURl+"my_order_list.php";
	//拓世户外
	public static final String GET_OUTDOOR_LIST = baseURl+"outdoor_list.php";
	//发布拓世户外
	public static final String POST_UP_OUTDOOR = baseURl+"up_outdoor.php";
	//拓世户外发布
	public static final String POST_OUTDOOR = baseURl+"outdoor.php";
	//评论拓世户外
	public static final String POST_COMMENT_OUTDOOR = baseURl+"comment_outdoor.php";
	//注册百度云
	public static final String POST_BAIDU_PUSH = baseURl+"baidupush.php";
	//删除拓世户外发布动态
	public static final String POST_DELETE_OUTDOOR = baseURl+"del_outdoor.php";
	
	
	/**
	 * Written as final static instead of static final; Java treats the two modifier orders the
	 * same.
	 */
	public final static String GET_EXPLORE_ACTIVITY_LIST_URL = baseURl + "activity_list.php";
	
}
