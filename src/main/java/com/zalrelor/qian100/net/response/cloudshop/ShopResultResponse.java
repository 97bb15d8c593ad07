/*
 * Holds one ShopResultInfo in openInfoDic on top of CloudResponse and overrides toString to print
 * it.
 */
package com.zalrelor.qian100.net.response.cloudshop;

import com.zalrelor.qian100.net.response.cloudshop.entity.ShopResultInfo;

public class ShopResultResponse extends CloudResponse {
	
	private ShopResultInfo openInfoDic;

	public ShopResultInfo getOpenInfoDic() {
		return openInfoDic;
	}

	public void setOpenInfoDic(ShopResultInfo openInfoDic) {
		this.openInfoDic = openInfoDic;
	}

	/**
	 * String concatenation prints null when openInfoDic is unset and otherwise calls its toString.
	 */
	@Override
	public String toString() {
		return "ShopResultResponse [openInfoDic=" + openInfoDic + "]";
	}
	
	
}
