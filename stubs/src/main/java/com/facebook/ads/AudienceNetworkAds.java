// Stand-in for Audience Network's AudienceNetworkAds (not served here): initialization has
// nothing to set up without an ad service.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
