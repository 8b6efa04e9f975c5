package com.galrarel.epapers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

/**
 * Loads one native ad and only logs its callbacks; nothing is shown on screen.
 */
public class MainActivity extends AppCompatActivity {
    private final String TAG = "mainactivityaddmatters";
    private NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The SDK is initialized before the ad object is created and loaded.
        AudienceNetworkAds.initialize(this);
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");
        // The listener is set before loadAd, so no callback is missed.
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

// Request an ad
        nativeAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The ad holds this activity's context; destroying it lets both go.
        nativeAd.destroy();
        super.onDestroy();
    }
}
