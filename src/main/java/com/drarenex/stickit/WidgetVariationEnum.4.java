package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public enum WidgetVariationEnum
    implements LocalizedSpinnerItem, DrawableSpinnerItem, DrawConfigurableItemAsyncSupport
{
    ;

    public static final WidgetVariationEnum DefaultValue = STICKY_NOTE_PLAIN;

    /**
     * Separate per-constant locks keep small previews and full previews from blocking each other.
     */
    private Object previewLock = new Object();
    private Object fullPreviewLock = new Object();

    public final int Id;
    private final int displayName;
    public final WidgetStyleEnum Style;
    private final List<DrawableLayer> preview;
    public final List<DrawableLayer> Layers;

    private static boolean drawText3(
        Canvas canvas, int x, int y, int availWidth, int availHeight, String text, SpanInfo[] spanInfos,
        WidgetContentAlignment alignment, int lineSpacing, boolean breakLines, TextPaint paint, boolean measureOnly,
        double lineHeightFactor, double strikeHeightFactor, double highlightWidthFactor, int highlightColor
    ) {
        // Empty text counts as fitting and drawn.
        if ( text.length() < 1 ) return true;

        // An interrupted thread gets false, the same value as text that doesn't fit.
        if (Thread.currentThread().isInterrupted()) return false;

        // The highlight pass changes the paint color, so the caller's color is restored before
        // text is drawn.
        final int origColor = paint.getColor();

        final DrawingBuffer drawingBuffer = new DrawingBuffer();
        final DrawingBuffer crossOutBuffer = new DrawingBuffer();
        final DrawingBuffer highlightBuffer = new DrawingBuffer();

        Path textPath = new Path();

        Paint.FontMetrics fm = paint.getFontMetrics();
        // A seventh of the text size is both the cross-out stroke width and the amount taken off
        // the glyph height before finding the strike position. Size 28 gives 4.
        float cutOffStart = paint.getTextSize() / 7.0f;

        float lH = fm.descent - fm.ascent,
            lHx = fm.bottom, lHs = fm.top, lHc = 0.0f - fm.ascent;

        paint.setStrokeCap(Paint.Cap.ROUND);

        RectF r = new RectF();
        // Highlight bar thickness is proportional to the line height.
        float strokeWidth = (float)(lH * highlightWidthFactor);

        paint.getTextPath(".", 0, 1, 0.0f, 0.0f, textPath);
        textPath.computeBounds(r, true);
        float dotWidth = r.right;

        paint.getTextPath("...", 0, 3, 0.0f, 0.0f, textPath);
        textPath.computeBounds(r, true);
        int ellipsisWidth = (int)r.right;

        // rough estimate whether the text can fit the area at all
        if ( measureOnly && (dotWidth * lHc * text.length() > availWidth * availHeight) ) return false;

        // lineSpacing adds lineSpacing/200 of the height, truncated. Height 40 with spacing 50
        // gives 40 + 10 = 50.
        int lineHeight = (int)((int)lH * lineHeightFactor);
        if (lineSpacing != 0)
            lineHeight += lineHeight * lineSpacing / 200;

        // per line: 0 start, 1 end, 2 advance height, 3 left, 4 right, 5 glyph height,
        // 6..9 end and bounds of the part that still leaves room for an ellipsis
        int[][] lineInfo = new int[100][10];

        int curPos = 0, lineCount = 0, precedingDrawPos = 0, totalHeight = 0, baselineOffset = 0;
        int breakLeft = 0, breakRight = 0, breakHeight = 0;
        boolean fits = true;

        while (curPos < text.length())
        {
            if (Thread.currentThread().isInterrupted()) return false;

            if (precedingDrawPos > 0)
            {
                // skip one space after a line break
                int firstChar = text.codePointAt(curPos);
                // Only one leading space is skipped after a wrapped line.
                if (Character.isSpaceChar(firstChar)) curPos += Character.charCount(firstChar);

                if (curPos >= text.length()) break;
                precedingDrawPos = 0;
            }

            lineInfo[lineCount][0] = curPos;
            lineInfo[lineCount][3] = 0;
            lineInfo[lineCount][4] = 0;
            lineInfo[lineCount][5] = 0;

            paint.getTextPath(
                text, curPos, curPos, 0.0f, 0.0f, textPath
            );
            textPath.computeBounds(r, true);

            int leftBound = (int)r.left;
            int rightBound = (int)r.right;
            int minHeight = (int)lHc;
            int fitHeight = Math.max(minHeight, (int)r.height());
            int lineHt = fitHeight;
            int lastChar = 0;
            int fitRight = rightBound;
            int fitLeft = leftBound;
            int fitEnd = curPos;
            int nextPos;

            while (true)
            {
                if (curPos >= text.length())
                {
                    nextPos = curPos;
                    break;
                }

                if (Thread.currentThread().isInterrupted()) return false;

                lastChar = text.codePointAt(curPos);
                nextPos = curPos + Character.charCount(lastChar);

                // A newline ends the line at once.
                if (lastChar == 10) break;

                String fittingText = text.substring(lineInfo[lineCount][0], nextPos);

                // possible line break before this character
                if ( breakLines &&
                    ( Character.isSpaceChar(lastChar) ||
                        (isBreakBeforeCharacter(lastChar) && fittingText.length() > 1) )
                ) {
                    breakLeft = leftBound;
                    breakRight = rightBound;
                    breakHeight = lineHt;
                    precedingDrawPos = curPos;
                }

                // Path bounds ignore trailing blank space, so a dot is appended and its width
                // subtracted again. The measured width then includes trailing spaces. For example,
                // if "ab ." ends at 30.4 and the dot is 4.0 wide, the line is (int)(26.9) = 26 px.
                fittingText = fittingText + ".";
                paint.getTextPath(fittingText, 0, fittingText.length(), 0.0f, 0.0f, textPath);
                textPath.computeBounds(r, true);

                int lineWt = (int) (r.right - dotWidth + 0.5f);

                if (lineWt <= availWidth)
                {
                    lineInfo[lineCount][3] = 0;
                    lineInfo[lineCount][4] = lineWt;
                    lineInfo[lineCount][5] = Math.max( lineInfo[lineCount][5], Math.max( minHeight, (int)r.height() ) );
                    leftBound = lineInfo[lineCount][3];
                    rightBound = lineInfo[lineCount][4];
                    lineHt = lineInfo[lineCount][5];

                    // After a break-after character the next line starts behind it.
                    if (breakLines &&
                        isBreakAfterCharacter(lastChar)
                    ) {
                        breakLeft = leftBound;
                        breakRight = rightBound;
                        breakHeight = lineHt;
                        precedingDrawPos = nextPos;
                    }

                    // Remembers the longest prefix that still leaves room for "..." and doesn't
                    // end on a space. It is used for the last line when the text is cut.
                    if ( (lineWt + ellipsisWidth < availWidth) && !Character.isSpaceChar(lastChar) )
                    {
                        fitLeft = leftBound;
                        fitRight = rightBound;
                        fitHeight = lineHt;
                        fitEnd = nextPos;
                    }

                    curPos = nextPos;
                    continue;
                }

                // In measure mode a word wider than the area, with no break point before it, means
                // the text does not fit.
                if ( (measureOnly) && (breakLines) && (precedingDrawPos == 0) ) return false;

                // Rewinds to the last break point and uses the bounds recorded there. Without one
                // the line ends at the current character.
                if ( precedingDrawPos > 0 )
                {
                    leftBound = breakLeft;
                    rightBound = breakRight;
                    curPos = precedingDrawPos;
                    lineHt = breakHeight;
                }

                lineInfo[lineCount][3] = leftBound;
                lineInfo[lineCount][4] = rightBound;
                lineInfo[lineCount][5] = lineHt;
                nextPos = curPos;
                break;
            }

            // A newline ends the line but belongs to neither line. Code point 10 is one char, so
            // the end is nextPos - 1.
            lineInfo[lineCount][1] = (lastChar == 10) ? (nextPos - 1) : nextPos;
            lineInfo[lineCount][6] = fitEnd;
            lineInfo[lineCount][7] = fitLeft;
            lineInfo[lineCount][8] = fitRight;
            lineInfo[lineCount][9] = fitHeight;

            // The first line advances by its glyph height, at least the ascent. Later lines
            // advance by the fixed lineHeight.
            if (lineCount > 0)
                lineInfo[lineCount][2] = lineHeight;
            else
                lineInfo[lineCount][2] = Math.max(minHeight, lineInfo[lineCount][5]);

            totalHeight += lineInfo[lineCount][2];
            if (lineCount == 0)
                baselineOffset = 0 - (int)r.bottom;

            // An overflowing line is dropped again. fits = false makes the last kept line end in
            // an ellipsis.
            if (totalHeight > availHeight)
            {
                totalHeight -= lineInfo[lineCount][2];
                fits = false;
                break;
            }

            // The table holds 100 rows. When the last row is reached the loop stops without
            // advancing lineCount.
            if (lineCount < lineInfo.length - 1)
            {
                lineCount++;
                curPos = nextPos;
            }
            else break;
        }

        if (measureOnly) return fits;

        Paint.Align align = Paint.Align.LEFT;
        float anchorMultiplier;

        // horizontal anchor, chosen by the alignment's ordinal
        switch ( alignment.ordinal() )
        {
            // Ordinals 2, 5 and 8 anchor right, 1, 4 and 7 center, all others left. The next
            // switch picks the row: 3 to 5 middle, 6 to 8 bottom.
            case 2:
            case 5:
            case 8:
                align = Paint.Align.RIGHT;
                x += availWidth;
                anchorMultiplier = 1.0f;
                break;

            case 1:
            case 4:
            case 7:
                align = Paint.Align.CENTER;
                x += availWidth / 2;
                anchorMultiplier = 0.5f;
                break;

            default:
                anchorMultiplier = 0.0f;
                break;
        }

        // vertical offset, chosen by the alignment's ordinal
        switch ( alignment.ordinal() )
        {
            case 3:
            case 4:
            case 5:
                y += (availHeight - totalHeight) / 2;
                break;

            case 6:
            case 7:
            case 8:
                y += availHeight - totalHeight;
                break;

            default:
                break;
        }

        int offsetY = y + baselineOffset;
        // getTextPath honours the text alignment, so all measurements are taken left-aligned from
        // x = 0. The real alignment is applied only when drawing.
        paint.setTextAlign(Paint.Align.LEFT);

        for (int a = 0; a < lineCount; a++)
        {
            if ( Thread.currentThread().isInterrupted() ) return false;
            boolean isLast = a == lineCount - 1;

            final int offset;
            if ( isLast && !fits )
            {
                // the text is cut: use the part of the last line that leaves room for the ellipsis
                lineInfo[a][1] = lineInfo[a][6];
                lineInfo[a][3] = lineInfo[a][7];
                lineInfo[a][4] = lineInfo[a][8];
                lineInfo[a][5] = lineInfo[a][9];
                offset = ellipsisWidth;
            } else offset = 0;

            offsetY += lineInfo[a][2];

            // Left edge of the drawn line, counting the ellipsis. Centered, with width 100 and
            // ellipsis 12, this is x - 56.
            int lineX = x - (int)((lineInfo[a][4] + offset) * anchorMultiplier);

            if (spanInfos != null)
            {
                for (SpanInfo span : SpanInfo.getOverlappingSpans(spanInfos, lineInfo[a][0], lineInfo[a][1]))
                {
                    int spanOffset;
                    String adjustedText;

                    if (span.Start > lineInfo[a][0])
                    {
                        adjustedText = text.substring(lineInfo[a][0], span.Start) + ".";
                        paint.getTextPath(adjustedText, 0, adjustedText.length(), 0.0f, 0.0f, textPath);
                        textPath.computeBounds(r, true);

                        spanOffset = (int)(r.right - dotWidth);
                    } else spanOffset = 0;

                    adjustedText = text.substring(span.Start, span.End) + ".";
                    paint.getTextPath(adjustedText, 0, adjustedText.length(), 0.0f, 0.0f, textPath);
                    textPath.computeBounds(r, true);

                    int textOffset = (int)(r.right - dotWidth);

                    if (span.SpanType == SpanTypeEnum.CROSS_OUT)
                    {
                        // Glyph height 32 and cutOffStart 4 give endY = 14. With a strike factor
                        // of 0.5 the line sits at offsetY - 21.
                        int endY = (int) ((lineInfo[a][5] - cutOffStart) / 2.0f),
                            cutOffY = offsetY - endY - (int) (endY * strikeHeightFactor);

                        // Spans narrower than 2 px get no line.
                        if (textOffset > 1)
                            crossOutBuffer.add(new DrawingBufferLineItem(
                                lineX + spanOffset, (float) cutOffY,
                                lineX + spanOffset + textOffset, (float) cutOffY
                            ));
                    }

                    if (span.SpanType == SpanTypeEnum.HIGHLIGHT)
                    {
                        // baseline + descent - (descent - ascent)/2 is the middle of the
                        // ascent-descent band.
                        int cutOffY = paint.getFontMetricsInt().descent + offsetY - (int) (lH / 2.0f);

                        if (textOffset > 1)
                            highlightBuffer.add(new DrawingBufferLineItem(
                                lineX + spanOffset, (float) cutOffY,
                                lineX + spanOffset + textOffset, (float) cutOffY
                            ));
                    }
                }
            }

            String lineText = text.substring(lineInfo[a][0], lineInfo[a][1]);
            if (isLast && !fits)
                lineText = lineText + "...";

            // The anchor x is used, not lineX, because the paint's alignment (set before drawing)
            // places the line left, centered or right of it.
            drawingBuffer.add(new DrawingBufferTextItem(
                lineText, x, offsetY
            ));
        }

        // A colored highlight is drawn before the text so it lies underneath.
        if (highlightColor != 0)
        {
            paint.setColor(highlightColor);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeWidth(strokeWidth);
            highlightBuffer.draw(canvas, paint);
        }

        paint.setColor(origColor);
        paint.setTextAlign(align);
        drawingBuffer.draw(canvas, paint);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(cutOffStart);
        crossOutBuffer.draw(canvas, paint);

        // With no highlight color the highlight is drawn inverted. Bars in the text color go onto
        // a separate bitmap the size of the canvas. Text and cross-outs are then painted with
        // SRC_ATOP in a contrasting color, so they show only where bars are. The result is
        // composited over the normal drawing.
        if ((highlightBuffer.size() > 0) && (highlightColor == 0))
        {
            Bitmap highlightBitmap = Bitmap.createBitmap(
                canvas.getWidth(),
                canvas.getHeight(),
                Bitmap.Config.ARGB_8888
            );
            final Canvas highlightCanvas = new Canvas(highlightBitmap);

            paint.setColor(origColor);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeWidth(strokeWidth);
            highlightBuffer.draw(highlightCanvas, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            // White text turns black inside the highlight; any other color turns white.
            paint.setColor( (origColor == 0xFFFFFFFF) ? 0xFF000000 : 0xFFFFFFFF );

            paint.setTextAlign(align);
            drawingBuffer.draw(highlightCanvas, paint);

            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(cutOffStart);
            crossOutBuffer.draw(highlightCanvas, paint);

            // The xfermode is reset because the paint belongs to the caller.
            paint.setXfermode(null);
            canvas.drawBitmap(highlightBitmap, 0.0f, 0.0f, new Paint());
        }

        return true;
    }

    /**
     * Places the image inside the style's scaled margins. Returns false for a null target or
     * source, or when interrupted.
     */
    private static boolean drawBitmap(
        Bitmap bitmap, WidgetVariationEnum wve, TrimmableBitmap trimmableBitmap, WidgetContentAlignment alignment,
        WidgetDrawingRenderMode mode, int color, ScaledBitmapAttributes attribs
    ) {
        if (bitmap == null || trimmableBitmap == null) return false;

        // Margins are scaled and rounded up.
        final int marginTop = (int)Math.ceil(attribs.Scale * wve.Style.ContentAlignment.MarginTop);
        final int marginBottom = (int)Math.ceil(attribs.Scale * wve.Style.ContentAlignment.MarginBottom);
        final int marginLeft = (int)Math.ceil(attribs.Scale * wve.Style.ContentAlignment.MarginLeft);
        final int marginRight = (int)Math.ceil(attribs.Scale * wve.Style.ContentAlignment.MarginRight);

        final int maxHeight = (int)attribs.Height - marginBottom - marginTop,
            maxWidth = (int)attribs.Width - marginRight - marginLeft;
        final RectF bitmapBounds = (mode == WidgetDrawingRenderMode.NORMAL) ? trimmableBitmap.getBounds() : trimmableBitmap.getTrimBounds();

        // The scale is capped at floor(10% of the smaller free side). A 300x200 area caps it at
        // 20. In AUTO_CROP the scale is fitted to the full bitmap bounds while placement uses the
        // trim bounds.
        final float scale = Math.min(
                (float) Math.floor( Math.min( maxWidth, maxHeight ) * 0.1f ),
                Math.min(
                    maxWidth / ((mode == WidgetDrawingRenderMode.AUTO_CROP) ? trimmableBitmap.getBounds().width() : bitmapBounds.width()),
                    maxHeight / ((mode == WidgetDrawingRenderMode.AUTO_CROP) ? trimmableBitmap.getBounds().height() : bitmapBounds.height())
                )
            );

        float top;
        // In NORMAL mode there is no free space and no trim offset, so the image starts at the
        // margin corner.
        if (mode == WidgetDrawingRenderMode.NORMAL)
            top = 0.0f;
        else
            top = maxHeight - bitmapBounds.height() * scale;

        switch ( alignment )
        {
            case CENTER_RIGHT:
            case CENTER_LEFT:
            case CENTER_CENTER:
                top /= 2.0f;
                break;

            case TOP_RIGHT:
            case TOP_LEFT:
            case TOP_CENTER:
                top = 0.0f;
                break;

            default:
                break;
        }

        float freeWidth;
        if (mode == WidgetDrawingRenderMode.NORMAL)
            freeWidth = 0.0f;
        else
            freeWidth = maxWidth - bitmapBounds.width() * scale;

        float left = 0.0f;
        switch ( alignment )
        {
            case BOTTOM_LEFT:
            case CENTER_LEFT:
            case TOP_LEFT:
                break;

            case BOTTOM_CENTER:
            case CENTER_CENTER:
            case TOP_CENTER:
                left = freeWidth / 2.0f;
                break;

            default:
                left = freeWidth;
                break;
        }

        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setColor(color);

        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        if (mode != WidgetDrawingRenderMode.NORMAL)
        {
            // Shifts by the trimmed origin so the trimmed area, not the full bitmap, starts at the
            // computed position.
            top -= bitmapBounds.top * scale;
            left -= bitmapBounds.left * scale;
        }

        if (Thread.currentThread().isInterrupted()) return false;

        final Canvas canvas = new Canvas(bitmap);
        // Rotation is about the canvas origin and is applied before the margin translation.
        if (wve.Style.ContentAlignment.Rotation != 0)
            canvas.rotate(wve.Style.ContentAlignment.Rotation);

        canvas.translate(marginLeft + left, marginTop + top);
        canvas.drawBitmap(trimmableBitmap.getBitmap(), matrix, paint);

        return true;
    }

    /**
     * Clears the cache of every layer of every constant.
     */
    public static void ClearCache()
    {
        for ( WidgetVariationEnum wve : WidgetVariationEnum.values() )
            for ( DrawableLayer layer : wve.Layers )
                layer.ClearCache();
    }

    @Override
    public String toString()
    {
        return "";
    }

    @Override
    public String toString(Context context)
    {
        if ( context != null )
            return context.getResources().getString(displayName);
        else
            return "";
    }

    @Override
    public void drawPreview(ImageView imageView, ProgressBar progressBar, int maxWidth)
    {
        // cancelPotentialWork decides whether new work is needed. The placeholder drawable carries
        // the task that is started.
        synchronized (previewLock)
        {
            if (DrawItemAsync.cancelPotentialWork(this, imageView))
            {
                DrawItemAsync task = new DrawItemAsync(
                    imageView, progressBar,
                    this, maxWidth, preview != null
                );

                DrawItemAsync.AsyncDrawable asyncDraw = new DrawItemAsync.AsyncDrawable(
                    imageView.getResources(), null, task
                ); imageView.setImageDrawable(asyncDraw);

                task.execute();
            }
        }
    }

    public void drawFullPreview(ImageView imageView, ProgressBar progressBar, int widgetId, WidgetConfig config)
    {
        synchronized (fullPreviewLock)
        {
            drawFullPreview(imageView, progressBar, widgetId, config, true);
        }
    }

    public void drawFullPreview(ImageView imageView, ProgressBar progressBar, int widgetId, WidgetConfig config, int position)
    {
        synchronized (fullPreviewLock)
        {
            drawFullPreview(imageView, progressBar, widgetId, config, true, position);
        }
    }

    /**
     * Java monitors are reentrant, so the nested calls on fullPreviewLock don't deadlock. Position
     * -1 is passed when none is given.
     */
    public void drawFullPreview(ImageView imageView, ProgressBar progressBar, int widgetId, WidgetConfig config, boolean updateView)
    {
        synchronized (fullPreviewLock)
        {
            drawFullPreview(imageView, progressBar, widgetId, config, updateView, -1);
        }
    }

    /**
     * Passes null instead of this to cancelPotentialWork. With updateView false the view keeps its
     * current image until the task finishes.
     */
    public void drawFullPreview(ImageView imageView, ProgressBar progressBar, int widgetId, WidgetConfig config, boolean updateView, int position)
    {
        synchronized (fullPreviewLock)
        {
            if (DrawItemAsync.cancelPotentialWork(null, imageView))
            {
                DrawItemAsync task = new DrawItemAsync(
                    imageView, progressBar,
                    this, config, widgetId, position
                );
                if (updateView)
                {
                    DrawItemAsync.AsyncDrawable asyncDraw = new DrawItemAsync.AsyncDrawable(
                        imageView.getResources(), null, task
                    );
                    imageView.setImageDrawable(asyncDraw);
                }

                task.execute();
            }
        }
    }

    /**
     * Unknown ids fall back to the id rounded toward zero to a multiple of 256, for example 773 to
     * 768, then to DefaultValue. The recursion ends because that value is a multiple of 256.
     */
    public static WidgetVariationEnum valueOf(int id)
    {
        for ( WidgetVariationEnum wve : WidgetVariationEnum.values() )
            if ( wve.Id == id ) return wve;

        if ( id % 256 != 0 )
            return valueOf(
                    (id / 256) * 256
            );

        return DefaultValue;
    }

    /**
     * Negative ids are skipped. DefaultValue is returned if the style has no variation.
     */
    public static WidgetVariationEnum getFirstVariation(WidgetStyleEnum style)
    {
        WidgetVariationEnum val = DefaultValue;
        for ( WidgetVariationEnum wve : WidgetVariationEnum.values() )
            if ( wve.Id > -1 && wve.Style.Id == style.Id ) { val = wve; break; }

        return val;
    }

    public static int ordinal(WidgetVariationEnum searchVal)
    {
        return ordinal(searchVal, false);
    }

    /**
     * Counts every constant, or with useLocalOrdinal only those of the same style. If none matches
     * it returns the enum ordinal of DefaultValue.
     */
    public static int ordinal(WidgetVariationEnum searchVal, boolean useLocalOrdinal)
    {
        int index = 0;
        for ( WidgetVariationEnum wve : WidgetVariationEnum.values() )
        {
            if ( searchVal.Id == wve.Id )
                return index;
            else if ( !useLocalOrdinal || searchVal.Style.Id == wve.Style.Id )
                index++;
        }

        return DefaultValue.ordinal();
    }

    public static WidgetVariationEnum[] values(int styleId)
    {
        ArrayList<WidgetVariationEnum> vars = new ArrayList<>();
        for ( WidgetVariationEnum wve : WidgetVariationEnum.values() )
            if ( wve.Style.Id == styleId ) vars.add(wve);

        return vars.toArray(
            new WidgetVariationEnum[vars.size()]
        );
    }

    /**
     * Swaps the style-name prefix of sourceItem's name for the target style's name: source "A_X"
     * of style "A" becomes "B_X" for style "B". Without a match it returns the first variation of
     * the target style, or null if that style has none.
     */
    public static WidgetVariationEnum findTheme(WidgetStyleEnum targetStyle, WidgetVariationEnum sourceItem)
    {
        String searchValue = targetStyle.name() + sourceItem.name().substring(
                sourceItem.Style.name().length()
            );
        WidgetVariationEnum firstOption = null;

        for ( WidgetVariationEnum varItem : WidgetVariationEnum.values() )
        {
            if ( firstOption == null && varItem.Style.Id == targetStyle.Id )
                firstOption = varItem;

            if ( varItem.name().equals(searchValue) )
                return varItem;
        }

        return firstOption;
    }
}
