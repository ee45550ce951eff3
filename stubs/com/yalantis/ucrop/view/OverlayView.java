// Stand-in for uCrop 1.x crop views (com.yalantis.ucrop.view), written from the app's calls.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Dims everything outside the crop area (a rectangle or its inscribed oval); optional frame and grid. */
public class OverlayView extends View {
    private final RectF crop = new RectF();
    private final Paint dim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean oval;
    private boolean showGrid = true;
    private boolean showFrame = true;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x8C000000);
        line.setColor(Color.WHITE);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2f);
    }

    /**
     * The stub never works out the crop area itself: it stays empty, so onDraw draws nothing,
     * until a rectangle is passed in here, unlike uCrop, whose overlay derives the area from its
     * size and target aspect ratio.
     */
    void setCropRect(RectF rect) {
        crop.set(rect);
        invalidate();
    }


    public void setOvalDimmedLayer(boolean ovalDimmedLayer) {
        oval = ovalDimmedLayer;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showGrid = show;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showFrame = show;
        invalidate();
    }

    public void setDimmedColor(int color) {
        dim.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (crop.isEmpty()) {
            return;
        }
        path.reset();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (oval) {
            path.addOval(crop, Path.Direction.CW);
        } else {
            path.addRect(crop, Path.Direction.CW);
        }
        canvas.drawPath(path, dim);
        if (showFrame) {
            canvas.drawRect(crop, line);
        }
        if (showGrid) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3f;
                float y = crop.top + crop.height() * i / 3f;
                canvas.drawLine(x, crop.top, x, crop.bottom, line);
                canvas.drawLine(crop.left, y, crop.right, y, line);
            }
        }
    }
}
