/*
 * Collects every field of an online payment request as a string, one per upper-case field.
 * Amounts, dates, urls and the MAC are all plain text, so any formatting is left to whoever fills
 * in the object.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * The fields posted to the online payment page, under these names.
 */
public class OnlinePaymentReq extends BaseEntity {

	/**
	 * These names must stay in upper case: the class comment says the post uses them as keys, so
	 * renaming a field would change what is sent.
	 */
	private String MERCHANTID;
	private String ORDERSEQ;
	private String ORDERREQTRANSEQ;
	private String ORDERDATE;
	/**
	 * The three amount fields are set independently, and nothing here enforces any relation
	 * between them.
	 */
	private String ORDERAMOUNT;
	private String PRODUCTAMOUNT;
	private String ATTACHAMOUNT;
	private String CURTYPE;
	private String ENCODETYPE;
	private String MERCHANTURL;
	private String BACKMERCHANTURL;
	private String BUSICODE;
	private String PRODUCTID;
	private String PRODUCTDESC;
	private String MAC;

	public String getMERCHANTID() {
		return MERCHANTID;
	}

	/**
	 * Each setter takes a lower-case parameter and assigns it to the upper-case field without
	 * "this.". This works because Java names are case-sensitive, so the two names never clash.
	 */
	public void setMERCHANTID(String merchantid) {
		MERCHANTID = merchantid;
	}

	public String getORDERSEQ() {
		return ORDERSEQ;
	}

	public void setORDERSEQ(String orderseq) {
		ORDERSEQ = orderseq;
	}

	public String getORDERREQTRANSEQ() {
		return ORDERREQTRANSEQ;
	}

	public void setORDERREQTRANSEQ(String orderreqtranseq) {
		ORDERREQTRANSEQ = orderreqtranseq;
	}

	public String getORDERDATE() {
		return ORDERDATE;
	}

	public void setORDERDATE(String orderdate) {
		ORDERDATE = orderdate;
	}

	public String getORDERAMOUNT() {
		return ORDERAMOUNT;
	}

	public void setORDERAMOUNT(String orderamount) {
		ORDERAMOUNT = orderamount;
	}

	public String getPRODUCTAMOUNT() {
		return PRODUCTAMOUNT;
	}

	public void setPRODUCTAMOUNT(String productamount) {
		PRODUCTAMOUNT = productamount;
	}

	public String getATTACHAMOUNT() {
		return ATTACHAMOUNT;
	}

	public void setATTACHAMOUNT(String attachamount) {
		ATTACHAMOUNT = attachamount;
	}

	public String getCURTYPE() {
		return CURTYPE;
	}

	public void setCURTYPE(String curtype) {
		CURTYPE = curtype;
	}

	public String getENCODETYPE() {
		return ENCODETYPE;
	}

	public void setENCODETYPE(String encodetype) {
		ENCODETYPE = encodetype;
	}

	public String getMERCHANTURL() {
		return MERCHANTURL;
	}

	public void setMERCHANTURL(String merchanturl) {
		MERCHANTURL = merchanturl;
	}

	public String getBACKMERCHANTURL() {
		return BACKMERCHANTURL;
	}

	public void setBACKMERCHANTURL(String backmerchanturl) {
		BACKMERCHANTURL = backmerchanturl;
	}

	public String getBUSICODE() {
		return BUSICODE;
	}

	public void setBUSICODE(String busicode) {
		BUSICODE = busicode;
	}

	public String getPRODUCTID() {
		return PRODUCTID;
	}

	public void setPRODUCTID(String productid) {
		PRODUCTID = productid;
	}

	public String getPRODUCTDESC() {
		return PRODUCTDESC;
	}

	public void setPRODUCTDESC(String productdesc) {
		PRODUCTDESC = productdesc;
	}

	public String getMAC() {
		return MAC;
	}

	public void setMAC(String mac) {
		MAC = mac;
	}
}
