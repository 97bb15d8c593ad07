/*
 * Bundles a list of HomeGuardBaoInfo and a list of LoanIntro with three per-kind counts and three
 * paging numbers on top of Response. Each accessor stores or returns its field as given. No
 * copying, checks or derived values happen here. The counts and paging fields are independent of
 * each other, and nothing in this class ties recordtotal to the sizes of the lists.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.HomeGuardBaoInfo;
import com.zalrelor.qian100.net.response.entity.LoanIntro;

import java.util.List;

public class ProductListResponse extends Response {
	private List<HomeGuardBaoInfo> guardBaoInfo;//理财产品列表
	private List<LoanIntro> loans;
	private int xmCount;//新手
	private int dqCount;//定期
	private int zrCount;//转让
	/**
	 * The paging numbers default to 0 when never set, and no code here checks that page and
	 * pagesize agree with recordtotal.
	 */
	private int pagesize;//当前页面显示多少条记录
	private int page;//当前第几页
	private int recordtotal;//总记录条数

	public List<HomeGuardBaoInfo> getGuardBaoInfo() {
		return guardBaoInfo;
	}

	public void setGuardBaoInfo(List<HomeGuardBaoInfo> guardBaoInfo) {
		this.guardBaoInfo = guardBaoInfo;
	}

	public List<LoanIntro> getLoans() {
		return loans;
	}

	public void setLoans(List<LoanIntro> loans) {
		this.loans = loans;
	}

	public int getXmCount() {
		return xmCount;
	}

	public void setXmCount(int xmCount) {
		this.xmCount = xmCount;
	}

	public int getDqCount() {
		return dqCount;
	}

	public void setDqCount(int dqCount) {
		this.dqCount = dqCount;
	}

	public int getZrCount() {
		return zrCount;
	}

	public void setZrCount(int zrCount) {
		this.zrCount = zrCount;
	}

	public int getPagesize() {
		return pagesize;
	}

	public void setPagesize(int pagesize) {
		this.pagesize = pagesize;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRecordtotal() {
		return recordtotal;
	}

	public void setRecordtotal(int recordtotal) {
		this.recordtotal = recordtotal;
	}

}
