/*
 * Application subclass that serves as a process-wide store for static state and sets up
 * third-party components at startup. Its constructor stores the instance so the static
 * getContext() works before and during onCreate. onCreate then creates the DbUtils database, sets
 * up chat, UI, location, vibration, logging and image loading, and records the screen density. The
 * public static fields carry selections and lists between screens and last for the whole life of
 * the process.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.DbUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.L;
import com.talvoria.outdoor.bean.CouponItem;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.bean.Interests;
import com.talvoria.outdoor.bean.OrderAllInfoItem;
import com.talvoria.outdoor.easeui.controller.EaseUI;
import com.talvoria.outdoor.service.LocationService;
import com.talvoria.outdoor.service.WriteLog;
import com.talvoria.outdoor.utils.URLHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 程序中的全局常量、数据加载、数据换算等均在该Class中进行处理
 *
 */
public class MyApplication extends Application {

	public static List<FriendsItem> friendsList = new ArrayList<FriendsItem>();// 通讯录中的好友列表
	public static List<ExploreClubBean> clubList = new ArrayList<ExploreClubBean>();// 俱乐部列表
	/**
	 * Build.VERSION.SDK is the API level as a string, for example "19", which Integer.valueOf
	 * turns into 19.
	 */
	public static int osVersion = Integer.valueOf(Build.VERSION.SDK);// Android操作系统版本
	/** 本地存储的一些数据 */
	public static String userInfo = "";
	public static DbUtils db;// 数据库
	public static float screenDensity;// 屏幕密度

	/** 屏幕跳转时使用的一些标识 */
	public static int configType = 1;

	public static boolean isPublish = false; // 是否发布了活动

	/***** 线路预订 *******/

	public static List<Activity> lineOrderActivitylist = new ArrayList<Activity>(); // 订单主流程activity列表

	public static List<Activity> activityOrderActivitylist = new ArrayList<Activity>(); // 活动主流程activity列表

	public static int orderType = 1; // 订单类型
	public static int lastButtonId = 0;// 最后被点击的按钮ID

	public static List<Interests> lineProjectList = new ArrayList<Interests>(); // 线路项目List
	public static Interests startPlace = null; // 出发地点
	public static Interests goPlace = null; // 目的地点
	public static int lineClassTypeIndex = 0;
	public static int lineDaysIndex = 0;
	public static int lineTimesIndex = 0;
	public static String lineClassType = "不限";
	public static String lineDays = "不限";
	public static String lineTimes = "不限";
	public static int peopleNumber = 1; // 成人数量
	public static int childNumber = 0; // 孩子数量
	public static OrderAllInfoItem allInfoItem = new OrderAllInfoItem(); // 选择线路保存的数据对像
	public static List<CouponItem> couponItemList = new ArrayList<CouponItem>();// 优惠券列表
	public static String lineFilterInfo; // 筛选结果信息

	/***** 活动预订 *******/
	public static String outDoors = null;
	public static int activityPeopleNumber = 0; // 活动参加人数
	public static OrderAllInfoItem activityAllInfoItem = new OrderAllInfoItem(); // 参加活动保存的数据对像
	/** 存储聊天中的一些数据 */
	public static int chatType;// 个人聊天，俱乐部聊天
	public static Map<String, Long> map = null;// 标记未读信息数
	public static String myAcatar;// 自己的头像,暂时存储
	public static String friendsAcatar;

	public static List<Boolean> mChecked;
	/**
	 * Set in the constructor, which runs before onCreate, so getContext() already returns this
	 * instance when onCreate calls DbUtils.create.
	 */
	private static Context sLastInstance = null;

	public static Context getContext() {
		return sLastInstance;
	}

	public MyApplication() {
		sLastInstance = this;
	}

	public LocationService locationService;
	public Vibrator mVibrator;

	@Override
	public void onCreate() {
		super.onCreate();

		db = DbUtils.create(getContext());

		// The chat app key has the form "<org>#<app>", with the app part taken from
		// URLHelper.easeKey.
		EMChat.getInstance().setAppkey("YOUR_ORG_NAME#" + URLHelper.easeKey);

		// 初始化项目中用到的第三方 组件
		EaseUI.getInstance().init(this);
		locationService = new LocationService(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);

		WriteLog.getInstance().init();

		initImageLoader(this);// 初始化加载图片

		// lineFilterInfo is declared without a value and would be null; resetting it here means
		// readers get an empty string on a fresh start.
		lineFilterInfo = "";
		
		EMChatManager.getInstance().setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

		initParameter();// 获取屏幕密度
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/** 初始化图片加载器 */
	public static void initImageLoader(Context context) {
		L.writeLogs(true);
		L.writeDebugLogs(true);

		// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap memory
		// but drops transparency. Images are cached both in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// LIFO order loads the most recently requested images first, such as the rows just
		// scrolled into view. MD5 file names keep disk cache names valid whatever the URL
		// contains, and the disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes.
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.MAX_PRIORITY)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.diskCacheSize(50 * 1024 * 1024); // 50 Mb
		ImageLoader.getInstance().init(config.build());
	}

	/***
	 * 获取屏幕密度
	 */
	private void initParameter() {
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// density is the screen dpi divided by 160, for example 320 / 160 = 2.0, so a dp value is
		// multiplied by it to get pixels.
		screenDensity = dm.density;
	}

}
