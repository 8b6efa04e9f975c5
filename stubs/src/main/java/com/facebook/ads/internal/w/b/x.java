// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: display figures; b is the screen density (pixels per dp).
package com.facebook.ads.internal.w.b;

import android.content.res.Resources;

public class x {
    public static final float b = Resources.getSystem().getDisplayMetrics().density;
}
