// Stand-in for uCrop 1.x crop views (com.yalantis.ucrop.view), written from the app's calls.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Shows one image under a centred crop area of the target aspect ratio (1 unless set). Drag moves
 * it, pinch scales it (up to the max multiplier); it always covers the crop area (snapping at
 * once, no animation). o() returns the part of the image under the crop area.
 */
public class GestureCropImageView extends ImageView {
    private static final int DEFAULT_MAX_BITMAP = 2048;
    OverlayView overlay;
    private final Matrix matrix = new Matrix();
    private final RectF crop = new RectF();
    private final ScaleGestureDetector scaler;
    private b.b_2 listener;
    private Bitmap bitmap;
    private int maxBitmapSize;
    private float maxScaleMultiplier = 10f;
    private float ratio = 1f;
    private float scale = 1f;
    private float minScale = 1f;
    private float tx;
    private float ty;
    private float lastX;
    private float lastY;

    public GestureCropImageView(Context context) {
        this(context, null);
    }

    public GestureCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Only pinch scaling is detected; uCrop's gesture view also rotates with two fingers, so
        // the listener's b() never runs here.
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoom(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public void setMaxBitmapSize(int size) {
        maxBitmapSize = size;
    }

    public void setMaxScaleMultiplier(float multiplier) {
        maxScaleMultiplier = Math.max(1f, multiplier);
    }

    /**
     * Ignored: apply() snaps the image into the crop area at once, where uCrop animates it over
     * this duration.
     */
    public void setImageToWrapCropBoundsAnimDuration(long durationMs) {
    }

    public void setTransformImageListener(b.b_2 transformListener) {
        listener = transformListener;
    }

    /** Decodes the image (file or content Uri); reports d() on the main looper, or throws. */
    public void setImageUri(Uri uri) throws Exception {
        int limit = maxBitmapSize > 0 ? maxBitmapSize : DEFAULT_MAX_BITMAP;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // Both decodes run on the calling thread, whereas uCrop decodes the image in the
        // background.
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        o.inSampleSize = 1;
        while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > limit) {
            o.inSampleSize *= 2;
        }
        o.inJustDecodeBounds = false;
        Bitmap decoded;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, o);
        }
        // A failure is thrown to the caller and the listener's a() never runs; uCrop reports load
        // failures through that listener instead.
        if (decoded == null) {
            throw new Exception("Cannot decode image " + uri);
        }
        bitmap = decoded;
        setImageBitmap(decoded);
        layoutCrop();
        final b.b_2 l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(l::d);
        }
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        ratio = targetAspectRatio > 0 ? targetAspectRatio : 1f;
        layoutCrop();
    }

    /** The image under the crop area, or null before an image is set. */
    public Bitmap o() {
        if (bitmap == null) {
            return null;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        RectF src;
        if (crop.isEmpty()) {
            float w = Math.min(bw, bh * ratio);
            float h = w / ratio;
            src = new RectF((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
        } else {
            src = new RectF((crop.left - tx) / scale, (crop.top - ty) / scale,
                    (crop.right - tx) / scale, (crop.bottom - ty) / scale);
        }
        int left = clamp(Math.round(src.left), 0, (int) bw - 1);
        int top = clamp(Math.round(src.top), 0, (int) bh - 1);
        int width = clamp(Math.round(src.width()), 1, (int) bw - left);
        int height = clamp(Math.round(src.height()), 1, (int) bh - top);
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    /** Stops running animations: there are none. */
    public void n() {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || crop.isEmpty()) {
            return false;
        }
        scaler.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() == 1 && !scaler.isInProgress()) {
                    tx += e.getX() - lastX;
                    ty += e.getY() - lastY;
                    apply();
                }
                lastX = e.getX();
                lastY = e.getY();
                break;
            default:
                lastX = e.getX();
                lastY = e.getY();
                break;
        }
        return true;
    }

    private void layoutCrop() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            crop.setEmpty();
            return;
        }
        float cw = Math.min(w, h * ratio);
        float ch = cw / ratio;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        crop.set(cx - cw / 2, cy - ch / 2, cx + cw / 2, cy + ch / 2);
        if (overlay != null) {
            overlay.setCropRect(crop);
        }
        if (bitmap != null) {
            minScale = Math.max(cw / bitmap.getWidth(), ch / bitmap.getHeight());
            scale = minScale;
            tx = cx - bitmap.getWidth() * scale / 2;
            ty = cy - bitmap.getHeight() * scale / 2;
            apply();
        }
    }

    private void zoom(float factor, float fx, float fy) {
        float next = Math.max(minScale, Math.min(minScale * maxScaleMultiplier, scale * factor));
        float f = next / scale;
        tx = fx - (fx - tx) * f;
        ty = fy - (fy - ty) * f;
        scale = next;
        apply();
        if (listener != null) {
            listener.c(scale);
        }
    }

    /** Keeps the image covering the crop area, then shows it. */
    private void apply() {
        tx = Math.min(crop.left, Math.max(crop.right - bitmap.getWidth() * scale, tx));
        ty = Math.min(crop.top, Math.max(crop.bottom - bitmap.getHeight() * scale, ty));
        matrix.setScale(scale, scale);
        matrix.postTranslate(tx, ty);
        setImageMatrix(matrix);
    }

    private static int clamp(int v, int lo, int hi) {
        return Math.max(lo, Math.min(hi, v));
    }
}
