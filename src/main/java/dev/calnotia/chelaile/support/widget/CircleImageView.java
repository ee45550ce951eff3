/*
 * Clips the normal ImageView drawing to a circle, rebuilt on every draw and centred in the area
 * inside the padding. The constructor sets centre-crop scaling, so the picture fills that area. A
 * 100×60 px view with 10 px padding all round gives an 80×40 area and a circle of radius 20
 * centred at (50, 30).
 */
package dev.calnotia.chelaile.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView whose picture is cut to the largest circle that fits its content area.
 */
public class CircleImageView extends AppCompatImageView {
    private final Path clip = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no room left inside the padding, nothing is drawn at all.
        if (w <= 0 || h <= 0) {
            return;
        }
        clip.reset();
        clip.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // Restoring to the saved count removes the clip, so later drawing on this canvas is not
        // cut to the circle.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
