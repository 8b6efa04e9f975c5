// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: a view that is attached to and detached from a player (a_2).
package com.facebook.ads.internal.view.i.a;

import com.facebook.ads.internal.view.i.a_2;

public interface b {
    /** Attaches to the player. */
    void a(a_2 player);

    /** Detaches from the player it was attached to. */
    void b(a_2 player);
}
