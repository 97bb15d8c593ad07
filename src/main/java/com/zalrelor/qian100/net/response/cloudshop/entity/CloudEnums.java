/*
 * Groups int codes for share-list kinds, purchase states and client kinds. The nested interfaces
 * only namespace implicitly static final ints, so nothing restricts an int to these values.
 */
package com.zalrelor.qian100.net.response.cloudshop.entity;

/**
 * 云购相关的枚举信息
 * 
 */
public class CloudEnums {


	/**
	 * 分享的类型（1:所有单;2:商品历史分享单列表;3:用户历史分享单列表）
	 */
	public interface ShareType {
		int ALL=1;
		int GOODS_HISTORY=2;
		int USER_HISTORY=3;
	}

	/**
	 * 商品购买状态
	 * 
	 */
	public interface BuyRequestStatus {
		int ALL = 0;
		int WAIT_FOR_PAY = 1;
		int PAYED_NORESULT = 2;
		int PAYED_RESULT = 3;
		int EXPIRED_NOPAY = 4;
		int EXPIRED_PAYED = 5;
		int EXPIRED_WIND=6;
	}
	
	/**
	 * 访问端标识
	 */
	public interface RegTypeID {
		int APP = 2;
		int CLOUDSHOP = 4;
	}

}
