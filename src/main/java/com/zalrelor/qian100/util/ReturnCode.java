/*
 * Maps display names to fixed code strings by exact comparison, with separate methods for province
 * names, bank names and identity document types. Every method returns an empty string for a name
 * it doesn't know and throws NullPointerException on a null argument, since equals is called on
 * it. The branches are checked in order and the first equal name wins.
 */
package com.zalrelor.qian100.util;

public class ReturnCode {
	// 返回 省份代码
	public static String getAddressCode(String addressName) {
		// Names are matched without any suffix, so 北京 gives "110000" while 北京市 falls through to
		// "".
		String addrCode = "";
		if (addressName.equals("北京")) {
			addrCode = "110000";
		} else if (addressName.equals("天津")) {
			addrCode = "120000";
		} else if (addressName.equals("河北")) {
			addrCode = "130000";
		} else if (addressName.equals("山西")) {
			addrCode = "140000";
		} else if (addressName.equals("内蒙古")) {
			addrCode = "150000";
		} else if (addressName.equals("辽宁")) {
			addrCode = "210000";
		} else if (addressName.equals("吉林")) {
			addrCode = "220000";
		} else if (addressName.equals("黑龙江")) {
			addrCode = "230000";
		} else if (addressName.equals("上海")) {
			addrCode = "310000";
		} else if (addressName.equals("江苏")) {
			addrCode = "320000";
		} else if (addressName.equals("浙江")) {
			addrCode = "330000";
		} else if (addressName.equals("安徽")) {
			addrCode = "340000";
		} else if (addressName.equals("福建")) {
			addrCode = "350000";
		} else if (addressName.equals("江西")) {
			addrCode = "360000";
		} else if (addressName.equals("山东")) {
			addrCode = "370000";
		} else if (addressName.equals("河南")) {
			addrCode = "410000";
		} else if (addressName.equals("湖北")) {
			addrCode = "420000";
		} else if (addressName.equals("湖南")) {
			addrCode = "430000";
		} else if (addressName.equals("广东")) {
			addrCode = "440000";
		} else if (addressName.equals("广西")) {
			addrCode = "450000";
		} else if (addressName.equals("海南")) {
			addrCode = "460000";
		} else if (addressName.equals("重庆")) {
			addrCode = "500000";
		} else if (addressName.equals("四川")) {
			addrCode = "510000";
		} else if (addressName.equals("贵州")) {
			addrCode = "520000";
		} else if (addressName.equals("云南")) {
			addrCode = "530000";
		} else if (addressName.equals("西藏")) {
			addrCode = "540000";
		} else if (addressName.equals("陕西")) {
			addrCode = "610000";
		} else if (addressName.equals("甘肃")) {
			addrCode = "620000";
		} else if (addressName.equals("青海")) {
			addrCode = "630000";
		} else if (addressName.equals("宁夏")) {
			addrCode = "640000";
		} else if (addressName.equals("新疆")) {
			addrCode = "650000";
		} else if (addressName.equals("台湾")) {
			addrCode = "710000";
		} else if (addressName.equals("香港")) {
			addrCode = "810000";
		} else if (addressName.equals("澳门")) {
			addrCode = "820000";
		}
		// Matching is case- and whitespace-sensitive; a name with leading or trailing spaces
		// returns the empty string.
		return addrCode;
	}
	// 返回 银行代码
	public static String getBankCode(String bankName)
	{
		// Matches full bank names only; a short form or an unlisted bank returns "".
		String bankcode="";
		if(bankName.equals("中国工商银行"))
		{
			bankcode="866200";
		}
		else if(bankName.equals("中国银行"))
		{
			bankcode="866100";
		}
		else if(bankName.equals("招商银行"))
		{
			bankcode="866900";
		}
		else if(bankName.equals("中信银行"))
		{
			bankcode="867400";
		}
		else if(bankName.equals("兴业银行"))
		{
			bankcode="867600";
		}
		else if(bankName.equals("平安银行"))
		{
			bankcode="865700";
		}
		else if(bankName.equals("中国光大银行"))
		{
			bankcode="867200";
		}
		
		return bankcode;
	}
	// 返回证件类型代码
    public static String getIdCode(String idString)
    {
    	// Only two document types are known; the codes stay strings so the leading zero in "00"
    	// and "01" survives.
    	String idCode="";
    	if(idString.equals("身份证"))
    	{
    		idCode="00";
    	}
    	else if(idString.equals("护照"))
    	{
    		idCode="01";
    	}
    	return idCode;
    }
}
