/*
 * TextView that draws its text and one compound drawable centered together as a block.
 */
package dev.calnotia.chelaile.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class CenterDrawableTextView extends TextView {

    public CenterDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Translating first makes super.onDraw draw the text and drawable at the shifted position.
        CenterDrawableHelper.drawCompoundDrawables(this, canvas);
        super.onDraw(canvas);
    }
}
