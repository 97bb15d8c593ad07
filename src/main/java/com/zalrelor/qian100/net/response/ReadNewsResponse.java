/*
 * Holds a single ListNews in the field news, read and written through getListNews and setListNews.
 */
package com.zalrelor.qian100.net.response;

import com.zalrelor.qian100.net.response.entity.ListNews;

public class ReadNewsResponse extends Response {

	private ListNews news;

	public ListNews getListNews() {
		return news;
	}

	public void setListNews(ListNews news) {
		this.news = news;
	}
}
