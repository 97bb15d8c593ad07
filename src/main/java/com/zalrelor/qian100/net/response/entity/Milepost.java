/*
 * Holds one milestone entry's title and time as Strings, read back exactly as set; the time is
 * never parsed here.
 */
package com.zalrelor.qian100.net.response.entity;

public class Milepost extends BaseEntity {
	private String milestoneTitle;// 标题
	private String milestoneTime;// 时间

	public String getMilestoneTitle() {
		return milestoneTitle;
	}

	public void setMilestoneTitle(String milestoneTitle) {
		this.milestoneTitle = milestoneTitle;
	}

	public String getMilestoneTime() {
		return milestoneTime;
	}

	public void setMilestoneTime(String milestoneTime) {
		this.milestoneTime = milestoneTime;
	}

}
