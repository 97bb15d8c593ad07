/*
 * Stand-in for the LianLian pay SDK's PayOrder (the order handed to the payment), which no
 * registry serves. Only the setters the app calls; the values are kept by field name, in name
 * order, for BaseHelper to sort and serialise.
 */
package com.yintong.pay.utils;

import java.util.Map;
import java.util.TreeMap;

public class PayOrder {

	private final Map<String, String> params = new TreeMap<String, String>();

	Map<String, String> params() {
		return params;
	}

	private void put(String name, String value) {
		params.put(name, value);
	}

	public void setBusi_partner(String value) { put("busi_partner", value); }

	public void setNo_order(String value) { put("no_order", value); }

	public void setDt_order(String value) { put("dt_order", value); }

	public void setName_goods(String value) { put("name_goods", value); }

	public void setNotify_url(String value) { put("notify_url", value); }

	public void setSign_type(String value) { put("sign_type", value); }

	public void setValid_order(String value) { put("valid_order", value); }

	public void setUser_id(String value) { put("user_id", value); }

	public void setId_no(String value) { put("id_no", value); }

	public void setAcct_name(String value) { put("acct_name", value); }

	public void setMoney_order(String value) { put("money_order", value); }

	public void setCard_no(String value) { put("card_no", value); }

	public void setNo_agree(String value) { put("no_agree", value); }

	public void setRisk_item(String value) { put("risk_item", value); }

	public void setInfo_order(String value) { put("info_order", value); }

	public void setOid_partner(String value) { put("oid_partner", value); }

	public void setSign(String value) { put("sign", value); }
}
