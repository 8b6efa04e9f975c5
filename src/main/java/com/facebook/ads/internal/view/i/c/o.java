package com.facebook.ads.internal.view.i.c;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.annotation.Nullable;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.ads.internal.view.i.a_2;
import com.facebook.ads.internal.view.i.b.p;
import com.facebook.ads.internal.w.b.x;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thin progress bar that follows the attached player's position on a 0..10000 scale, driven by
 * four subscribers on the player's event bus.
 */
public class o extends RelativeLayout implements com.facebook.ads.internal.view.i.a.b {
    private static final int a = (int) (x.b * 6.0f);
    private ObjectAnimator b;
    @Nullable
    private a_2 e;
    private ProgressBar d;
    private com.facebook.ads.internal.o.f f = new p() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.o event) {
            if (o.this.e != null) {
                int duration = o.this.e.getDuration();
                int currentPosition = o.this.e.getCurrentPositionInMillis();
                // Any running animation is cancelled first, so at most one animator drives the
                // bar.
                o.this.b();
                // Animate only forward, toward the position 250 ms ahead; progress runs on a 0..10000 scale.
                if (o.this.c.get() < currentPosition) {
                    // Since c starts at -1, the first update animates even at position 0. Position
                    // is then at least 0, so this check also keeps duration above zero for the
                    // divisions.
                    if (duration > currentPosition) {
                        // Example: duration 20000 ms at 5000 ms gives 2500, animating to 2625 over
                        // 250 ms. At 19900 ms it goes to 10000 over 100 ms.
                        int currentProgress = (int) ((long) currentPosition * 10000 / duration);
                        int progressTo = (int) ((long) Math.min(currentPosition + 250, duration) * 10000 / duration);
                        o.this.b = ObjectAnimator.ofInt(o.this.d, "progress", new int[]{currentProgress, progressTo});
                        o.this.b.setDuration((long) Math.min(250, duration - currentPosition));
                        o.this.b.setInterpolator(new LinearInterpolator());
                        o.this.b.start();
                        o.this.c.set(currentPosition);
                    }
                }
            }
        }
    };
    private com.facebook.ads.internal.o.f g = new com.facebook.ads.internal.view.i.b.j() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.i event) {
            // This event only stops the animation and leaves the bar where it is.
            o.this.b();
        }
    };
    private com.facebook.ads.internal.o.f h = new com.facebook.ads.internal.view.i.b.l() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.k event) {
            if (o.this.e != null) {
                int duration = o.this.e.getDuration();
                int currentPosition = o.this.e.getCurrentPositionInMillis();
                o.this.b();
                // Same forward-only step as the other progress handler.
                if (o.this.c.get() < currentPosition) {
                    if (duration > currentPosition) {
                        int currentProgress = (int) ((long) currentPosition * 10000 / duration);
                        int progressTo = (int) ((long) Math.min(currentPosition + 250, duration) * 10000 / duration);
                        o.this.b = ObjectAnimator.ofInt(o.this.d, "progress", new int[]{currentProgress, progressTo});
                        o.this.b.setDuration((long) Math.min(250, duration - currentPosition));
                        o.this.b.setInterpolator(new LinearInterpolator());
                        o.this.b.start();
                        o.this.c.set(currentPosition);
                    }
                }
            }
        }
    };
    private com.facebook.ads.internal.o.f i = new com.facebook.ads.internal.view.i.b.d() {
        @Override
        public void a(com.facebook.ads.internal.view.i.b.c event) {
            if (o.this.e != null) {
                // Reset the bar to zero.
                o.this.b();
                o.this.b = ObjectAnimator.ofInt(o.this.d, "progress", new int[]{0, 0});
                o.this.b.setDuration(0);
                o.this.b.setInterpolator(new LinearInterpolator());
                o.this.b.start();
                // With c at 0, the next update animates only once the position passes 0.
                o.this.c.set(0);
            }
        }
    };
    // Last playback position the bar was animated from.
    private AtomicInteger c = new AtomicInteger(-1);

    public o(Context context) {
        this(context, a, -12549889);
    }

    public o(Context context, int height, int indicatorColor) {
        super(context);
        this.d = new ProgressBar(context, null, 16842872);
        this.d.setLayoutParams(new LayoutParams(-1, height));
        setProgressBarColor(indicatorColor);
        // Must match the 10000 scale the handlers compute.
        this.d.setMax(10000);
        addView(this.d);
    }

    /**
     * Detaching the target keeps the cancelled animator from holding the ProgressBar.
     */
    private void b() {
        if (this.b != null) {
            this.b.cancel();
            this.b.setTarget(null);
            this.b = null;
            this.d.clearAnimation();
        }
    }

    /**
     * After this the handlers return early because e is null, and setProgressBarColor must not be
     * called.
     */
    public void a() {
        b();
        this.d = null;
        this.e = null;
    }

    @Override
    public void a(a_2 player) {
        this.e = player;
        // b(player) must be called with the same player to remove these four subscribers.
        player.getEventBus().a(this.g, this.h, this.f, this.i);
    }

    @Override
    public void b(a_2 player) {
        player.getEventBus().b(this.f, this.h, this.g, this.i);
        this.e = null;
    }

    public void setProgressBarColor(int progressBarColor) {
        Drawable background = new ColorDrawable(0);
        Drawable secondaryProgress = new ColorDrawable(0);
        // Only this layer is colored. Its width scales with the bar's level while its height stays
        // full.
        Drawable progress = new ScaleDrawable(new ColorDrawable(progressBarColor), 8388611, 1.0f, -1.0f);
        LayerDrawable ld = new LayerDrawable(new Drawable[]{background, secondaryProgress, progress});
        // The ids let the ProgressBar find which layer to scale as progress changes.
        ld.setId(0, 16908288);
        ld.setId(1, 16908303);
        ld.setId(2, 16908301);
        this.d.setProgressDrawable(ld);
    }
}
