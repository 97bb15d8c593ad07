/*
 * Response subclass carrying bonus points, a Reward int, a reward rate, an activity id and a loan
 * type, plus isReward, which reads Reward as a flag.
 */
package com.zalrelor.qian100.net.response;

/**
 * 标的详情
 */
public class BidLoanResponse extends Response{

    private int bonusScore;     //**获赠积分

    private int Reward;          //红包

    private float RewardRate;   //奖励利率

    private int activityId;

    private int loanType;

    public int getLoanType() {
        return loanType;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public int getBonusScore() {
        return bonusScore;
    }

    public void setBonusScore(int bonusScore) {
        this.bonusScore = bonusScore;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getReward() {
        return Reward;
    }

    public void setReward(int reward) {
        Reward = reward;
    }

    public float getRewardRate() {
        return RewardRate;
    }

    public void setRewardRate(float rewardRate) {
        RewardRate = rewardRate;
    }

    /**
     * True only when Reward is exactly 1, so a Reward of 0, 2 or 5 all give false.
     */
    public boolean isReward(){
        return 1 == Reward;
    }
}
