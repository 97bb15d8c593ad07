/*
 * Groups a count of completed milestones with the list of Milepost entries, both stored as given.
 */
package com.zalrelor.qian100.net.response.entity;

import java.util.List;

public class Mileage extends BaseEntity {

	/**
	 * Set independently of the list, so nothing here makes it equal milestoneList.size().
	 */
	private int milestoneProgress;// 里程碑进度(完成的数量)

	private List<Milepost> milestoneList;// 标题(进度)列表

	public int getMilestoneProgress() {
		return milestoneProgress;
	}

	public void setMilestoneProgress(int milestoneProgress) {
		this.milestoneProgress = milestoneProgress;
	}

	/**
	 * Returns the stored list object itself, so changes a caller makes to it show up in this
	 * entity; the result is null until the setter is called.
	 */
	public List<Milepost> getMilestoneList() {
		return milestoneList;
	}

	public void setMilestoneList(List<Milepost> milestoneList) {
		this.milestoneList = milestoneList;
	}

}
