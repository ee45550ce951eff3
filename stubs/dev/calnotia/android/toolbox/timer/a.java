// Stand-in for the maker's repeating timer dev.calnotia.android.toolbox.timer.a, written from the app's calls.
package dev.calnotia.android.toolbox.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Repeating timer on the main looper. m() starts it: j is called at once (posted), then k every
 * interval. l() restarts a running timer (j again at once, the next k one interval later); on a
 * stopped timer it does nothing. g() stops it and calls h. Each callback gets the milliseconds
 * since the timer was started.
 */
public class a {

    private final long intervalMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;
    private long startedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(this, intervalMs);
            k(elapsed());
        }
    };

    private final Runnable begin = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            handler.postDelayed(tick, intervalMs);
            j(elapsed());
        }
    };

    public a(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    /** Called when the timer is stopped. */
    protected void h(long millis) {
    }

    /** Called when the timer starts or restarts. */
    protected void j(long millis) {
    }

    /** Called once per interval while the timer runs. */
    protected void k(long millis) {
    }

    /** Starts the timer; does nothing if it already runs. */
    public void m() {
        if (running) {
            return;
        }
        running = true;
        startedAt = SystemClock.uptimeMillis();
        handler.post(begin);
    }

    /** Restarts a running timer from now. */
    public void l() {
        if (!running) {
            return;
        }
        cancelPending();
        handler.post(begin);
    }

    /** Stops the timer. */
    public void g() {
        cancelPending();
        if (running) {
            running = false;
            h(elapsed());
        }
    }

    private void cancelPending() {
        handler.removeCallbacks(begin);
        handler.removeCallbacks(tick);
    }

    private long elapsed() {
        return SystemClock.uptimeMillis() - startedAt;
    }
}
