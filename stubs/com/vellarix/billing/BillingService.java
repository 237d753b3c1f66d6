/*
 * Stand-in for the store's billing service. The store is not here, so it answers unpaid: billing
 * is not supported, no purchase request is accepted and no transaction is restored.
 */
package com.vellarix.billing;

import android.content.Context;

public class BillingService {
	public class RequestPurchase {
	}

	public class RestoreTransactions {
	}

	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(false);
		return false;
	}

	/**
	 * @return false: the request is not sent, so no purchase is made.
	 */
	public boolean requestPurchase(String productId, String developerPayload) {
		return false;
	}

	public boolean restoreTransactions() {
		return false;
	}

	public void unbind() {
	}
}
