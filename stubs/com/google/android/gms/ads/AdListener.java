/* Stand-in for Google Mobile Ads' AdListener (ads are not rebuilt here): never called. */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}
