// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: a player event with no data, handled by subscriber l.
package com.facebook.ads.internal.view.i.b;

public class k extends com.facebook.ads.internal.o.e {
}
