package com.zalrelor.qian100.exception;

import com.zalrelor.qian100.constant.Constant;

/**
 * 网络请求与数据解析的统一异常。
 * getType tells the kind of failure, as the screens switch on it: 1 an HTTP error (getCode holds
 * the status), 2 a response that could not be parsed, 4 a connection or I/O failure. getMessage
 * gives the matching user text from Constant.
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	/** 网络访问异常（HTTP状态码不是200） */
	public final static int TYPE_HTTP = 1;
	/** 数据解析异常 */
	public final static int TYPE_JSON = 2;
	/** 网络连接错误 */
	public final static int TYPE_IO = 4;

	private int type;
	private int code;

	private AppException(int type, int code, String message, Exception cause) {
		super(message, cause);
		this.type = type;
		this.code = code;
	}

	public int getType() {
		return type;
	}

	public int getCode() {
		return code;
	}

	public static AppException http(int code) {
		return new AppException(TYPE_HTTP, code, Constant.TYPE_HTTP_ERROR, null);
	}

	public static AppException json(Exception e) {
		return new AppException(TYPE_JSON, 0, Constant.TYPE_PARSE_ERROR, e);
	}

	public static AppException io(Exception e) {
		return new AppException(TYPE_IO, 0, Constant.TYPE_IO_ERROR, e);
	}
}
