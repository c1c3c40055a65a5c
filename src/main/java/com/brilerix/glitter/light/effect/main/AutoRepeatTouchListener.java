/*
 * Turns a held press into a stream of clicks. ACTION_DOWN clicks at once and posts the repeat
 * runnable on a main-thread handler. That runnable clicks and reposts itself every interval until
 * ACTION_UP or ACTION_CANCEL removes it. The view touched last is kept so the runnable's clicks go
 * to it.
 */
package com.brilerix.glitter.light.effect.main;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Clicks on press, then again while the finger stays down: the first repeat after initialDelay
 * milliseconds, then one every interval. Release or cancel stops the repeats.
 */
public class AutoRepeatTouchListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialDelay;
    private final int interval;
    private final View.OnClickListener clickListener;
    private View touchedView;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps the chain alive until something removes it; with initialDelay
            // 200 and interval 25 the clicks fall at 0, 200, 225 and 250 ms.
            handler.postDelayed(this, interval);
            clickListener.onClick(touchedView);
        }
    };

    public AutoRepeatTouchListener(int initialDelay, int interval, View.OnClickListener clickListener) {
        this.initialDelay = initialDelay;
        this.interval = interval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clears any chain left from an earlier press, so two chains never run at once.
                handler.removeCallbacks(repeat);
                handler.postDelayed(repeat, initialDelay);
                touchedView = view;
                view.setPressed(true);
                clickListener.onClick(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeat);
                view.setPressed(false);
                break;
        }
        return true;
    }
}
