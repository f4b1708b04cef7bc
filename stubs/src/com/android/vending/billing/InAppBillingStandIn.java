// Stand-in for the store's billing service: it sells nothing. Each purchase it is asked for
// stands for a store screen that the user leaves without paying, so it comes back cancelled.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class InAppBillingStandIn extends IInAppBillingService.Stub {
	public static final String PACKAGE = "com.android.vending";
	public static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String PURCHASE = "com.android.vending.billing.PURCHASE";
	public static final String RESULT_CODE = "RESULT_CODE";
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private final Context context;

	public InAppBillingStandIn(Context context) {
		this.context = context;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
				purchase(packageName, sku, developerPayload), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		return bundle;
	}

	/**
	 * The store's purchase screen, carrying the result it gives back to the game in its extras.
	 */
	protected Intent purchase(String packageName, String sku, String developerPayload) {
		return new Intent(PURCHASE).setPackage(PACKAGE)
				.putExtra(RESULT_CODE, Activity.RESULT_CANCELED)
				.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
	}
}
