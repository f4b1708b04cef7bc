// Stand-in for the Tapjoy SDK's connection: only what this game calls. It reaches no ad service:
// the points balance starts at zero, the offer wall credits nothing, and spending lowers it.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class TapjoyConnect {
	public static final String CURRENCY = "Gold";
	private static TapjoyConnect instance;
	private int points;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void showOffers() {
	}

	public void getTapPoints(TapjoyNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
		if (amount < 0 || amount > points) {
			notifier.getSpendPointsResponseFailed("Not enough points");
			return;
		}
		points -= amount;
		notifier.getSpendPointsResponse(CURRENCY, points);
	}

	public void sendShutDownEvent() {
	}
}
