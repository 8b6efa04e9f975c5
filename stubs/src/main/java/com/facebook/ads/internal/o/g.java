// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: an event bus that hands each posted event to the subscribers of its type.
package com.facebook.ads.internal.o;

import java.util.ArrayList;
import java.util.List;

public class g {
    private final List<f<?>> subscribers = new ArrayList<>();

    /** Subscribes each subscriber once; subscribing one again changes nothing. */
    public void a(f<?>... toAdd) {
        for (f<?> s : toAdd) {
            if (s != null && !subscribers.contains(s)) {
                subscribers.add(s);
            }
        }
    }

    /** Unsubscribes the given subscribers; unknown ones are ignored. */
    public void b(f<?>... toRemove) {
        for (f<?> s : toRemove) {
            subscribers.remove(s);
        }
    }

    /**
     * Posts an event synchronously to every subscriber whose event type it is an instance of, in
     * subscription order. Subscribers (un)subscribed while it runs take effect from the next post.
     */
    @SuppressWarnings("unchecked")
    public void c(e event) {
        for (f<?> s : new ArrayList<>(subscribers)) {
            if (s.a().isInstance(event)) {
                ((f<e>) s).a(event);
            }
        }
    }
}
