/*
 * Holds the external-storage folder path for temporary images and deletes that folder with
 * everything in it.
 */
package com.talvoria.outdoor.utils;

import android.os.Environment;

import java.io.File;

/**
 * 发布动态时压缩图片的临时目录
 */
public class FileUtils {

	/** 临时图片目录 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/outdoor/formats/";

	/** 删除临时目录里的所有文件和目录本身 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		if (dir.exists() && dir.isDirectory()) {
			deleteFile(dir);
		}
	}

	private static void deleteFile(File file) {
		// Recurses into children first, since a directory must be empty to delete; for a plain
		// file listFiles returns null.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}
}
