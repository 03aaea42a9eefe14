// Stands in for xUtils 2 (com.lidroid.xutils.exception.DbException): a failure of DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends BaseException {

	public DbException(String detailMessage) {
		super(detailMessage);
	}

	public DbException(Throwable throwable) {
		super(throwable);
	}
}
