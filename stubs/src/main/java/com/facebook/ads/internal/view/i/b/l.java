// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: the subscriber base for player event k.
package com.facebook.ads.internal.view.i.b;

public abstract class l extends com.facebook.ads.internal.o.f<k> {
    @Override
    public final Class<k> a() {
        return k.class;
    }
}
