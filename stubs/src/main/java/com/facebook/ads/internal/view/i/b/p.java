// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: the subscriber base for player event o.
package com.facebook.ads.internal.view.i.b;

public abstract class p extends com.facebook.ads.internal.o.f<o> {
    @Override
    public final Class<o> a() {
        return o.class;
    }
}
