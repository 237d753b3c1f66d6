/*
 * Stand-in for the store's purchase observer: the callbacks the app implements, run on the
 * handler it gives.
 */
package com.vellarix.billing;

import android.app.Activity;
import android.os.Handler;

public abstract class PurchaseObserver {
	private final Handler handler;

	public PurchaseObserver(Activity activity, Handler handler) {
		this.handler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
			int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request,
			Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
			Consts.ResponseCode responseCode);

	void postPurchaseStateChange(final Consts.PurchaseState purchaseState, final String itemId,
			final long purchaseTime) {
		handler.post(new Runnable() {
			public void run() {
				onPurchaseStateChange(purchaseState, itemId, 1, purchaseTime, null);
			}
		});
	}
}
