/*
 * Groups four independent lists on top of Response: HomeGuardBaoInfo entries, banner entries,
 * VisitorIndexInfo items and LoanIntro entries. Each pair of accessors stores or returns its list
 * reference directly. A list is null until its setter runs, and changes made through a returned
 * list affect this object.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.HomeGuardBaoInfo;
import com.zalrelor.qian100.net.response.entity.HomeIndexBannerInfo;
import com.zalrelor.qian100.net.response.entity.LoanIntro;
import com.zalrelor.qian100.net.response.entity.VisitorIndexInfo;

import java.util.List;

public class VisitorIndexResponse extends Response {

	/**
	 * This list has the same element type as the guardBaoInfo list in ProductListResponse, so both
	 * responses carry that data in one shape.
	 */
	private List<HomeGuardBaoInfo> guardBaoInfo;
	private List<HomeIndexBannerInfo> bannerList;//轮播图
	private List<VisitorIndexInfo> financialBus;// 理财服务
	private List<LoanIntro> loanList;//借款服务
	
	public List<HomeGuardBaoInfo> getGuardBaoInfo() {
		return guardBaoInfo;
	}

	public void setGuardBaoInfo(List<HomeGuardBaoInfo> guardBaoInfo) {
		this.guardBaoInfo = guardBaoInfo;
	}

	public List<HomeIndexBannerInfo> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<HomeIndexBannerInfo> bannerList) {
		this.bannerList = bannerList;
	}

	public List<VisitorIndexInfo> getFinancialBus() {
		return financialBus;
	}

	public void setFinancialBus(List<VisitorIndexInfo> financialBus) {
		this.financialBus = financialBus;
	}

	public List<LoanIntro> getLoanList() {
		return loanList;
	}

	public void setLoanList(List<LoanIntro> loanList) {
		this.loanList = loanList;
	}
}
