/*
 * Drives a ProgressBar through a two-phase page-load animation. startLoading eases from 0 toward
 * 90 over five seconds, slowing as it nears the target. completeProgress stops that run wherever
 * it reached, sweeps quickly from there to the bar's maximum, then hides the bar.
 */
package com.calridex.country.driver.module.web;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

public class ProgressAnimator {

    private ProgressBar progressBar;
    /**
     * Only the slow phase is kept, so that completeProgress can cancel it; the finishing animation
     * is never stored.
     */
    private ValueAnimator runningAnimator;

    public ProgressAnimator(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    private void animateToFullAndHide(int progress) {
        // Starts from the current value, so a bar at 63 runs from 63 to the maximum instead of
        // jumping back.
        ValueAnimator animator = ValueAnimator.ofInt(progress, progressBar.getMax());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar is hidden only when the sweep ends, and it stays gone until a caller
                // makes it visible again.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(500);
        animator.setEvaluator(new IntEvaluator());
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    private void animateProgressTo(int progress) {
        // Always starts from 0, so each startLoading call restarts the bar from empty.
        runningAnimator = ValueAnimator.ofInt(0, progress);
        runningAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        // Over 5000 ms with deceleration, most of the distance is covered early and the last part
        // slowly.
        runningAnimator.setDuration(5000);
        runningAnimator.setEvaluator(new IntEvaluator());
        runningAnimator.setInterpolator(new DecelerateInterpolator());
        runningAnimator.start();
    }

    public void completeProgress() {
        if (runningAnimator != null) {
            // Cancelling freezes the bar at its current value, which the next line reads as the
            // start of the sweep.
            runningAnimator.cancel();
        }
        int progress = progressBar.getProgress();
        animateToFullAndHide(progress);
    }

    public void startLoading() {
        // Stops short of the maximum, so only completeProgress fills the bar.
        animateProgressTo(90);
    }


}
