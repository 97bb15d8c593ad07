/*
 * Stand-in for the Umeng social SDK's SocializeEntity (what was shared, handed back with a share
 * result), which no registry serves. The app only passes it through; it holds the share
 * service's name, content and image.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;
	private final String shareContent;
	private final String shareImage;

	public SocializeEntity(String descriptor, String shareContent, String shareImage) {
		this.descriptor = descriptor;
		this.shareContent = shareContent;
		this.shareImage = shareImage;
	}
}
