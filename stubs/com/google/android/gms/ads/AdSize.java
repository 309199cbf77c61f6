/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an ad network that has no ad to
 * give. Only the members this app calls; every load reports failure through its listener.
 */
package com.google.android.gms.ads;

/** A banner's size in density-independent pixels. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
