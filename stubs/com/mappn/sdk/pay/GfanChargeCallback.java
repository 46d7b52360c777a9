// Stand-in for the Gfan SDK's recharge callback (billing service, not rebuilt here).
package com.mappn.sdk.pay;

import com.mappn.sdk.uc.User;

public interface GfanChargeCallback {

	void onSuccess(User user);

	void onError(User user);
}
