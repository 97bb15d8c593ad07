/*
 * Serializable holder for a password-reset request: an ID number, a mobile number, a verification
 * code, and a new password with its confirmation, all Strings set and read through plain accessors
 * with no checks.
 */
package com.zalrelor.qian100.model;

import java.io.Serializable;

public class ResetPwdModel implements Serializable {
	private String IDNumber;  //身份证号
    private String mobile;    //手机号码
    private String Code;      //验证码
    private String enPwd;     //新密码
    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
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

    /**
     * Declared after its accessors and null until setEnConfirmPwd runs; nothing in this class
     * compares it with enPwd.
     */
    private String enConfirmPwd; //确认新密码
}
