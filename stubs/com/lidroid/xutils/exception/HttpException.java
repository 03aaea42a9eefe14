// Stands in for xUtils 2 (com.lidroid.xutils.exception.HttpException): a failed request; exceptionCode is the HTTP
// status (0 when no answer came).
package com.lidroid.xutils.exception;

public class HttpException extends BaseException {

	private int exceptionCode;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
