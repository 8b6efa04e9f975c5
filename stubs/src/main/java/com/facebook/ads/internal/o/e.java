// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: the base class of the events posted on a player's event bus (g).
package com.facebook.ads.internal.o;

public abstract class e {
}
