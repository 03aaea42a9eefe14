// Stands in for the Umeng social share SDK (com.umeng.socialize.bean.SocializeEntity): the shared item a share result refers to.
package com.umeng.socialize.bean;

public class SocializeEntity {

	private final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}

	public String getDescriptor() {
		return descriptor;
	}
}
