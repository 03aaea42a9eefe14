/*
 * Measures and clears the app's internal and external cache folders; the external one is only used
 * while storage is mounted. Sizes are summed recursively and formatted as B, KB, MB or GB.
 * Clearing deletes everything inside both folders but keeps the folders.
 */
package com.talvoria.outdoor.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小和清除缓存：应用内部缓存目录和外部缓存目录（图片缓存也在这里）
 */
public class DataCleanManager {

	/** 缓存总大小，如 "1.25MB" */
	public static String getTotalCacheSize(Context context) throws Exception {
		long cacheSize = getFolderSize(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// getExternalCacheDir can return null, which getFolderSize counts as 0.
			cacheSize += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(cacheSize);
	}

	/** 清除内部和外部缓存 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/** 删除目录里的内容，目录本身保留 */
	private static void deleteDir(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Contents go first, since File.delete fails on a non-empty directory.
				deleteDir(child);
			}
			child.delete();
		}
	}

	private static long getFolderSize(File file) {
		long size = 0;
		if (file == null) {
			return 0;
		}
		File[] fileList = file.listFiles();
		if (fileList == null) {
			// listFiles returns null for a plain file or an unreadable directory.
			return file.isFile() ? file.length() : 0;
		}
		for (File f : fileList) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	/** 字节数显示成 B、KB、MB、GB */
	private static String getFormatSize(double size) {
		// Example: 1,310,720 bytes is 1280 KB, which is 1.25 MB, so "1.25MB" is returned; 512
		// bytes gives "512B".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return (long) size + "B";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
