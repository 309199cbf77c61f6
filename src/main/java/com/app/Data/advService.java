/*
 * Static gatekeeper for full-screen ads. saveAdvAction bumps an action counter in the app's shared
 * preferences. showInterstitialAds checks that counter, the one cached ad and the context type to
 * decide whether the ad comes before the intent or the intent starts at once. The cached ad is a
 * static field that loadInterstitial fills asynchronously. Each show consumes it, and a new load
 * is requested whenever none is held after a call.
 */
package com.app.Data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.americanenglishconversation.appInfo;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Counts the user's actions and puts an interstitial ad in front of a screen change once enough
 * actions have passed and an ad has loaded.
 */
public class advService {
	/**
	 * Activity_Main reads this to pick the test banner unit instead of the one in resources.
	 */
	public static boolean AdTest = false;
	public static String AdUnitId_Test_Banner = "test-banner";
	private static final String AdUnitId_Interstitial = "interstitial";
	private static final String prefActions = "USAEn_AdvActions";
	/**
	 * With 10, an ad can come only once at least ten actions have been counted since the last ad.
	 */
	private static final int actionsPerAd = 10;
	private static InterstitialAd interstitialAd;

	public static void saveAdvAction(Context context) {
		SharedPreferences settings = context.getSharedPreferences(appInfo.prefName, Context.MODE_PRIVATE);
		// commit writes synchronously, so a following showInterstitialAds reads the new count.
		settings.edit().putInt(prefActions, settings.getInt(prefActions, 0) + 1).commit();
	}

	/**
	 * Opens the intent exactly once: when the interstitial closes, or at once when none is shown.
	 */
	public static void showInterstitialAds(final Context context, final Intent intent) {
		SharedPreferences settings = context.getSharedPreferences(appInfo.prefName, Context.MODE_PRIVATE);
		// All three conditions must hold: an ad is loaded, the context is an Activity that can
		// host it, and enough actions are counted. For example, 12 saved actions with a loaded ad
		// show it. Without a loaded ad, the intent starts at once.
		if (interstitialAd != null && context instanceof Activity && settings.getInt(prefActions, 0) >= actionsPerAd) {
			// Resetting the counter when an ad is shown means the next ad needs another ten
			// actions.
			settings.edit().putInt(prefActions, 0).commit();
			InterstitialAd ad = interstitialAd;
			// The field is cleared before showing, so the same ad is never shown twice and the
			// check below starts a new load.
			interstitialAd = null;
			ad.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					// The next screen opens only when the ad is dismissed, so the ad stands in
					// front of the screen change.
					context.startActivity(intent);
				}
			});
			ad.show((Activity) context);
		} else {
			context.startActivity(intent);
		}
		// Runs after either branch, so a fresh ad is requested whenever none is cached.
		if (interstitialAd == null)
			loadInterstitial(context);
	}

	private static void loadInterstitial(Context context) {
		InterstitialAd.load(context, AdUnitId_Interstitial, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				interstitialAd = ad;
			}

			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				// Leaving the field null makes the next showInterstitialAds call try another load.
				interstitialAd = null;
			}
		});
	}
}
