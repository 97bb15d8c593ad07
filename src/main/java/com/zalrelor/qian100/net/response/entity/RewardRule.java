/*
 * Describes one day's reward: a day number, a title, a reward percentage parsed from text, and a
 * reward type. Callers can set the today, before and after flags themselves. They can also call
 * isToday(String), which works out from a start date whether this rule's day is the current date.
 * The two isToday methods are independent, and the computed one never writes the stored flag.
 */
package com.zalrelor.qian100.net.response.entity;

import com.zalrelor.qian100.util.StringUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * 奖励规则
 */
public class RewardRule extends BaseEntity {
    //当前第几天
    private int id;
    //标题
    private String title;
    //奖励比例
    private double percent;
    //奖励类型
    private int rewardType;
    //今日，截至今日，未到今日
    private boolean isToday, isBefore, isAfter;


    /**
     * percent arrives as text. getDouble turns null, empty or the literal "null" into 0, and any
     * other non-numeric text makes Double.parseDouble throw NumberFormatException.
     */
    public RewardRule(int id, String title, String percent, int rewardType) {
        this.id = id;
        this.title = title;
        this.percent = getDouble(percent);
        this.rewardType = rewardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * Builds the day label from id; for example, id 3 gives 第3天.
     */
    public String getText() {
        return "第" + id + "天";
    }

    /**
     * 是否当天
     *
     * @param first 开始日期
     */
    public boolean isToday(String first) {
        // With no start date there is nothing to count from, so the answer is false.
        if (null == first || "".equals(first)) {
            return false;
        }
        Date date = StringUtils.str2Date(first);

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(date);
        // Day 1 is the start date itself, so the offset is id - 1. With id 3 and a start on the
        // 10th this lands on the 12th, and Calendar rolls over month ends.
        mCalendar.add(Calendar.DAY_OF_MONTH, id - 1);

        // Both dates are compared as strings from StringUtils.date2Str, so the result depends only
        // on what that format keeps.
        return StringUtils.date2Str(Calendar.getInstance().getTime()).equals(StringUtils.date2Str(mCalendar.getTime()));
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isBefore() {
        return isBefore;
    }

    public boolean isAfter() {
        return isAfter;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public void setBefore(boolean before) {
        isBefore = before;
    }

    public void setAfter(boolean after) {
        isAfter = after;
    }


    private double getDouble(String val) {
        return (null == val || "".equals(val) || "null".equals(val)) ? 0 : Double.parseDouble(val);
    }
}
