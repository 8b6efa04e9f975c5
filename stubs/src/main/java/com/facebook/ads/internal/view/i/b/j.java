// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: the subscriber base for player event i.
package com.facebook.ads.internal.view.i.b;

public abstract class j extends com.facebook.ads.internal.o.f<i> {
    @Override
    public final Class<i> a() {
        return i.class;
    }
}
