/*
 * Sets up the shared image loader and its default display options. initImageLoader uses the given
 * loader or the global instance and configures it once, with an unlimited disk cache in a folder
 * named by cacheDirName. bmp is a static list of bitmaps shared by every screen that reads it.
 */
package com.talvoria.outdoor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.talvoria.outdoor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具：图片加载器和发布时选中的图片
 */
public class Bimp {

	/** 发布动态时选中的图片 */
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	/**
	 * 返回可用的图片加载器。还没初始化时按 cacheDirName 建磁盘缓存目录并初始化
	 */
	public static ImageLoader initImageLoader(Context context, ImageLoader imageLoader, String cacheDirName) {
		ImageLoader loader = imageLoader != null ? imageLoader : ImageLoader.getInstance();
		// Configured only once. Later calls with a different cacheDirName do not move the cache.
		if (!loader.isInited()) {
			// Uses the application context, so the configuration holds that rather than the
			// calling Activity.
			File cacheDir = StorageUtils.getOwnCacheDirectory(context.getApplicationContext(), cacheDirName);
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCache(new UnlimitedDiskCache(cacheDir))
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.defaultDisplayImageOptions(getImgageOptions())
					.build();
			loader.init(config);
		}
		return loader;
	}

	/** 列表图片的显示参数：加载中、失败时的默认图，内存和磁盘缓存 */
	public static DisplayImageOptions getImgageOptions() {
		// Builds a new options object on every call. RGB_565 stores 2 bytes per pixel instead of 4
		// for ARGB_8888, with no alpha channel.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_default_load)
				.showImageForEmptyUri(R.drawable.img_default)
				.showImageOnFail(R.drawable.img_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
