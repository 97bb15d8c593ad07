/*
 * Carries one trading record: the amount, a remark, the paying and receiving member IDs with each
 * side's balance after the trade, a type string, the creation time, a related ID, a status and a
 * part-repayment marker. It only stores and returns these values and does no checking or
 * conversion. Fields use capitalised names, and the accessors map to them one to one.
 */
package com.zalrelor.qian100.net.response.entity;

public class TradingRecordInfo extends BaseEntity {
    //ID
    private int Id;
    //金额
    private double Amount;
    //备注
    private String Remark;
    //收入人ID
    private int IncomeMemberId;
    //支出人ID
    private int PayMemberId;
    //交易类型
    private String Type;
    //时间
    private String CreateTime;
    //收入人交易后余额
    private double IncomeMemberMoney;
    //支出人交易后余额
    private double PayMemberMoney;
    //关联Id
    private int RelationId;
    //交易状态
    public int Status;
    //是否部分还款
    public int IsPart;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getIncomeMemberId() {
        return IncomeMemberId;
    }

    public void setIncomeMemberId(int incomeMemberId) {
        IncomeMemberId = incomeMemberId;
    }

    /**
     * Type is kept as free text rather than a number, so callers compare it as a string.
     */
    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public int getPayMemberId() {
        return PayMemberId;
    }

    public void setPayMemberId(int payMemberId) {
        PayMemberId = payMemberId;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public double getIncomeMemberMoney() {
        return IncomeMemberMoney;
    }

    public void setIncomeMemberMoney(double incomeMemberMoney) {
        IncomeMemberMoney = incomeMemberMoney;
    }

    public double getPayMemberMoney() {
        return PayMemberMoney;
    }

    public void setPayMemberMoney(double payMemberMoney) {
        PayMemberMoney = payMemberMoney;
    }

    public int getRelationId() {
        return RelationId;
    }

    public void setRelationId(int relationId) {
        RelationId = relationId;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    /**
     * IsPart is an int, not a boolean, and the class attaches no meaning to any particular value.
     */
    public int getIsPart() {
        return IsPart;
    }

    public void setIsPart(int isPart) {
        IsPart = isPart;
    }
}
