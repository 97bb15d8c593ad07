/*
 * Plain data holder for an activity entry with a String app value, an int activity id and an int
 * needLogin value; unlike the replies around it, it does not extend Response.
 */
package com.zalrelor.qian100.net.response;

public class ActivitiesInfos {

    /**
     * APP下载激活
     */
    private String app;

    /**
     * 活动id
     */
    private int activeId;

    /**
     * Kept as an int, not a boolean, and this class gives no meaning to any particular value.
     */
    private int needLogin;
    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public int getActiveId() {
        return activeId;
    }

    public void setActiveId(int activeId) {
        this.activeId = activeId;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }
}
