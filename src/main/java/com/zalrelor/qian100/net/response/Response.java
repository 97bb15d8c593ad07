package com.zalrelor.qian100.net.response;

import java.io.Serializable;

/**
 * Base of the server's replies: every reply carries Result (1 is success) and msg, the text shown
 * to the user. Serializable so that a reply can travel in an Intent.
 */
public class Response implements Serializable {

	private int Result;
	private String msg;

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * True only when Result is exactly 1; every other value counts as failure.
	 */
	public boolean isSuccess() {
		return 1 == Result;
	}

	public boolean isMsgNull() {
		return null == msg || "".equals(msg);
	}
}
