/*
 * Lets the user draw on a square TrimmableBitmap: touch points build a Path that is painted
 * through drawingCanvas onto that bitmap, which onDraw then shows with canvasPaint. The pen paints
 * with penPaint, while the eraser uses a transparent SRC_OUT stroke that clears pixels. With a
 * positive history size, finished strokes go into a PathStack and everything older lives in
 * backupBitmap, so undo rebuilds the image from the backup plus the remaining strokes. setDrawing
 * must run before touches are handled, and the hosting activity is cast to ConfigureWidget
 * whenever a stroke is committed, erased or undone.
 */
package com.drarenex.stickit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.drarenex.stickit.util.GraphicUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawingView extends View {
    private final int MIN_WIDTH = 1;
    private final int DEFAULT_BRUSH_SIZE = 50;
    private final int DEFAULT_ERASER_SIZE = 50;
    private final int DEFAULT_BRUSH_COLOR = Color.WHITE;
    /**
     * Base distance for isWithinTolerance, converted to whole pixels once in the constructor.
     */
    private static final float TOUCH_TOLERANCE_DP = 20;
    private static final int DEFAULT_EVENT_XY = -1000;

    private Paint penPaint;
    private Paint eraserPaint;
    private Paint canvasPaint;
    private Paint bmpOverwrite;
    private Object canvasPaintColorLock;
    private int brushSize;
    private int eraserSize;
    private int maxWidth;

    /**
     * The list doubles as its own lock for adding and notifying.
     */
    private List<OnHistoryDisableListener> historyDisableListener;

    private Path drawingPath;
    private Canvas drawingCanvas;
    /**
     * Side length in pixels of the square layout; setDrawing resizes the view when it changes.
     */
    private int drawingSize;
    private TrimmableBitmap drawing;

    /**
     * Snapshot of the drawing before the strokes still in historyStack; undo starts from it.
     */
    private Bitmap backupBitmap;
    private Canvas backupCanvas;

    private DrawingBrushType currentBrush;
    private boolean multitouchEnabled;
    // Each finger's last point by pointer id, and the finger whose point ends the path.
    private final SparseArray<PointF> pointerPoints = new SparseArray<>();
    private int pathPointerId;

    private final int touchTolerancePx;

    private PathStack historyStack;

    /**
     * Static, so shared by every DrawingView. ACTION_DOWN and drawLineTo set it; ACTION_UP resets
     * it to DEFAULT_EVENT_XY.
     */
    private static float lastX = DEFAULT_EVENT_XY;
    private static float lastY = DEFAULT_EVENT_XY;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        historyDisableListener = new ArrayList<>();

        penPaint = new Paint();
        eraserPaint = new Paint();
        canvasPaint = new Paint();
        bmpOverwrite = new Paint();
        canvasPaintColorLock = new Object();

        drawingPath = new Path();
        drawingSize = 0;

        currentBrush = DrawingBrushType.NONE;

        touchTolerancePx = (int)GraphicUtils.dpToPx(context, TOUCH_TOLERANCE_DP);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Drawing, 0, 0);

        try {
            // Defaults to 1 pixel; brush and eraser widths are percentages of this value.
            maxWidth = a.getDimensionPixelSize(R.styleable.Drawing_drawingMaxWidth, MIN_WIDTH);
            SetBrushSize(a.getInt(R.styleable.Drawing_drawingBrushSize, DEFAULT_BRUSH_SIZE));
            SetEraserSize(a.getInt(R.styleable.Drawing_drawingEraserSize, DEFAULT_ERASER_SIZE));
            SetBrushColor(a.getColor(R.styleable.Drawing_drawingBrushColor, DEFAULT_BRUSH_COLOR));

            // Zero or less leaves historyStack null, which turns undo and backups off.
            int stackMax = a.getInt(R.styleable.Drawing_drawingHistorySize, 0);

            if(stackMax > 0) {
                historyStack = new PathStack(stackMax);
            }
        } finally {
            a.recycle();
        }

        penPaint.setAntiAlias(true);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);

        canvasPaint.setColor(0xFFFFFFFF);

        eraserPaint.setAntiAlias(true);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        // With a fully transparent source, SRC_OUT gives alpha 0 wherever the stroke passes, so
        // the eraser clears those pixels.
        eraserPaint.setColor(0x00000000);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        // drawingCanvas is still null here, so the flushes inside draw nothing and only the brush
        // is set.
        setDrawingBrush(DrawingBrushType.NONE);

        drawingCanvas = new Canvas();
    }

    public interface OnHistoryDisableListener {
        void onHistoryDisable();
    }

    public void setHistoryDisableListener(OnHistoryDisableListener listener) {
        synchronized(historyDisableListener) {
            historyDisableListener.add(listener);
        }
    }

    private void onHistoryDisable() {
        synchronized(historyDisableListener) {
            for (OnHistoryDisableListener listener : historyDisableListener) {
                listener.onHistoryDisable();
            }
        }
    }

    public void setHistorySizeChangeListener(PathStack.OnSizeChangeListener listener) {
        if(historyStack != null) {
            historyStack.setSizeChangeListener(listener);
        }
    }

    public void SetBrushSize(int size) {
        this.brushSize = size;
        // Integer maths: maxWidth 30 and size 50 give 15, while size 3 gives 0, which Android
        // draws as a one-pixel hairline.
        penPaint.setStrokeWidth(this.maxWidth * size / 100);
    }

    public int GetBrushSize() {
        return this.brushSize;
    }

    public int GetEraserSize() {
        return this.eraserSize;
    }

    public void SetEraserSize(int size) {
        this.eraserSize = size;
        eraserPaint.setStrokeWidth(this.maxWidth * size / 100);
    }

    public void UpdateCanvasColor(int color) {
        synchronized (canvasPaintColorLock) {
            if (canvasPaint.getColor() != color) {
                canvasPaint.setColor(color);
                invalidate();
            }
        }
    }

    public void SetBrushColor(int color) {
        penPaint.setColor(color);
    }

    /**
     * The pending path is committed with the old brush's paint before currentBrush changes, and
     * the history is burned into the backup and emptied, because flushHistoryStack replays every
     * stored stroke with the current brush's paint; undo therefore never reaches across a brush
     * change.
     */
    public void setDrawingBrush(DrawingBrushType type) {
        flushDrawingPathToCanvas(drawingCanvas, true);
        flushHistoryStack(backupCanvas, true);
        currentBrush = type;
    }

    /**
     * Replays every stored path with the current brush's paint, setting each item's own stroke
     * width in turn and restoring the paint's width afterwards.
     */
    private void flushHistoryStack(Canvas canvas, boolean removeAfter) {
        if(historyStack != null) {
            Paint paint = currentBrush == DrawingBrushType.ERASER ? eraserPaint : penPaint;
            float oldStrokeWidth = paint.getStrokeWidth();

            for (PathStack.PathStackItem item : historyStack.getStack()) {
                paint.setStrokeWidth(item.StrokWidth);
                canvas.drawPath(item.Path, paint);
            }

            if (removeAfter) {
                historyStack.clear();
            }

            paint.setStrokeWidth(oldStrokeWidth);
        }
    }

    /**
     * Needs a drawing set up by setDrawing. Returns the number of strokes left to undo, or 0 when
     * history is off.
     */
    public int undo() {
        if (historyStack == null) {
            return 0;
        }

        // Clearing first makes the backup copy exact; then the top stroke is discarded and the
        // rest replayed on top.
        drawingCanvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        drawingCanvas.drawBitmap(backupBitmap, 0, 0, bmpOverwrite);

        historyStack.discard();

        flushHistoryStack(drawingCanvas, false);

        drawing.invalidate();

        invalidate();

        ((ConfigureWidget)getActivity()).UpdatePreview();

        return historyStack.getSize();
    }

    public boolean isDrawingSet() {
        return drawing != null;
    }

    public synchronized void setDrawing(TrimmableBitmap bitmap, int size, boolean skipBmpCreate) {
        setDrawing(bitmap, size, skipBmpCreate, false);
    }

    /**
     * The passed bitmap becomes the drawing only with overwrite or when none is set yet. A size
     * change resizes the square layout, so the view must already have layout parameters.
     */
    public synchronized void setDrawing(TrimmableBitmap bitmap, int size, boolean skipBmpCreate, boolean overwrite) {
        if(overwrite || drawing == null) {
            drawing = bitmap;
        }

        if (drawingSize != size) {
            drawingSize = size;

            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = drawingSize;
            params.width = drawingSize;
            setLayoutParams(params);
        }

        if(!skipBmpCreate) {
            RectF bound = drawing.getBounds();

            // A bounds area of exactly 1 calls createBitmap on the passed bitmap with drawingSize
            // for both sides.
            if((bound.width() * bound.height()) == 1f)
                bitmap.createBitmap(drawingSize, drawingSize);
        }

        // Snapshots the content and empties the history, so undo cannot go back past this point.
        createBackup();

        drawingCanvas.setBitmap(bitmap.getBitmap());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(drawing != null) {
            // Paints the in-progress path without committing it, so the stroke shows while the
            // finger moves; the same path is painted again on each frame until ACTION_UP commits
            // it.
            flushDrawingPathToCanvas(drawingCanvas, false);

            canvas.drawBitmap(drawing.getBitmap(), 0, 0, canvasPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN means this view receives no further events of that
        // gesture.
        if(drawing == null || currentBrush == DrawingBrushType.NONE) {
            return false;
        }

        float eventX = event.getX();
        float eventY = event.getY();
        int historySize;
        int pointerCount;

        // getAction is compared whole, so secondary-finger down and up and cancel events fall to
        // default and leave the path pending.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Two tiny curves 0.1 pixel out and back give even a tap without movement a
                // visible dot.
                drawingPath.moveTo(eventX, eventY);
                drawingPath.quadTo(eventX, eventY, eventX + .1F, eventY);
                drawingPath.quadTo(eventX, eventY, eventX - .1F, eventY);
                lastX = eventX;
                lastY = eventY;
                pointerPoints.clear();
                pointerPoints.put(event.getPointerId(0), new PointF(eventX, eventY));
                pathPointerId = event.getPointerId(0);
                return true;


            case MotionEvent.ACTION_MOVE:
                historySize = event.getHistorySize();
                pointerCount = multitouchEnabled ? event.getPointerCount() : 1;

                // Historical samples are replayed oldest first, each for every tracked finger,
                // before the current positions, so fast strokes keep their intermediate points.
                for (int h = 0; h < historySize; h++) {
                    for (int p = 0; p < pointerCount; p++) {
                        eventX = event.getHistoricalX(p, h);
                        eventY = event.getHistoricalY(p, h);
                        lineTo(event.getPointerId(p), eventX, eventY);
                    }
                }


                for (int p = 0; p < pointerCount; p++) {
                    eventX = event.getX(p);
                    eventY = event.getY(p);

                    lineTo(event.getPointerId(p), eventX, eventY);
                }

                break;

            // Only pointer index 0 is read here; the end dot mirrors the start, and the stroke is
            // committed with history.
            case MotionEvent.ACTION_UP:
                eventX = event.getX();
                eventY = event.getY();
                lineTo(event.getPointerId(0), eventX, eventY);

                drawingPath.quadTo(eventX, eventY, eventX + .1F, eventY);
                drawingPath.quadTo(eventX, eventY, eventX - .1F, eventY);
                lastX = DEFAULT_EVENT_XY;
                lastY = DEFAULT_EVENT_XY;
                flushDrawingPathToCanvas(drawingCanvas, true);

                break;
            default:
                return false;
        }

        drawing.invalidate();
        invalidate();

        return true;
    }

    /**
     * Continues one finger's stroke. A finger that did not draw the path's last point goes on
     * from its own last point, so fingers are not joined to each other.
     */
    private void lineTo(int pointerId, float x, float y) {
        PointF last = pointerPoints.get(pointerId);
        if (last == null)
            drawingPath.moveTo(x, y);
        else if (pointerId != pathPointerId)
            drawingPath.moveTo(last.x, last.y);
        drawingPath.lineTo(x, y);
        pointerPoints.put(pointerId, new PointF(x, y));
        pathPointerId = pointerId;
    }

    /**
     * Both axes must differ from the shared last point by less than the pixel count
     * tolerance.translate derives from touchTolerancePx. Example: with 60 and a last point (100,
     * 100), the point (150, 30) fails because the Y gap is 70.
     */
    public boolean isWithinTolerance(float eventX, float eventY, TouchTolerance tolerance) {
        int px = tolerance.translate(touchTolerancePx);

        return Math.abs(eventX - lastX) < px
                && Math.abs(eventY - lastY) < px;
    }

    /**
     * Extends the path and moves the last point only when the new point is within tolerance;
     * otherwise leaves both untouched and returns false.
     */
    public boolean drawLineTo(float eventX, float eventY, TouchTolerance tolerance) {
        if(isWithinTolerance(eventX, eventY, tolerance)) {
            drawingPath.lineTo(eventX, eventY);
            lastX = eventX;
            lastY = eventY;

            return true;
        } else {
            return false;
        }
    }

    /**
     * The backup is taken before clearing and also empties the history, so a following undo
     * restores the erased picture. Returns false when history is off or the snapshot ran out of
     * memory.
     */
    public boolean EraseAll() {
        boolean status = false;

        WidgetConfig config = ((ConfigureWidget)getActivity()).widgetConfig;

        if(config != null)
            config.notifyDrawingChanged();

        status = createBackup();

        drawingCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        drawing.invalidate();

        invalidate();

        ((ConfigureWidget)getActivity()).UpdatePreview();

        return status;
    }

    /**
     * Copies the current drawing into backupBitmap, reusing it when the dimensions match and
     * allocating a copy otherwise, then empties the history. Running out of memory turns history
     * off for good and tells the listeners.
     */
    private boolean createBackup() {
        if(historyStack == null)
            return false;

        try {
            Bitmap bmp = drawing.getBitmap();
            boolean bufferReady = backupBitmap != null
                    && backupBitmap.getHeight() == bmp.getHeight()
                    && backupBitmap.getWidth() == bmp.getWidth();

            if (!bufferReady) {
                backupBitmap = bmp.copy(bmp.getConfig(), bmp.isMutable());
            }

            if (backupCanvas == null) {
                backupCanvas = new Canvas(backupBitmap);
            } else {
                backupCanvas.setBitmap(backupBitmap);
            }

            // A reused buffer still holds old pixels, so it is cleared and redrawn; a fresh copy
            // already matches.
            if (bufferReady) {
                backupCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                backupCanvas.drawBitmap(bmp, 0, 0, bmpOverwrite);
            }

            historyStack.clear();
        } catch (OutOfMemoryError ex) {
            backupBitmap = null;
            backupCanvas = null;
            historyStack = null;
            onHistoryDisable();

            return false;
        }

        return true;
    }

    private void flushDrawingPathToCanvas(Canvas canvas, boolean saveHistory) {
        if (canvas == null || drawingPath.isEmpty())
            return;

        // Chosen from currentBrush at flush time, which is why setDrawingBrush flushes before
        // switching.
        Paint paint = currentBrush == DrawingBrushType.ERASER ? eraserPaint : penPaint;

        canvas.drawPath(drawingPath, paint);

        if (saveHistory) {
            if (historyStack != null) {
                // Any item push hands back is drawn permanently into the backup with its own
                // stroke width, so undo can no longer remove it.
                PathStack.PathStackItem stackItem = historyStack.push(drawingPath, paint.getStrokeWidth());

                if (stackItem != null) {
                    float oldStrokeWidth = paint.getStrokeWidth();
                    paint.setStrokeWidth(stackItem.StrokWidth);

                    backupCanvas.drawPath(stackItem.Path, paint);

                    paint.setStrokeWidth(oldStrokeWidth);
                }
            }

            // A new Path object starts the next stroke after the committed one has been passed to
            // the history.
            drawingPath = new Path();

            WidgetConfig config = ((ConfigureWidget)getActivity()).widgetConfig;

            if(config != null)
                config.notifyDrawingChanged();

            ((ConfigureWidget)getActivity()).UpdatePreview();
        }
    }

    public void setMultitouchEnabled(boolean enabled) {
        multitouchEnabled = enabled;
    }

    public int getDrawingSize() {
        return drawingSize;
    }

    private Activity getActivity() {
        Context context = getContext();

        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }

            context = ((ContextWrapper) context).getBaseContext();
        }

        // Return null if no activity found.
        return null;
    }
}
