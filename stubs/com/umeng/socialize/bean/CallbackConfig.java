// Stands in for the Umeng social share SDK (com.umeng.socialize.bean.CallbackConfig): holds the listener type registered for share events.
package com.umeng.socialize.bean;

public class CallbackConfig {

	public interface ICallbackListener {
	}
}
