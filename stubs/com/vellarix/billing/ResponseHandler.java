/*
 * Stand-in for the store's response dispatcher: it hands answers to the one registered observer.
 * The billing stand-in only ever answers "not supported"; a purchase state reaches the observer
 * only through purchaseResponse, which nothing in the app calls.
 */
package com.vellarix.billing;

public class ResponseHandler {
	private static PurchaseObserver observer;

	public static synchronized void register(PurchaseObserver purchaseObserver) {
		observer = purchaseObserver;
	}

	public static synchronized void unregister(PurchaseObserver purchaseObserver) {
		if (observer == purchaseObserver) {
			observer = null;
		}
	}

	static synchronized void checkBillingSupportedResponse(boolean supported) {
		if (observer != null) {
			observer.onBillingSupported(supported);
		}
	}

	public static synchronized void purchaseResponse(Consts.PurchaseState purchaseState,
			String productId, long purchaseTime) {
		if (observer != null) {
			observer.postPurchaseStateChange(purchaseState, productId, purchaseTime);
		}
	}
}
