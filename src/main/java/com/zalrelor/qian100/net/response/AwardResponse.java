package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.Award;
import java.util.List;

public class AwardResponse extends Response {

	private List<Award> awardList;

	public List<Award> getAwardList() {
		return awardList;
	}

	public void setAwardList(List<Award> awardList) {
		this.awardList = awardList;
	}

	/**
	 * 红包总额: the sum of the amounts in awardList, 0 when there is none.
	 */
	public double totalAmount() {
		double total = 0;
		if (awardList != null) {
			for (Award award : awardList) {
				total += award.getAmount();
			}
		}
		return total;
	}
}
