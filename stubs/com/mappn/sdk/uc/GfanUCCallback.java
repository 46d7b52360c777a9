// Stand-in for the Gfan SDK's user-centre callback (sign-in service, not rebuilt here).
package com.mappn.sdk.uc;

import java.io.Serializable;

public interface GfanUCCallback extends Serializable {

	void onSuccess(User user, int type);

	void onError(int type);
}
