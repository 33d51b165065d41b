package com.zalrovex.FruitLinklove;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.zalrovex.stubs.BillingStandIn;

/** Tests only: while paid is set, the billing stand-in answers paid (registered in robolectric.properties). */
@Implements(BillingStandIn.class)
public class PaidBilling {
	public static boolean paid;

	@Implementation
	protected static boolean pay(int code) {
		return paid;
	}
}
