/*
 * Groups four independent lists on top of CloudResponse: IndexBanner, IndexRecommond, IndexHot and
 * IndexShare entries. Each getter returns the stored reference, or null until its setter runs, and
 * no code here relates one list to another.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.IndexBanner;
import com.zalrelor.qian100.net.response.cloudshop.entity.IndexHot;
import com.zalrelor.qian100.net.response.cloudshop.entity.IndexRecommond;
import com.zalrelor.qian100.net.response.cloudshop.entity.IndexShare;

import java.util.List;

public class CloudIndexResponse extends CloudResponse {

	private List<IndexBanner> bannerList;
	/**
	 * The element type is spelled IndexRecommond while the field and accessors spell
	 * recommendList, so a search for one spelling misses the other.
	 */
	private List<IndexRecommond> recommendList;
	private List<IndexHot> hotList;
	private List<IndexShare> shareList;

	public List<IndexBanner> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<IndexBanner> bannerList) {
		this.bannerList = bannerList;
	}

	public List<IndexRecommond> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(List<IndexRecommond> recommendList) {
		this.recommendList = recommendList;
	}

	public List<IndexHot> getHotList() {
		return hotList;
	}

	public void setHotList(List<IndexHot> hotList) {
		this.hotList = hotList;
	}

	public List<IndexShare> getShareList() {
		return shareList;
	}

	public void setShareList(List<IndexShare> shareList) {
		this.shareList = shareList;
	}
}
