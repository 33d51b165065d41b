// Stand-in for the billing service: no payment can be made here, so every purchase answers unpaid.
package com.zalrovex.stubs;

public final class BillingStandIn {
	/** Asks to buy item code; true when it is paid. */
	public static boolean pay(int code) {
		return false;
	}
}
