// Stand-in for the Alerter library (not served here): a coloured text banner laid over the top
// of the activity's window, removable by a sideways swipe, offering only the calls the app makes.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Alerter {
    /**
     * Tag of the banner: the TextView that carries the text and the background colour. A test
     * finds it with {@code activity.getWindow().getDecorView().findViewWithTag(Alerter.BANNER_TAG)}.
     */
    public static final String BANNER_TAG = "com.tapadoo.alerter.Alerter.banner";

    private final Activity activity;
    private CharSequence text;
    private int backgroundColorRes;
    private boolean swipeToDismiss;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        this.backgroundColorRes = colorRes;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        this.swipeToDismiss = true;
        return this;
    }

    /** Adds the banner on top of the decor view, replacing any banner shown before. */
    public void show() {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View previous = decor.findViewWithTag(BANNER_TAG);
        if (previous != null && previous.getParent() instanceof ViewGroup) {
            ((ViewGroup) previous.getParent()).removeView(previous);
        }

        final TextView banner = new TextView(activity);
        banner.setTag(BANNER_TAG);
        banner.setText(text);
        banner.setTextColor(Color.WHITE);
        if (backgroundColorRes != 0) {
            banner.setBackgroundColor(activity.getResources().getColor(backgroundColorRes, activity.getTheme()));
        }
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        banner.setPadding(pad, pad * 2, pad, pad);
        if (swipeToDismiss) {
            banner.setOnTouchListener(new SwipeListener());
        }
        decor.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /** Follows a finger sideways and removes the banner once it has moved far enough. */
    private static class SwipeListener implements View.OnTouchListener {
        private float downX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(event.getRawX() - downX);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    float dx = Math.abs(event.getRawX() - downX);
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && dx > Math.max(slop, v.getWidth() / 4f)
                            && v.getParent() instanceof ViewGroup) {
                        ((ViewGroup) v.getParent()).removeView(v);
                    } else {
                        v.setTranslationX(0);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }
}
