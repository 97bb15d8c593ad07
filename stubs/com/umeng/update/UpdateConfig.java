/*
 * Stand-in for the Umeng update SDK's UpdateConfig, which no registry serves. The debug switch
 * has nothing to switch here.
 */
package com.umeng.update;

public class UpdateConfig {

	public static void setDebug(boolean isDebug) {
	}
}
