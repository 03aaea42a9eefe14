/*
 * Groups ImageItems under a bucketName; count starts at 0 and is not kept in step with imageList.
 */
package com.talvoria.outdoor.bean;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
