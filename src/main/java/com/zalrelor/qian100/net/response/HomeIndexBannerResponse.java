/*
 * Response subclass carrying bannerList, a list of HomeIndexBannerInfo entries, with plain
 * accessors; the getter returns null if the list was never set.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.HomeIndexBannerInfo;

import java.util.List;

public class HomeIndexBannerResponse extends Response {

    private List<HomeIndexBannerInfo> bannerList;

    public List<HomeIndexBannerInfo> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<HomeIndexBannerInfo> bannerList) {
        this.bannerList = bannerList;
    }
}
