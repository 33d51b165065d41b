// Stand-in for the billing service (no payment can be made here): every purchase answers unpaid.
// Only test code calls setPaidForTest, to check what the game grants for a paid answer.
package com.zalrovex.stubs;

public final class BillingStandIn {
	private static boolean paid;

	/** Asks to buy item code; true when it is paid. */
	public static boolean pay(int code) {
		return paid;
	}

	public static void setPaidForTest(boolean value) {
		paid = value;
	}
}
