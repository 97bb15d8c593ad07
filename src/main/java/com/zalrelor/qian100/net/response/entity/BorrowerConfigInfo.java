/*
 * Holds nine lists of option strings, one per form field from degree through car property. Each
 * list has a getter and setter that pass it by reference.
 */
package com.zalrelor.qian100.net.response.entity;

import java.util.List;

/**
 * The choices offered by each field of the borrower's detail form.
 */
public class BorrowerConfigInfo extends BaseEntity {

	/**
	 * Each list starts as null until its setter runs, so a picker must check for null before
	 * reading. An empty list means there are no choices.
	 */
	private List<String> degree;
	private List<String> maritalStatus;
	private List<String> companyType;
	private List<String> companyScale;
	private List<String> position;
	private List<String> annualIncome;
	private List<String> houseProperty;
	/**
	 * isPledge holds a list of option strings like the other fields, not a boolean.
	 */
	private List<String> isPledge;
	private List<String> carProperty;

	public List<String> getDegree() {
		return degree;
	}

	/**
	 * Each setter stores the caller's list itself, so later changes to that list show through the
	 * matching getter.
	 */
	public void setDegree(List<String> degree) {
		this.degree = degree;
	}

	public List<String> getMaritalStatus() {
		return maritalStatus;
	}

	public void setMaritalStatus(List<String> maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public List<String> getCompanyType() {
		return companyType;
	}

	public void setCompanyType(List<String> companyType) {
		this.companyType = companyType;
	}

	public List<String> getCompanyScale() {
		return companyScale;
	}

	public void setCompanyScale(List<String> companyScale) {
		this.companyScale = companyScale;
	}

	public List<String> getPosition() {
		return position;
	}

	public void setPosition(List<String> position) {
		this.position = position;
	}

	public List<String> getAnnualIncome() {
		return annualIncome;
	}

	public void setAnnualIncome(List<String> annualIncome) {
		this.annualIncome = annualIncome;
	}

	public List<String> getHouseProperty() {
		return houseProperty;
	}

	public void setHouseProperty(List<String> houseProperty) {
		this.houseProperty = houseProperty;
	}

	public List<String> getIsPledge() {
		return isPledge;
	}

	public void setIsPledge(List<String> isPledge) {
		this.isPledge = isPledge;
	}

	public List<String> getCarProperty() {
		return carProperty;
	}

	public void setCarProperty(List<String> carProperty) {
		this.carProperty = carProperty;
	}
}
