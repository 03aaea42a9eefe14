/*
 * Holds map-related constants: a table of five weights and three coordinate-type name strings.
 */
package com.talvoria.outdoor.service;

public class Utils {
	/**
	 * 与地图相关的常量定义
	 *
	 */
	public static float[] EARTH_WEIGHT = {
		0.1f,
		0.2f,
		0.4f,
		0.6f,
		0.8f
	};
	
	public static final String CoorType_BD09LL = "bd09ll";
	public static final String CoorType_BD09MC = "bd09";
	public static final String CoorType_GCJ02 = "gcj02";
}
