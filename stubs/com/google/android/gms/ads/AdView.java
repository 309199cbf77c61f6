/*
 * Stand-in for Google Mobile Ads, which no registry here serves: an ad network that has no ad to
 * give. Only the members this app calls; every load reports failure through its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner's place in a layout; it never gets an ad, so it stays empty. */
public class AdView extends View {
    private AdListener listener;
    private AdSize size;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdSize(AdSize size) {
        this.size = size;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        if (listener != null)
            listener.onAdFailedToLoad(LoadAdError.noFill());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        listener = null;
    }
}
