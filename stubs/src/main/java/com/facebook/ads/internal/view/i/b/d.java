// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: the subscriber base for player event c.
package com.facebook.ads.internal.view.i.b;

public abstract class d extends com.facebook.ads.internal.o.f<c> {
    @Override
    public final Class<c> a() {
        return c.class;
    }
}
