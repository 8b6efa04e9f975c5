// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: an event bus subscriber that handles one event type.
package com.facebook.ads.internal.o;

public abstract class f<T extends e> {
    /** The event type this subscriber handles. */
    public abstract Class<T> a();

    /** Handles one posted event of type {@link #a()}. */
    public abstract void a(T event);
}
