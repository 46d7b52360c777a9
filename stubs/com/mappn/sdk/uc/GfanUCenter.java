// Stand-in for the Gfan SDK's user centre: no sign-in service runs here, so it answers signed out.
// Only a test's own call to setUser signs a user in; then login and regist succeed with type 0
// (logged in) and modfiy with type 2 (user info changed).
package com.mappn.sdk.uc;

import android.content.Context;

public class GfanUCenter {

	private static User user;

	/** For tests only: the signed-in user, or null for none. */
	public static void setUser(User signedIn) {
		user = signedIn;
	}

	public static User getUser() {
		return user;
	}

	public static void login(Context context, GfanUCCallback callback) {
		answer(callback, 0);
	}

	public static void regist(Context context, GfanUCCallback callback) {
		answer(callback, 0);
	}

	public static void modfiy(Context context, GfanUCCallback callback) {
		answer(callback, 2);
	}

	public static void logout(Context context) {
		user = null;
	}

	public static boolean isOneKey(Context context) {
		return false;
	}

	private static void answer(GfanUCCallback callback, int type) {
		if (user == null) {
			callback.onError(type);
		} else {
			callback.onSuccess(user, type);
		}
	}
}
