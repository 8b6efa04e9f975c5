// Stand-in for an Audience Network internal type (not served here), written from the app's
// view.i.c.o alone: a video player model holding a duration and a position (both in ms) that a
// caller sets, and the event bus its attached views subscribe to.
package com.facebook.ads.internal.view.i;

import com.facebook.ads.internal.o.g;

public class a_2 {
    private final g eventBus = new g();
    private int duration;
    private int currentPosition;

    public g getEventBus() {
        return eventBus;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int durationMillis) {
        this.duration = durationMillis;
    }

    public int getCurrentPositionInMillis() {
        return currentPosition;
    }

    public void setCurrentPositionInMillis(int positionMillis) {
        this.currentPosition = positionMillis;
    }
}
