/*
 * Gathers fields for three separate uses in one object: a bank card entry, an SMS send result, and
 * a quick-payment order with its signing and payer data, each marked off by section comments. Each
 * field has only a plain setter and getter with no checks, so one group can be filled while the
 * others stay null or zero. All values are Strings except the ints Result and idType. Through
 * BaseEntity the class is Serializable.
 */
package com.zalrelor.qian100.net.response.entity;

public class InfoEntity extends BaseEntity {
	
	//-------------------银行卡列表--------------------
	
	private String bank_code;//--银行编号--
	private String bank_name;//--名称--	
	private String card_type;//--类型--
	
	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	

	public String getBank_code() {
		return bank_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getCard_type() {
		return card_type;
	}
	
	
	//-----------银行卡列表END---------------------

	//--------------发送短信--------------------

	private String ret_code;//--验证短信--

	/**
	 * ret_code and ret_msg carry the same section label but are separate Strings, each set on its
	 * own.
	 */
	private String ret_msg;//--验证短信--
	
	/**
	 * Result is an int with a capitalised name, so setResult assigns it by bare name, and it reads
	 * 0 until set.
	 */
	private int Result;
	
	
	public void setRet_code(String ret_code) {
		this.ret_code = ret_code;
	}

	public void setRet_msg(String ret_msg) {
		this.ret_msg = ret_msg;
	}
	
	public void setResult(int result) {
		Result = result;
	}
	
	

	public String getRet_code() {
		return ret_code;
	}

	public String getRet_msg() {
		return ret_msg;
	}
	
	public int getResult() {
		return Result;
	}
	//--------------发送短信END--------------------
	
	
	//-----------快捷支付----------------------------
	
	/**
	 * 签名,验证签名时排除该参数
	 */
	private String sign;
	/**
	 * 签名方式,固定值 09:MD5
	 */
	private String sign_type;

	/** 商户内部用户id */
	private String oidParner;

	/** 商户号 */
	private String busiPartner;

	/** 商户订单号,银通生成 */
	private String orderNo;

	/** 商户订单时间 */
	private String orderDT;

	/** 商品名称 */
	private String goodsName;

	/** 商品备注 */
	private String orderInfo;

	/** 交易金额 */
	private String orderMoney;

	/** 异步通知地址 */
	private String notifyUrl;

	/** 订单有效期 */
	private String validOrder;

	/** 风险控制数据 */
	private String riskItem;

	/** 商户内部用户id或商户用户名(非手机号码、邮箱等) */
	private String userId;

	/** 强制选择的银行 */
	private String forceBank;

	/** 账户人证件类型标识 1:身份证 */
	private int idType;

	/** 账户人证件号 */
	private String idNo;

	/** 真实姓名 */
	private String acctName;

	/**
	 * 信用卡写信用卡号 借记卡写借记卡号 如果为空则使用卡类型判断是借记卡还是信用卡 默认是借记卡
	 */
	private String cardNo;

	/**
	 * agreeNo is stored and returned as given, with no link to cardNo or the other order fields.
	 */
	private String agreeNo ;
	
	/**
	 * 分享内容
	 */
	private String shareingData ;

	/**
	 * The payment-section setters store values as given; this class never computes sign from the
	 * other fields or checks it.
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setOidParner(String oidParner) {
		this.oidParner = oidParner;
	}

	public void setBusiPartner(String busiPartner) {
		this.busiPartner = busiPartner;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderDT(String orderDT) {
		this.orderDT = orderDT;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	/**
	 * orderMoney is a String, so the amount keeps whatever text and format it was set with; no
	 * rounding or parsing happens here.
	 */
	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setValidOrder(String validOrder) {
		this.validOrder = validOrder;
	}

	public void setRiskItem(String riskItem) {
		this.riskItem = riskItem;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setForceBank(String forceBank) {
		this.forceBank = forceBank;
	}

	/**
	 * idType is the only int in the payment group, so unlike the String fields it reads 0, not
	 * null, before it is set.
	 */
	public void setIdType(int idType) {
		this.idType = idType;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public void setAcctName(String acctName) {
		this.acctName = acctName;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	

	public void setAgreeNo(String agreeNo) {
		this.agreeNo = agreeNo;
	}
	
	public void setShareingData(String shareingData) {
		this.shareingData = shareingData;
	}

	public String getSign() {
		return sign;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getOidParner() {
		return oidParner;
	}

	public String getBusiPartner() {
		return busiPartner;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getOrderDT() {
		return orderDT;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getValidOrder() {
		return validOrder;
	}

	public String getRiskItem() {
		return riskItem;
	}

	public String getUserId() {
		return userId;
	}

	public String getForceBank() {
		return forceBank;
	}

	public int getIdType() {
		return idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getAcctName() {
		return acctName;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getAgreeNo() {
		return agreeNo;
	}
	
	/**
	 * shareingData sits with the payment fields but is read and written on its own, like every
	 * other field here.
	 */
	public String getShareingData() {
		return shareingData;
	}
}
