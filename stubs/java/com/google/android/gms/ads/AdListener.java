// Stand-in for the ads SDK (com.google.android.gms.ads), which is not rebuilt here: every request is
// answered with a blank ad, so the app's own listeners run.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
