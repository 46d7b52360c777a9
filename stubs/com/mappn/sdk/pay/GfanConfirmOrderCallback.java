// Stand-in for the Gfan SDK's callback for orders paid but not yet confirmed (billing service, not
// rebuilt here).
package com.mappn.sdk.pay;

import com.mappn.sdk.pay.model.Order;

public interface GfanConfirmOrderCallback {

	void onExist(Order order);

	void onNotExist();
}
