// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: a player event with no data, handled by subscriber p.
package com.facebook.ads.internal.view.i.b;

public class o extends com.facebook.ads.internal.o.e {
}
