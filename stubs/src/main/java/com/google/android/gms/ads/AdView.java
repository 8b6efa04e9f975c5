// Stand-in for Google Mobile Ads' AdView (not served here): a banner slot usable in layouts that
// never receives an ad, so it stays an empty frame with no content.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** No ad service here: the request is never filled and the view stays empty. */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
