// Stands in for the Easemob chat SDK 2.x (com.easemob.chat.EMGroupManager): the app has no group chat here,
// so loading the groups finds none.
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
