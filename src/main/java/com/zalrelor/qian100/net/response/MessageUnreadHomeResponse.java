/*
 * Response subclass carrying the unread count as a String, unreadNewsNum, so it needs parsing
 * before numeric use.
 */
package com.zalrelor.qian100.net.response;

public class MessageUnreadHomeResponse extends Response {

    private String unreadNewsNum;

    public String getUnreadNewsNum() {
        return unreadNewsNum;
    }

    public void setUnreadNewsNum(String unreadNewsNum) {
        this.unreadNewsNum = unreadNewsNum;
    }
}
