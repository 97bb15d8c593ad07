/*
 * Response subclass for configuration values: an image URL and link, a NewLoanNum count, an
 * androidAddr string, a transferRate double and a ListNews object, each stored and returned as
 * given.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.ListNews;

public class ConfigResponse extends Response {

    private String ImageURL;

    private String ImageLink;

    /**
     * An int, so it reads 0 when never set.
     */
    private int NewLoanNum;

    private String androidAddr;

    /**
     * A double that stays 0.0 until set; this class does no rounding or range check on it.
     */
    private double transferRate;  //债权、P2P

    private ListNews listNews;// 新闻

    public String getImageURL() {
        return ImageURL;
    }

    public void setImageURL(String imageURL) {
        ImageURL = imageURL;
    }

    public String getImageLink() {
        return ImageLink;
    }

    public void setImageLink(String imageLink) {
        ImageLink = imageLink;
    }

    public int getNewLoanNum() {
        return NewLoanNum;
    }

    public void setNewLoanNum(int newLoanNum) {
        NewLoanNum = newLoanNum;
    }

    public String getAndroidAddr() {
        return androidAddr;
    }

    public void setAndroidAddr(String androidAddr) {
        this.androidAddr = androidAddr;
    }

    public double getTransferRate() {
        return transferRate;
    }

    public void setTransferRate(double transferRate) {
        this.transferRate = transferRate;
    }

    public ListNews getListNews() {
        return listNews;
    }

    public void setListNews(ListNews listNews) {
        this.listNews = listNews;
    }
}
