// Stand-in for Google Mobile Ads' InterstitialAd (not served here): there is no ad service, so
// every load fails with "no fill" (reported on the main looper) and the ad is never loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Posts onAdFailedToLoad(ERROR_CODE_NO_FILL) to whichever listener is set when it runs. */
    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Always false: no ad is ever filled. */
    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show, since no ad is ever loaded. */
    public void show() {
    }
}
