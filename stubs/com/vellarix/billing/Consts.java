/*
 * Stand-in for the store's billing constants: the states and codes the app reads.
 */
package com.vellarix.billing;

public class Consts {
	public enum PurchaseState {
		PURCHASED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED
	}
}
