/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an ad network that has no ad to
 * give. Only the members this app calls; every load reports failure through its listener.
 */
package com.google.android.gms.ads;

/** Told how a banner's load went. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
