/*
 * Describes one share post in a list: its id, title, detail, time, location and images, a winner
 * id, name and icon, counts of comments and praises, and a praise flag. All values pass through
 * plain accessors unchanged.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;
import java.util.List;

public class ShareListEntity extends BaseEntity {

	private int shareId;
	private String title;
	private String detail;
	private String shareTime;
	private String location;
	/**
	 * Holds ShareUploadUrl items, whereas IndexShare holds ShareImgEntity items in its imageList,
	 * so the two image lists are not interchangeable.
	 */
	private List<ShareUploadUrl> imageList;
	private String winnerId;
	private String winnerName;
	private String winnerIcon;
	private int commentNum;
	/**
	 * praiseNum and praise are separate fields, and neither setter touches the other. A caller
	 * that flips praise to true must also move the count itself, for example from 12 to 13.
	 */
	private int praiseNum;
	private boolean praise; // 当前用户已赞

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public List<ShareUploadUrl> getImageList() {
		return imageList;
	}

	public void setImageList(List<ShareUploadUrl> imageList) {
		this.imageList = imageList;
	}

	public String getWinnerId() {
		return winnerId;
	}

	public void setWinnerId(String winnerId) {
		this.winnerId = winnerId;
	}

	public String getWinnerName() {
		return winnerName;
	}

	public void setWinnerName(String winnerName) {
		this.winnerName = winnerName;
	}

	public String getWinnerIcon() {
		return winnerIcon;
	}

	public void setWinnerIcon(String winnerIcon) {
		this.winnerIcon = winnerIcon;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}
}
