// Stand-in for the Gfan SDK's user (sign-in service, not rebuilt here): a name and an id.
package com.mappn.sdk.uc;

public class User {

	private final String userName;
	private final long uid;

	public User(String userName, long uid) {
		this.userName = userName;
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public long getUid() {
		return uid;
	}
}
