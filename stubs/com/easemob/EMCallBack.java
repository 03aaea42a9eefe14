// Stands in for the Easemob chat SDK 2.x (com.easemob.EMCallBack): the result of login and send, called off the UI thread.
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
