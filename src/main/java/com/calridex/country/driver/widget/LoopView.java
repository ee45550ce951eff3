/*
 * Draws a scrollable wheel picker: strings are laid on a half cylinder, and the row between two
 * divider lines is drawn in the center color and stored as the selection. One integer,
 * totalScrollY, holds the scroll position in pixels. Touch moves change it directly; a fling runs
 * InertiaTask and a release runs SmoothScrollTask, both every 10 ms on a single-thread scheduled
 * executor. Those tasks only change fields and send messages to LoopHandler, which redraws (1000),
 * snaps to the nearest row (2000) or, once a snap ends, posts the selection callback (3000).
 * Nothing is drawn until setItems supplies a list.
 */
package com.calridex.country.driver.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.calridex.country.driver.R;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class LoopView extends View {
    /**
     * 15 dp in pixels, from the system display density; used when the layout gives no text size.
     */
    private static final int DEFAULT_TEXT_SIZE = (int) (Resources.getSystem().getDisplayMetrics().density * 15.0F);
    private Context context;
    Handler handler;
    private GestureDetector gestureDetector;
    private ScheduledFuture<?> scrollFuture;
    private float lastTouchY;
    /**
     * Width factor given to the center paint in initPaints and used for the width estimate in
     * calculateTextX.
     */
    private float textScaleX = 1.05F;
    /**
     * Scroll tasks run on this thread, not the UI thread; it is shut down on detach and recreated
     * on attach.
     */
    ScheduledExecutorService scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
    OnItemSelectedListener onItemSelectedListener;
    /**
     * Pixels still to move for a snap: a release sets it for a CLICK, and startSmoothScroll
     * overwrites it for FLING or DAGGLE.
     */
    private int pendingScroll = 0;
    /**
     * Time of the last ACTION_DOWN, compared on release to tell a tap (120 ms or less) from a
     * drag.
     */
    long lastDownTime = 0;
    private Rect textBounds = new Rect();
    private Paint outerTextPaint;
    private Paint centerTextPaint;
    private Paint dividerPaint;
    List<String> items;

    public static enum ScrollType {
        CLICK, FLING, DAGGLE;
    }

    public static interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Returns the start x that centers the text between paddingLeft and viewWidth, which already
     * excludes the right padding. Example: viewWidth 300, paddingLeft 20, and a measured width of
     * 100 scaled to 105 give (300 - 20 - 105) / 2 + 20 = 107.
     */
    private int calculateTextX(String text, Paint paint, Rect bound) {
        paint.getTextBounds(text, 0, text.length(), bound);
        int textWidth = (int) (bound.width() * textScaleX);
        return ((viewWidth - paddingLeft - textWidth) / 2) + paddingLeft;
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        handler = new LoopHandler(this);
        gestureDetector = new GestureDetector(context, new FlingListener(this));
        gestureDetector.setIsLongpressEnabled(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.androidWheelView);
        // A size given in the layout is read as dp and converted to pixels; the default is already
        // in pixels, so it skips the conversion.
        textSize = typedArray.getInteger(R.styleable.androidWheelView_awv_textsize, DEFAULT_TEXT_SIZE);
        if (typedArray.hasValue(R.styleable.androidWheelView_awv_textsize)) {
            textSize = (int) (Resources.getSystem().getDisplayMetrics().density * textSize);
        }
        lineSpacingMultiplier = typedArray.getFloat(R.styleable.androidWheelView_awv_lineSpace, 2F);
        centerTextColor = typedArray.getInteger(R.styleable.androidWheelView_awv_centerTextColor, 0xFF313131);
        outerTextColor = typedArray.getInteger(R.styleable.androidWheelView_awv_outerTextColor, 0xffafafaf);
        dividerColor = typedArray.getInteger(R.styleable.androidWheelView_awv_dividerTextColor, 0xffc5c5c5);
        visibleItemCount = typedArray.getInteger(R.styleable.androidWheelView_awv_itemsVisibleCount, 9);
        // An even count is replaced by 9 so that exactly one row sits in the middle.
        if ((visibleItemCount % 2) == 0) visibleItemCount = 9;
        isCircular = typedArray.getBoolean(R.styleable.androidWheelView_awv_isLoop, true);
        typedArray.recycle();
        displayItems = new String[visibleItemCount];
        totalScrollY = 0;
        // -1 marks that no start row is chosen yet; updateLayoutMetrics resolves it once a list
        // and a size exist.
        initPosition = -1;
        initPaints();
    }

    /**
     * Both paints use a monospace face at the same size; only the center paint gets the width
     * factor. Colors and size must be read before this runs.
     */
    private void initPaints() {
        outerTextPaint = new Paint();
        outerTextPaint.setColor(outerTextColor);
        outerTextPaint.setAntiAlias(true);
        outerTextPaint.setTypeface(Typeface.MONOSPACE);
        outerTextPaint.setTextSize(textSize);

        centerTextPaint = new Paint();
        centerTextPaint.setColor(centerTextColor);
        centerTextPaint.setAntiAlias(true);
        centerTextPaint.setTextScaleX(textScaleX);
        centerTextPaint.setTypeface(Typeface.MONOSPACE);
        centerTextPaint.setTextSize(textSize);

        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        dividerPaint.setAntiAlias(true);
    }

    /**
     * Returns early, keeping the old values, until there is a list and a nonzero measured size;
     * viewWidth then becomes the right edge of the content area.
     */
    private void updateLayoutMetrics() {
        if (items == null) return;
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        viewWidth = viewWidth - paddingRight;
        centerTextPaint.getTextBounds("星期", 0, 2, textBounds);
        itemHeight = textBounds.height();
        arcLength = (int) (viewHeight * Math.PI / 2);
        // The rows span half a circle whose diameter is the view height, so arcLength is
        // viewHeight * PI / 2. Each of the visibleItemCount - 1 gaps takes lineSpacingMultiplier
        // text rows. Example: height 400, multiplier 2 and count 9 give arcLength 628, itemHeight
        // 628 / 16 = 39, a row span of 78 and dividers at 161 and 239.
        itemHeight = (int) (arcLength / (lineSpacingMultiplier * (visibleItemCount - 1)));
        centerY = viewHeight / 2;
        firstDividerY = (int) ((viewHeight - lineSpacingMultiplier * itemHeight) / 2);
        secondDividerY = (int) ((viewHeight + lineSpacingMultiplier * itemHeight) / 2);
        // On the first layout with a list, a circular wheel starts in the middle (10 items give 5)
        // and a flat one at the top; later calls keep the chosen position.
        if (initPosition == -1) {
            if (isCircular) {
                initPosition = (items.size() + 1) / 2;
            } else {
                initPosition = 0;
            }
        }
        centerIndex = initPosition;
    }

    int firstDividerY;
    int secondDividerY;
    int itemHeight;
    float lineSpacingMultiplier;
    boolean isCircular;
    int outerTextColor;
    int centerTextColor;
    int dividerColor;
    int arcLength;
    int centerY;
    int scrollOffsetItems;
    int centerIndex;
    int totalScrollY;
    int initPosition;
    private int selectedItem;
    String[] displayItems;
    int visibleItemCount;
    int textSize;
    int viewWidth;
    int viewHeight;
    private int paddingLeft;
    private int paddingRight;

    /**
     * cancel(true) may interrupt a running tick; clearing the reference lets the next scroll start
     * fresh. Both scroll starts call this first, so a new scroll replaces the old one rather than
     * running beside it.
     */
    public void cancelScrollTask() {
        if (scrollFuture != null && !scrollFuture.isCancelled()) {
            scrollFuture.cancel(true);
            scrollFuture = null;
        }
    }

    /**
     * The callback runs on the UI thread 200 ms later.
     */
    protected final void postItemSelected() {
        if (onItemSelectedListener != null) {
            postDelayed(new ItemSelectedNotifier(this), 200L);
        }
    }

    /**
     * The first tick runs at once, then 10 ms after each tick finishes.
     */
    protected final void startInertiaScroll(float vy) {
        cancelScrollTask();
        scrollFuture = scheduledExecutor.scheduleWithFixedDelay(new InertiaTask(this, vy), 0L, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns null when there is no list or the stored index is past its end.
     */
    public final String getCurrentItem() {
        if (items == null || getSelectedItem() >= items.size()) {
            return null;
        }
        return items.get(getSelectedItem());
    }

    public final int getSelectedItem() {
        return selectedItem;
    }

    // 快速滑动或拖拽滚动时, 先计算对齐到最近条目所需的偏移
    void startSmoothScroll(ScrollType scrollType) {
        // A detached view has a shut-down executor, so no task is scheduled.
        cancelScrollTask();
        if (scheduledExecutor.isShutdown()) return;
        // For a CLICK, the offset computed from the tap position is kept as is. For the other
        // types, the double modulo keeps the remainder positive for negative scrolls, and the snap
        // goes to the nearer row boundary. Example: span 78 and totalScrollY -100 give remainder
        // 56, which is over 39, so pendingScroll is 22 and the wheel ends at -78; at 100 the
        // remainder is 22, and it moves -22 to 78.
        if (scrollType == ScrollType.FLING || scrollType == ScrollType.DAGGLE) {
            float itemSpan = lineSpacingMultiplier * itemHeight;
            pendingScroll = (int) (((totalScrollY % itemSpan) + itemSpan) % (itemSpan));
            if (pendingScroll > itemSpan / 2.0f) {
                pendingScroll = (int) (itemSpan - pendingScroll);
            } else {
                pendingScroll = -pendingScroll;
            }
        }
        scrollFuture = scheduledExecutor.scheduleWithFixedDelay(new SmoothScrollTask(this, pendingScroll), 0L, 10L, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items == null) return;
        // Counts whole rows scrolled, truncated toward zero. The modulo below then wraps the
        // center index for a circular list or clamps it for a flat one. Example: 10 items,
        // initPosition 5 and -7 rows give -2, which wraps to 8.
        scrollOffsetItems = (int) (totalScrollY / (lineSpacingMultiplier * itemHeight));
        if (items.size() == 0) return;
        centerIndex = initPosition + scrollOffsetItems % items.size();
        if (!isCircular) {
            if (centerIndex < 0) {
                centerIndex = 0;
            }
            if (centerIndex > items.size() - 1) {
                centerIndex = items.size() - 1;
            }
        } else {
            if (centerIndex < 0) {
                centerIndex = items.size() + centerIndex;
            }
            if (centerIndex > items.size() - 1) {
                centerIndex = centerIndex - items.size();
            }
        }
        // Leftover part of a row in pixels, with the sign of totalScrollY; every row shifts by it,
        // so motion looks continuous between whole-row steps.
        int smoothY = (int) (totalScrollY % (lineSpacingMultiplier * itemHeight));
        int offset = 0;
        // Fills displayItems top to bottom around centerIndex, with slot 0 taking centerIndex -
        // visibleItemCount / 2. A flat list pads slots past either end with empty strings; a
        // circular list wraps the index.
        while (offset < visibleItemCount) {
            int itemIndex = centerIndex - (visibleItemCount / 2 - offset);
            if (isCircular) {
                while (itemIndex < 0) {
                    itemIndex = itemIndex + items.size();
                }
                while (itemIndex > items.size() - 1) {
                    itemIndex = itemIndex - items.size();
                }
                displayItems[offset] = items.get(itemIndex);
            } else if (itemIndex < 0) {
                displayItems[offset] = "";
            } else if (itemIndex > items.size() - 1) {
                displayItems[offset] = "";
            } else {
                displayItems[offset] = items.get(itemIndex);
            }
            offset++;
        }

        canvas.drawLine(paddingLeft, firstDividerY, viewWidth, firstDividerY, dividerPaint);
        canvas.drawLine(paddingLeft, secondDividerY, viewWidth, secondDividerY, dividerPaint);

        for (int j = 0; j < visibleItemCount; j++) {
            canvas.save();
            // This local is the full row span; this.itemHeight below is still the text row height,
            // used for baselines and clip sizes.
            final float itemHeight = this.itemHeight * lineSpacingMultiplier;

            // Each row gets an angle on the half circle, and rows at 0, PI or beyond are skipped.
            // Example: with span 78, arcLength 628 and smoothY 0, row 0 gets 0 and is skipped. Row
            // 4 gets 312 * PI / 628, about 1.56, so offsetY is about 200 - 2 - 19 = 178. That lies
            // between the dividers at 161 and 239, so the row takes the center branch.
            double radian = ((itemHeight * j - smoothY) * Math.PI) / arcLength;

            // 弧度大于180 或者小于0的返回
            if (radian >= Math.PI || radian <= 0) {
                canvas.restore();
                continue;
            }
            // 中心点 减去 半径和弧度的余弦系数的 乘积 再 减去计算后的从中轴到字体的高度 就是y轴偏移量
            int offsetY = (int) (centerY - centerY * Math.cos(radian) - (Math.sin(radian) * this.itemHeight) / 2);
            canvas.translate(0, offsetY);
            // 设置Y轴的缩放比例为 原字体大小的比例
            canvas.scale(1.0F, (float) Math.sin(radian));
            //offsetY 起始位置 itemHeight每个字体的高, firstDividerY第一行高的位置 只有第一行或者最后一行才有那一部分的字体
            // 在第一行上面的字体, 使用外部字体颜色绘制, 在第一行下面的字体, 使用中心字体颜色绘制
            if (offsetY <= firstDividerY && this.itemHeight + offsetY >= firstDividerY) { // first divider
                // Clip rectangles are in the translated space, hence subtracting offsetY from the
                // divider position.
                canvas.save();
                // 只有第一行的
                canvas.clipRect(0, 0, viewWidth, firstDividerY - offsetY);
                canvas.drawText(displayItems[j], calculateTextX(displayItems[j], outerTextPaint, textBounds), this.itemHeight, outerTextPaint);
                canvas.restore();
                canvas.save();
                canvas.clipRect(0, firstDividerY - offsetY, viewWidth, (int) itemHeight);
                canvas.drawText(displayItems[j], calculateTextX(displayItems[j], centerTextPaint, textBounds), this.itemHeight, centerTextPaint);
                canvas.restore();
                // 在第二行的字体
            } else if (offsetY <= secondDividerY && this.itemHeight + offsetY >= secondDividerY) {
                // second divider
                canvas.save();
                //第二行之上的字体
                canvas.clipRect(0, 0, viewWidth, secondDividerY - offsetY);
                canvas.drawText(displayItems[j], calculateTextX(displayItems[j], centerTextPaint, textBounds), this.itemHeight, centerTextPaint);
                canvas.restore();
                canvas.save();
                //第二行之下的字体
                canvas.clipRect(0, secondDividerY - offsetY, viewWidth, (int) itemHeight);
                canvas.drawText(displayItems[j], calculateTextX(displayItems[j], outerTextPaint, textBounds), this.itemHeight, outerTextPaint);
                canvas.restore();
                // 正好在两行之间的字体
            } else if (offsetY >= firstDividerY && this.itemHeight + offsetY <= secondDividerY) {
                // center item
                // 中间的
                canvas.clipRect(0, 0, viewWidth, (int) itemHeight);
                // After drawing, the center row sets selectedItem through indexOf, so with
                // duplicate strings the index of the first match is stored.
                canvas.drawText(displayItems[j], calculateTextX(displayItems[j], centerTextPaint, textBounds), this.itemHeight, centerTextPaint);
                // set selected item
                selectedItem = items.indexOf(displayItems[j]);
            } else {
                // other item
                // 其它的
                canvas.clipRect(0, 0, viewWidth, (int) itemHeight);
                canvas.drawText(displayItems[j], calculateTextX(displayItems[j], outerTextPaint, textBounds), this.itemHeight, outerTextPaint);
            }
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Recreates the executor if an earlier detach shut it down, so a reattached view can scroll
     * again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scheduledExecutor.isShutdown()) {
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        }
    }

    /**
     * The running task is cancelled and queued handler messages are dropped before the executor is
     * stopped.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelScrollTask();
        handler.removeCallbacksAndMessages(null);
        scheduledExecutor.shutdownNow();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateLayoutMetrics();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees every event first so that a fling can start InertiaTask; its
        // result decides below whether a release snaps. The method always redraws and returns
        // true.
        boolean gestureHandled = this.gestureDetector.onTouchEvent(event);
        float itemHeight = lineSpacingMultiplier * this.itemHeight;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive moveSpace and raises totalScrollY. A flat
                // list is held between -initPosition and size - 1 - initPosition rows: 5 items,
                // initPosition 0 and span 78 give 0 to 312.
                float moveSpace = lastTouchY - event.getRawY();
                lastTouchY = event.getRawY();
                totalScrollY = (int) (totalScrollY + moveSpace);
                if (!isCircular && items != null) {
                    float top = -initPosition * itemHeight;
                    float bottom = (items.size() - 1 - initPosition) * itemHeight;

                    if (totalScrollY < top) {
                        totalScrollY = (int) (top);
                    } else if (totalScrollY > bottom) {
                        totalScrollY = (int) (bottom);
                    }
                }
                break;
            // A new touch stops any running scroll, and the parent is asked not to intercept while
            // the finger is down.
            case MotionEvent.ACTION_DOWN:
                lastDownTime = System.currentTimeMillis();
                cancelScrollTask();
                lastTouchY = event.getRawY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Every other action, including ACTION_UP and ACTION_CANCEL, ends the gesture. Without
            // a fling, the touch y is turned into arc length from the top and rounded to a row;
            // pendingScroll is the distance that brings that row to the center.
            default:
                if (!gestureHandled) {
                    float y = event.getY();
                    // Example: centerY 200, y 200 and span 78 give acos(0) * 200 = 314 and row
                    // (314 + 39) / 78 = 4, the middle of 9, so only the leftover rowOffset is
                    // undone.
                    double l = Math.acos((centerY - y) / centerY) * centerY;
                    int circlePosition = (int) ((l + itemHeight / 2) / itemHeight);
                    float rowOffset = (totalScrollY % itemHeight + itemHeight) % itemHeight;
                    pendingScroll = (int) ((circlePosition - visibleItemCount / 2) * itemHeight - rowOffset);
                    long currentTime = System.currentTimeMillis();
                    // A press held over 120 ms counts as a drag and snaps to the nearest row,
                    // discarding the tap offset.
                    if (currentTime - lastDownTime > 120) {
                        startSmoothScroll(ScrollType.DAGGLE);
                    } else {
                        startSmoothScroll(ScrollType.CLICK);
                    }
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        invalidate();
        return true;
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
        centerTextPaint.setColor(centerTextColor);
    }

    /**
     * Ignores an empty list, an out-of-range index and the current selection. Otherwise it makes
     * the index the center row by resetting the scroll, without calling the selection listener.
     */
    public void setCurrentPosition(int currentPosition) {
        if (items == null || items.isEmpty()) return;
        int itemCount = items.size();
        if (currentPosition < 0 || currentPosition >= itemCount || currentPosition == selectedItem) {
            return;
        }
        initPosition = currentPosition;
        totalScrollY = 0;
        pendingScroll = 0;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        dividerPaint.setColor(this.dividerColor);
    }

    /**
     * Negative values become 0 even with no list; values past the end are ignored. The new value
     * takes effect on the next draw.
     */
    public final void setInitPosition(int initPosition) {
        if (initPosition < 0) {
            initPosition = 0;
        } else if (items == null || items.size() <= initPosition) {
            return;
        }
        this.initPosition = initPosition;
    }

    /**
     * With a size already known, layout metrics and the start row (if none is chosen yet) come
     * from the new list at once.
     */
    public final void setItems(List<String> items) {
        this.items = items;
        updateLayoutMetrics();
        invalidate();
    }

    /**
     * Even counts are ignored so there is always a middle row; row heights using a new count are
     * recomputed only on the next measure or setItems.
     */
    public void setItemsVisibleCount(int visibleItemCount) {
        if (visibleItemCount % 2 == 0) {
            return;
        }
        if (visibleItemCount != this.visibleItemCount) {
            this.visibleItemCount = visibleItemCount;
            displayItems = new String[this.visibleItemCount];
        }
    }

    /**
     * Values of 1 or less are ignored.
     */
    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier > 1.0F) {
            this.lineSpacingMultiplier = lineSpacingMultiplier;
        }
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void setOuterTextColor(int outerTextColor) {
        this.outerTextColor = outerTextColor;
        outerTextPaint.setColor(this.outerTextColor);
    }

    /**
     * Overrides View.setScaleX: instead of scaling the view, it stores the factor used by
     * calculateTextX.
     */
    @Override
    public void setScaleX(float textScaleX) {
        this.textScaleX = textScaleX;
    }

    /**
     * size is in dp, converted with the view's context density; zero or negative sizes are
     * ignored.
     */
    public final void setTextSize(float size) {
        if (size > 0.0f) {
            textSize = (int) (context.getResources().getDisplayMetrics().density * size);
            outerTextPaint.setTextSize(textSize);
            centerTextPaint.setTextSize(textSize);
        }
    }

    /**
     * Passes the vertical fling velocity, in pixels per second, to the inertia scroll.
     */
    final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        final LoopView outer;

        FlingListener(LoopView loopView) {
            this.outer = loopView;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            this.outer.startInertiaScroll(velocityY);
            return true;
        }
    }

    /**
     * Runs every 10 ms on the executor thread. Speed starts at a sentinel and on the first tick is
     * capped at 2000 px/s either way. Each tick moves totalScrollY by speed * 10 / 1000 pixels,
     * opposite to the velocity sign, and slows by 20. A capped fling therefore moves 20 px first
     * and stops after 99 moving ticks. At 20 or below, the task cancels itself and asks the
     * handler to snap. A flat list that hits an end is pinned there, and its speed is set so the
     * next tick stops.
     */
    final class InertiaTask implements Runnable {
        final float initialSpeed;
        float speed;
        final LoopView outer;

        InertiaTask(LoopView loopView, float velocity) {
            this.outer = loopView;
            this.initialSpeed = velocity;
            this.speed = Integer.MAX_VALUE;
        }

        @Override
        public final void run() {
            if (this.speed == Integer.MAX_VALUE) {
                if (Math.abs(this.initialSpeed) > 2000.0F) {
                    if (this.initialSpeed > 0.0F) {
                        this.speed = 2000.0F;
                    } else {
                        this.speed = -2000.0F;
                    }
                } else {
                    this.speed = this.initialSpeed;
                }
            }

            if (Math.abs(this.speed) >= 0.0F && Math.abs(this.speed) <= 20.0F) {
                this.outer.cancelScrollTask();
                this.outer.handler.sendEmptyMessage(2000);
            } else {
                int distance = (int) (this.speed * 10.0F / 1000.0F);
                this.outer.totalScrollY = this.outer.totalScrollY - distance;
                if (!this.outer.isCircular) {
                    float itemSpan = this.outer.itemHeight * this.outer.lineSpacingMultiplier;
                    if (this.outer.totalScrollY <= (int) ((-this.outer.initPosition) * itemSpan)) {
                        this.speed = 40.0F;
                        this.outer.totalScrollY = (int) ((-this.outer.initPosition) * itemSpan);
                    } else if (this.outer.totalScrollY >= (int) ((this.outer.items.size() - 1 - this.outer.initPosition) * itemSpan)) {
                        this.outer.totalScrollY = (int) (itemSpan * (this.outer.items.size() - 1 - this.outer.initPosition));
                        this.speed = -40.0F;
                    }
                }

                if (this.speed < 0.0F) {
                    this.speed += 20.0F;
                } else {
                    this.speed -= 20.0F;
                }
                outer.handler.sendEmptyMessage(1000);
            }
        }
    }

    /**
     * Runs on the UI thread and reads selectedItem when it runs, not when it was posted.
     */
    final class ItemSelectedNotifier implements Runnable {
        final LoopView outer;

        ItemSelectedNotifier(LoopView loopView) {
            this.outer = loopView;
        }

        @Override
        public final void run() {
            this.outer.onItemSelectedListener.onItemSelected(this.outer.getSelectedItem());
        }
    }

    /**
     * Built during construction, so it handles messages on the looper of the thread that created
     * the view.
     */
    final class LoopHandler extends Handler {
        final LoopView outer;

        LoopHandler(LoopView loopView) {
            this.outer = loopView;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    this.outer.invalidate();
                    break;
                case 2000:
                    this.outer.startSmoothScroll(ScrollType.FLING);
                    break;
                case 3000:
                    this.outer.postItemSelected();
            }

        }
    }

    /**
     * Moves totalScrollY toward the target by a tenth of the remaining distance each tick, at
     * least one pixel, so motion eases out. Example: 22 px moves 2, 2, 1, 1 and so on until
     * nothing is left. The task then cancels itself and sends 3000 so the selection is reported.
     */
    final class SmoothScrollTask implements Runnable {
        final int initialDistance;
        final LoopView outer;
        int remainingDistance = Integer.MAX_VALUE;
        int step = 0;

        SmoothScrollTask(LoopView loopView, int distance) {
            this.outer = loopView;
            this.initialDistance = distance;
        }

        @Override
        public final void run() {
            // Integer.MAX_VALUE marks a task that has not run yet; a distance of 0 then finishes
            // on the first tick.
            if (this.remainingDistance == Integer.MAX_VALUE) {
                this.remainingDistance = this.initialDistance;
            }

            this.step = (int) (this.remainingDistance * 0.1F);
            if (this.step == 0) {
                if (this.remainingDistance < 0) {
                    this.step = -1;
                } else {
                    this.step = 1;
                }
            }
            if (Math.abs(this.remainingDistance) <= 0) {
                this.outer.cancelScrollTask();
                this.outer.handler.sendEmptyMessage(3000);
            } else {
                this.outer.totalScrollY = this.outer.totalScrollY + this.step;
                this.outer.handler.sendEmptyMessage(1000);
                this.remainingDistance = this.remainingDistance - this.step;
            }
        }
    }
}
