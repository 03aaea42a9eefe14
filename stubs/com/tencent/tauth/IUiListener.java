// Stands in for the QQ Open SDK (com.tencent.tauth.IUiListener): the result of a QQ sign-in, share or user-info call.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
