/* Stand-in for Facebook Audience Network's AdError (ads are not rebuilt here): never made. */
package com.facebook.ads;

public final class AdError {
    private AdError() {
    }
}
