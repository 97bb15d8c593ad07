/*
 * Holds one delivery address as strings: an id, the consignee, a mobile number, province, city and
 * region, a street address, a zip code and a default flag. Each has a plain getter and setter.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

/**
 * 收货地址. default is "1" for the default address.
 */
public class RecieverAddress extends BaseEntity {

	private String id;
	private String consignee;
	private String mobile;
	private String province;
	private String city;
	private String region;
	private String address;
	private String zipCode;
	/**
	 * Named Default with a capital letter because default is a reserved word in Java. Its
	 * accessors are getDefault and setDefault, and a null value means not set.
	 */
	private String Default;

	public String getId() {
		return id;
	}

	/**
	 * The id is a string here, unlike the int ids of GoodsType and BankcardListInfo.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getDefault() {
		return Default;
	}

	public void setDefault(String isDefault) {
		Default = isDefault;
	}
}
