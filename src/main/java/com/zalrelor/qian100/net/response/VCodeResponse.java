/*
 * Adds one String field, Message, which is read and written through getMessage and setMessage.
 */
package com.zalrelor.qian100.net.response;

public class VCodeResponse extends Response {

	private String Message;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}
	
}
