package com.photoselector.model;

import java.io.Serializable;

/**
 * 一张选中的图片：设备上原图的路径。PhotoSelectorActivity returns a list of these under "photos".
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
