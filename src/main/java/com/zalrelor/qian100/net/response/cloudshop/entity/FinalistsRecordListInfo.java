/*
 * Holds one int code that can be read through a getter only, since the class has no setter.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

import com.zalrelor.qian100.net.response.entity.BaseEntity;

public class FinalistsRecordListInfo extends BaseEntity {

	private int CloudCode;

	public int getCloudCode() {
		return CloudCode;
	}
}
