package welralio.location.tracker.findmylostphone.utils;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the ad objects that the screens share, so a loaded ad outlives the screen that loaded it.
 */
public class MyApplication extends Application {

    public FindLostDeviceAdClass findLostDeviceAdClass = new FindLostDeviceAdClass();
    public AdRequest mAdRequest;

    public InterstitialAd interstitialAd1, interstitialAd2, interstitialAd3, interstitialAd4,
            interstitialAd6, interstitialAd7, interstitialAd8, interstitialAd10, interstitialAd11,
            interstitialAd12, interstitialAd13, interstitialAd14, interstitialAd15, interstitialAd16;

    public com.facebook.ads.InterstitialAd finterstitialAd1, finterstitialAd2, finterstitialAd3,
            finterstitialAd4, finterstitialAd6, finterstitialAd7, finterstitialAd8, finterstitialAd10,
            finterstitialAd11, finterstitialAd12, finterstitialAd13, finterstitialAd14,
            finterstitialAd15, finterstitialAd16;

    /**
     * Which ad network and which interstitial slots are on; all off.
     */
    public static class FindLostDeviceAdClass {
        public boolean isGoogle, isGoogleBanner, isFirst, isSecond, isThird, isFourth, isSixth,
                isSeventh, isEight, isTenth, isEleven, isTwelve, isThirteen, isFourteen, isFifteen,
                isSixteen;
    }
}
