/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an ad network that has no ad to
 * give. Only the members this app calls; every load reports failure through its listener.
 */
package com.google.android.gms.ads;

/** Told when a full-screen ad closes. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
