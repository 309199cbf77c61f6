/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an ad network that has no ad to
 * give. Only the members this app calls; every load reports failure through its listener.
 */
package com.google.android.gms.ads;

/** Why a load failed: here always that there is no ad to give. */
public class LoadAdError {
    private LoadAdError() {
    }

    public static LoadAdError noFill() {
        return new LoadAdError();
    }
}
