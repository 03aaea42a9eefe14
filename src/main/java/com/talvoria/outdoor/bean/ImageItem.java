/*
 * A serializable image entry with an id and two paths; isSelected starts as false.
 */
package com.talvoria.outdoor.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected=false;
}
