/*
 * Stand-in for the Umeng update SDK's UpdateResponse (the description of a newer version), which
 * no registry serves. Only the fields the app reads.
 */
package com.umeng.update;

public class UpdateResponse {
	/** 新版本号 */
	public String version;
	/** 更新说明 */
	public String updateLog;
}
