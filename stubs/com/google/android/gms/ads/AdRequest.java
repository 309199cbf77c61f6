/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an ad network that has no ad to
 * give. Only the members this app calls; every load reports failure through its listener.
 */
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
