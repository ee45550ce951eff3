/*
 * Shifts a TextView's canvas so that its text and one compound drawable are drawn as a block
 * centered in the view, instead of sitting at the drawable's edge. drawCompoundDrawables picks the
 * first non-null drawable and sets the view's gravity to that edge. drawCentered then translates
 * the canvas by half the unused space. The translation only takes effect if it happens before the
 * TextView draws its content.
 */
package dev.calnotia.chelaile.support.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

final class CenterDrawableHelper {

    private static void drawCentered(TextView tv, Canvas canvas, Drawable drawable,
                                     int gravity) {
        final int padding = tv.getCompoundDrawablePadding();
        // top/left shift towards the center, bottom/right shift the other way
        int direction = -1;
        switch (gravity) {
            case Gravity.TOP:
                direction = 1;
                // fall through
            case Gravity.BOTTOM:
                Paint.FontMetrics fm = tv.getPaint().getFontMetrics();
                // Block height is one line of text plus the drawable, the gap and the vertical
                // padding. For example, a view 100 tall with a block of 60 shifts by 20: down for
                // TOP, up for BOTTOM.
                float textHeight = (fm.descent - fm.ascent) + drawable.getIntrinsicHeight()
                        + padding + tv.getPaddingTop() + tv.getPaddingBottom();
                canvas.translate(0.0f, direction * (tv.getHeight() - textHeight) / 2.0f);
                break;

            case Gravity.LEFT:
                direction = 1;
                // fall through
            case Gravity.RIGHT:
                // The text is measured as one unbroken line. A view 300 wide with a block of 200
                // shifts by 50: right for LEFT, left for RIGHT.
                float textWidth = tv.getPaint().measureText(tv.getText().toString())
                        + drawable.getIntrinsicWidth() + padding + tv.getPaddingLeft()
                        + tv.getPaddingRight();
                canvas.translate(direction * (tv.getWidth() - textWidth) / 2.0f, 0.0f);
                break;
        }
    }

    public static void drawCompoundDrawables(TextView tv, Canvas canvas) {
        Drawable[] drawables = tv.getCompoundDrawables();
        if (drawables == null) {
            return;
        }

        // Only one drawable is centered, checked in left, top, right, bottom order; with none set
        // the canvas is left untouched. Gravity is pinned to that edge so the block starts where
        // the shift formula assumes.
        if (drawables[0] != null) {
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            drawCentered(tv, canvas, drawables[0], Gravity.LEFT);
        } else if (drawables[1] != null) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            drawCentered(tv, canvas, drawables[1], Gravity.TOP);
        } else if (drawables[2] != null) {
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            drawCentered(tv, canvas, drawables[2], Gravity.RIGHT);
        } else if (drawables[3] != null) {
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            drawCentered(tv, canvas, drawables[3], Gravity.BOTTOM);
        }
    }

}
