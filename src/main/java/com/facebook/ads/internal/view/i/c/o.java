/*
 * Shows a thin horizontal bar that follows video playback on a 0 to 10000 scale, driven by events
 * from a player's event bus. a(a_2) stores the player and subscribes four handlers, and b(a_2)
 * unsubscribes them and clears the player. The two progress handlers animate the bar from the
 * current position toward a point up to 250 ms ahead. The stop handler cancels the running
 * animation, and the reset handler puts the bar back to zero. The handlers share the single
 * animator and lastPosition: each new animation first cancels the previous one, and lastPosition
 * keeps the bar from animating backward.
 */
package com.facebook.ads.internal.view.i.c;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.view.i.a_2;
import com.facebook.ads.internal.view.i.b.p;
import com.facebook.ads.internal.w.b.x;

import java.util.concurrent.atomic.AtomicInteger;

public class o extends RelativeLayout implements com.facebook.ads.internal.view.i.a.b {
    /**
     * Six times x.b, truncated to an int; used as the bar height by the one-argument constructor.
     */
    private static final int DEFAULT_HEIGHT = (int) (x.b * 6.0f);
    private ObjectAnimator animator;
    @Nullable
    private a_2 player;
    private ProgressBar progressBar;
    private com.facebook.ads.internal.o.f progressOnO = new p() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.o event) {
            if (player != null) {
                int duration = player.getDuration();
                int currentPosition = player.getCurrentPositionInMillis();
                cancelAnimation();
                // Animate only forward, toward the position 250 ms ahead; progress runs on a 0..10000 scale.
                if (lastPosition.get() < currentPosition) {
                    // Since lastPosition starts at -1, the first update animates even at position
                    // 0. Position is then at least 0, so this check also keeps duration above zero
                    // for the divisions.
                    if (duration > currentPosition) {
                        // The long cast keeps the product from overflowing int: a position of
                        // 300000 ms times 10000 is 3e9, above Integer.MAX_VALUE. For example, with
                        // duration 20000 and position 5000, the bar animates from 2500 to
                        // 5250*10000/20000 = 2625 over 250 ms.
                        int currentProgress = (int) ((long) currentPosition * 10000 / duration);
                        int progressTo = (int) ((long) Math.min(currentPosition + 250, duration) * 10000 / duration);
                        animator = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, progressTo);
                        // Near the end the animation is shortened and the target is capped at the
                        // duration. With duration 20000 and position 19900, it runs 100 ms and
                        // ends at exactly 10000.
                        animator.setDuration(Math.min(250, duration - currentPosition));
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                        // Recording the position means a later event at the same or an earlier
                        // position only cancels the animation and starts no new one.
                        lastPosition.set(currentPosition);
                    }
                }
            }
        }
    };
    /**
     * Cancelling leaves the bar wherever the interrupted animation had put it.
     */
    private com.facebook.ads.internal.o.f stopOnI = new com.facebook.ads.internal.view.i.b.j() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.i event) {
            cancelAnimation();
        }
    };
    /**
     * Same computation as the o-event handler, run for k events, so either event type advances the
     * bar.
     */
    private com.facebook.ads.internal.o.f progressOnK = new com.facebook.ads.internal.view.i.b.l() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.k event) {
            if (player != null) {
                int duration = player.getDuration();
                int currentPosition = player.getCurrentPositionInMillis();
                cancelAnimation();
                if (lastPosition.get() < currentPosition) {
                    if (duration > currentPosition) {
                        int currentProgress = (int) ((long) currentPosition * 10000 / duration);
                        int progressTo = (int) ((long) Math.min(currentPosition + 250, duration) * 10000 / duration);
                        animator = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, progressTo);
                        animator.setDuration(Math.min(250, duration - currentPosition));
                        animator.setInterpolator(new LinearInterpolator());
                        animator.start();
                        lastPosition.set(currentPosition);
                    }
                }
            }
        }
    };
    private com.facebook.ads.internal.o.f resetOnC = new com.facebook.ads.internal.view.i.b.d() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.c event) {
            if (player != null) {
                // Reset the bar to zero.
                cancelAnimation();
                // A zero-length animation from 0 to 0 sets progress to zero through the same
                // animator field, so a later cancelAnimation still clears it.
                animator = ObjectAnimator.ofInt(progressBar, "progress", 0, 0);
                animator.setDuration(0);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
                // With lastPosition at 0, the next update animates only once the position passes 0.
                lastPosition.set(0);
            }
        }
    };
    // Last playback position the bar was animated from.
    private AtomicInteger lastPosition = new AtomicInteger(-1);

    public o(Context context) {
        // Uses the default height and a fixed indicator color.
        this(context, DEFAULT_HEIGHT, -12549889);
    }

    public o(Context context, int height, int indicatorColor) {
        super(context);
        this.progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        this.progressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setProgressBarColor(indicatorColor);
        // The maximum must match the 10000 scale that the progress handlers compute with.
        this.progressBar.setMax(10000);
        addView(this.progressBar);
    }

    /**
     * Does nothing when no animation is running, so handlers can call it unconditionally.
     * setTarget(null) detaches the animator from the bar before the reference is dropped.
     */
    private void cancelAnimation() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator.setTarget(null);
            this.animator = null;
            this.progressBar.clearAnimation();
        }
    }

    /**
     * After this the handlers return early because player is null, and setProgressBarColor must not
     * be called.
     */
    public void a() {
        cancelAnimation();
        this.progressBar = null;
        this.player = null;
    }

    @Override
    public void a(a_2 player) {
        this.player = player;
        // All four handlers are registered together. b(a_2) removes the same four, so the two
        // calls must stay paired.
        player.getEventBus().a(this.stopOnI, this.progressOnK, this.progressOnO, this.resetOnC);
    }

    @Override
    public void b(a_2 player) {
        player.getEventBus().b(this.progressOnO, this.progressOnK, this.stopOnI, this.resetOnC);
        // Once the player is cleared, any handler that still runs returns without touching the
        // bar.
        this.player = null;
    }

    public void setProgressBarColor(int progressBarColor) {
        // ColorDrawable(0) is fully transparent, so only the progress layer is visible.
        Drawable background = new ColorDrawable(0);
        Drawable secondaryProgress = new ColorDrawable(0);
        // ProgressBar sets the progress layer's level from its value. A ScaleDrawable with width
        // scale 1.0 and Gravity.START fills that fraction of the width from the start edge, and
        // the negative height scale leaves the height unscaled.
        Drawable progress = new ScaleDrawable(new ColorDrawable(progressBarColor), Gravity.START, 1.0f, -1.0f);
        LayerDrawable ld = new LayerDrawable(new Drawable[]{background, secondaryProgress, progress});
        // ProgressBar finds its layers by these ids, so each id must stay matched to its layer.
        ld.setId(0, android.R.id.background);
        ld.setId(1, android.R.id.secondaryProgress);
        ld.setId(2, android.R.id.progress);
        this.progressBar.setProgressDrawable(ld);
    }
}
