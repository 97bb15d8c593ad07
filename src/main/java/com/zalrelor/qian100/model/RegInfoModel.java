/*
 * Collects what the registration form gathers so it can travel between screens as one Serializable
 * object; each property is a plain getter and setter pair with no checks.
 */
package com.zalrelor.qian100.model;

import java.io.Serializable;

/**
 * Form data for a registration. enPwd and enConfirmPwd are the escaped passwords that
 * Business.register sends, pwd the plain one used to log in afterwards.
 */
public class RegInfoModel implements Serializable {

	/**
	 * String fields stay null until their setter runs; nothing here checks the format or that the
	 * two escaped passwords match.
	 */
	private String mobile;
	private String code; // 验证码
	private String enPwd;
	private String enConfirmPwd;
	private String pwd;
	private String username;
	private int refType; // 推荐人类型
	private String referrer; // 推荐人
	/**
	 * regTypeId and refType are ints that stay 0 until set, so a 0 cannot be told apart from a
	 * value never set.
	 */
	private int regTypeId;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getEnPwd() {
		return enPwd;
	}

	public void setEnPwd(String enPwd) {
		this.enPwd = enPwd;
	}

	public String getEnConfirmPwd() {
		return enConfirmPwd;
	}

	public void setEnConfirmPwd(String enConfirmPwd) {
		this.enConfirmPwd = enConfirmPwd;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getRefType() {
		return refType;
	}

	public void setRefType(int refType) {
		this.refType = refType;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public int getRegTypeId() {
		return regTypeId;
	}

	public void setRegTypeId(int regTypeId) {
		this.regTypeId = regTypeId;
	}
}
