/*
 * Maps repayment status codes to display labels through the nested enum.
 */
package com.zalrelor.qian100.net.response.entity;

/**
 * 还款状态： 0已还款，1：已逾期，2：未还款
 */
public class BorrowEnums {

	public enum RepaymentStatus {
		
		HASPAYMENT("已还款", 0),
		OVERDUEPAYMENT("逾期未还款",1),
		NOPAYMENT("未还款",2);
		
		private String status;
		private int value;
		private RepaymentStatus(String status,int value) {
			this.status=status;
			this.value=value;
		}
		/**
		 * Scans values() in declaration order and returns the label of the first constant whose
		 * code matches. getStatus(1) yields OVERDUEPAYMENT's label, and an unknown code such as 5
		 * yields null.
		 */
		public static String getStatus(int value)
		{
			for (RepaymentStatus bs : values())
			{
				if (bs.value == value)
				{
					return bs.status;
				}
			}
			return null;
		}
		public String getStatus() {
			return status;
		}
		/**
		 * Enum constants are shared singletons, so setStatus or setValue changes what getStatus
		 * returns for every caller.
		 */
		public void setStatus(String status) {
			this.status = status;
		}
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
		
		
	}

}
