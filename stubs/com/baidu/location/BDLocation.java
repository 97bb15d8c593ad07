/*
 * Stand-in for the Baidu location SDK's BDLocation (a located position with its address), which
 * no registry serves. Only the address parts the app reads.
 */
package com.baidu.location;

public class BDLocation {

	private final String province;
	private final String city;
	private final String district;
	private final String addrStr;

	public BDLocation(String province, String city, String district, String addrStr) {
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	/** 省份，如"广东省" */
	public String getProvince() {
		return province;
	}

	/** 城市，如"深圳市" */
	public String getCity() {
		return city;
	}

	/** 区县，如"南山区" */
	public String getDistrict() {
		return district;
	}

	/** 详细地址 */
	public String getAddrStr() {
		return addrStr;
	}
}
