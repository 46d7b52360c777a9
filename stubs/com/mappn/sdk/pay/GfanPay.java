// Stand-in for the Gfan SDK's billing: no payment service runs here, so it answers unpaid, with
// the signed-in user of GfanUCenter (null for none). Only a test's own call to setPaid makes pay and
// charge succeed for a signed-in user. No paid order is ever left unconfirmed.
package com.mappn.sdk.pay;

import android.content.Context;

import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;

public class GfanPay {

	private static final GfanPay INSTANCE = new GfanPay();
	private static boolean paid;

	/** For tests only: whether payments and recharges go through. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static GfanPay getInstance(Context context) {
		return INSTANCE;
	}

	public void init() {
	}

	public void pay(Order order, GfanPayCallback callback) {
		User user = GfanUCenter.getUser();
		if (user != null && paid) {
			callback.onSuccess(user, order);
		} else {
			callback.onError(user);
		}
	}

	public void confirmPay(GfanConfirmOrderCallback callback) {
		callback.onNotExist();
	}

	public void charge(GfanChargeCallback callback) {
		User user = GfanUCenter.getUser();
		if (user != null && paid) {
			callback.onSuccess(user);
		} else {
			callback.onError(user);
		}
	}
}
