package com.drarenex.stickit;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextPaint;

public enum WidgetVariationEnum implements LocalizedSpinnerItem, DrawableSpinnerItem, DrawConfigurableItemAsyncSupport {
    ;

    private static boolean drawText2(Canvas canvas, int x, int y, int width, int height, String str, SpanInfo[] toc, WidgetContentAlignment alignment, int lineSpacing, boolean horizontalVertical, TextPaint textPaint, boolean dryRun, double baseLineSpacingAdjustFactor, double strikeLineVerticalPosAdjustFactor, double highlightAdjustFactor, int highlightTextColor) {
        if (horizontalVertical) {
            return drawText3(canvas, x, y, width, height, str, toc, alignment, lineSpacing, horizontalVertical, textPaint, dryRun, baseLineSpacingAdjustFactor, strikeLineVerticalPosAdjustFactor, highlightAdjustFactor, highlightTextColor);
        }

        if (str.length() < 1)
            return true;

        // An interrupted thread abandons drawing and returns false.
        if (Thread.currentThread().isInterrupted()) { return false; }

        // prepare
        int color = textPaint.getColor();
        DrawingBuffer highlightBuffers = new DrawingBuffer();
        DrawingBuffer textBuffers = new DrawingBuffer();
        DrawingBuffer pathBuffers = new DrawingBuffer();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float strikedHeightOrWidth = textPaint.getTextSize() / 7f;
        float textHeight, textTop, textBottom, textAscent;
        textHeight = metrics.descent - metrics.ascent;
        textTop = metrics.top;
        textBottom = metrics.bottom;
        textAscent = 0 - metrics.ascent;

        Path path = new Path();
        textPaint.setStrokeWidth(strikedHeightOrWidth);
        textPaint.setStrokeCap(Paint.Cap.ROUND);

        RectF bound = new RectF();
        float bs_highlight_lineStrokeWeight = (float)(textHeight*highlightAdjustFactor);
        // dotWidth is the right edge of a lone dot. Every width measured with an appended "."
        // subtracts it again.
        textPaint.getTextPath(".", 0, ".".length(), 0, 0, path);
        path.computeBounds(bound, true);
        float dotWidth = bound.right;

        textPaint.getTextPath("...", 0, "...".length(), 0, 0, path);
        path.computeBounds(bound, true);
        int ellipsisWidth = (int)bound.right;

        if (dryRun) {
            // This is a cheap dry-run reject. If one dot-width by ascent cell per character
            // exceeds the box area, the full layout is skipped.
            if (dotWidth*textAscent*str.length() > width*height) {
                return false;
            }
        }

        // calculate layout
        int realLineSpacing = (int)((int)textHeight * baseLineSpacingAdjustFactor);
        // lineSpacing scales the spacing in half-percent units, using integer math. With spacing
        // 40 and lineSpacing 50: 40 + 2000/200 = 50.
        int lineSpacingFinal = (lineSpacing != 0)
                ? (int)(realLineSpacing + realLineSpacing*lineSpacing/200)
                : realLineSpacing;
        int lineCount = 0;
        // per line: 0 start, 1 end, 2 y advance, 3 left, 4 width, 5 height,
        // 6..9 end, left, width and height when cut for an ellipsis
        int[][] lines = new int[100][10];
        int yDrawOffsetFix = 0;
        int totalHeight = 0;
        int i = 0;
        boolean isFit;
        while (true) {
            if (i >= str.length()) {
                isFit = true;
                break;
            }
            if (Thread.currentThread().isInterrupted()) { return false; }

            lines[lineCount][0] = i;
            lines[lineCount][3] = 0;
            lines[lineCount][4] = 0;
            lines[lineCount][5] = 0;
            // measure the empty start of the line
            textPaint.getTextPath(str, i, i, 0, 0, path);
            path.computeBounds(bound, true);
            int paintTextLeft = (int)bound.left;
            int paintTextRight = (int)bound.right;
            int paintTextTop = Math.max((int)textAscent, (int)bound.height());
            int startIndex = i;     // last point where the line may be cut for an ellipsis
            int savedTextLeft = paintTextLeft;
            int savedTextRight = paintTextRight;
            int savedTextTop = paintTextTop;
            int codePoint = 0;
            while (i < str.length()) {
                if (Thread.currentThread().isInterrupted()) { return false; }

                // find ending boundary
                codePoint = str.codePointAt(i);
                int nextCursor = i + Character.charCount(codePoint);
                if (codePoint == 10) {
                    i = nextCursor;
                    break;
                }

                // A trailing "." gives the measured path a right edge even when the string ends in
                // spaces, whose path bounds alone would not count their advance. Subtracting
                // dotWidth afterwards leaves the advance of the real text.
                String testStr = str.substring(lines[lineCount][0], nextCursor) + ".";

                // measure
                textPaint.getTextPath(testStr, 0, testStr.length(), 0, 0, path);
                path.computeBounds(bound, true);
                int testWidth = (int)(bound.right-dotWidth + 0.5f);
                // The overflowing character is not consumed, so it starts the next line.
                if (testWidth > width) { // this line is full, time to fill a new line
                    // restore previous item width
                    lines[lineCount][3] = paintTextLeft;
                    lines[lineCount][4] = paintTextRight;
                    lines[lineCount][5] = paintTextTop;
                    break;
                }

                // keep painting in this line
                lines[lineCount][3] = 0;
                lines[lineCount][4] = testWidth;
                lines[lineCount][5] = Math.max(lines[lineCount][5], (int)Math.max(textAscent, bound.height()));

                // prepare for next iteration
                i = nextCursor;

                paintTextLeft = lines[lineCount][3];
                paintTextRight = lines[lineCount][4];
                paintTextTop = lines[lineCount][5];

                // remember this point if an ellipsis still fits after it
                if (testWidth+ellipsisWidth < width && !Character.isSpaceChar(codePoint)) {
                    startIndex = i;
                    savedTextLeft = paintTextLeft;
                    savedTextRight = paintTextRight;
                    savedTextTop = paintTextTop;
                }
            }
            lines[lineCount][1] = (codePoint == 10) ? i-1 : i; // end of line
            lines[lineCount][6] = startIndex;
            lines[lineCount][7] = savedTextLeft;
            lines[lineCount][8] = savedTextRight;
            lines[lineCount][9] = savedTextTop;

            if (lineCount > 0) { // following lines advance by the line spacing
                lines[lineCount][2] = lineSpacingFinal; // drawY change
            } else {
                // The first line drops by its ascent or its tallest glyph, so glyph tops stay
                // inside the box. Later lines use the fixed spacing.
                lines[lineCount][2] = Math.max((int)textAscent, lines[lineCount][5]);
            }
            totalHeight += lines[lineCount][2];
            if (lineCount == 0) {
                yDrawOffsetFix = 0 - (int)bound.bottom;
            }

            // check overflow
            if (totalHeight > height) {
                totalHeight -= lines[lineCount][2];
                isFit = false;
                break; // no line slot left
            }

            // Layout holds at most 100 rows, the size of lines.
            if (lineCount < lines.length-1) {
                lineCount++;
            } else {
                isFit = true;
                break; // no line slot left2
            }
        }

        // drawing layout
        if (dryRun) {
            return isFit;
        }

        // horizontal alignment by ordinal
        Paint.Align textAlign = (Paint.Align.LEFT);
        float textAlignPercent = 0;
        // Alignment is read by ordinal as a 3x3 grid. Ordinal % 3 picks left, center or right, and
        // ordinal / 3 picks top, middle or bottom. Reordering WidgetContentAlignment changes the
        // placement.
        switch (alignment.ordinal()) {
            case 2:
            case 5:
            case 8:
                textAlign = Paint.Align.RIGHT;
                textAlignPercent = 1;

                x += width;
                break;
            case 1:
            case 4:
            case 7:
                textAlign = Paint.Align.CENTER;
                textAlignPercent = 0.5f;

                x += width/2;
                break;
        }
        // vertical alignment by ordinal
        switch (alignment.ordinal()) {
            case 3:
            case 4:
            case 5:
                y += (height-totalHeight)/2;
                break;
            case 6:
            case 7:
            case 8:
                y += height-totalHeight;
                break;
        }

        y += yDrawOffsetFix;

        // prepare string
        textPaint.setTextAlign(Paint.Align.LEFT);
        String drawStr;
        for (int l = 0; l < lineCount; l++) {
            if (Thread.currentThread().isInterrupted()) { return false; }

            int isOverflowAdjust = 0;
            int isLastLine = (l == lineCount-1) ? 1 : 0;
            // Only the last line of a layout that does not fit is cut back to its saved ellipsis
            // point.
            if (isLastLine != 0 && isFit == false) {
                lines[l][1] = lines[l][6];
                lines[l][3] = lines[l][7];
                lines[l][4] = lines[l][8];
                lines[l][5] = lines[l][9];
                isOverflowAdjust = ellipsisWidth;
            }

            y += lines[l][2]; // drawY change

            // prepare spans
            int totalWidthBeforeInLastLine = 0;
            // ox is the left edge of the line, used for span lines, which ignore text alignment.
            // For a 120 px line that is centered, ox = x - 60. The ellipsis width counts on a
            // truncated last line.
            int ox = x - (int)((lines[l][4]+isOverflowAdjust) * textAlignPercent);
            if (toc != null) {
                SpanInfo[] overlappingToCs = SpanInfo.getOverlappingSpans(toc,
                        lines[l][0],
                        lines[l][1]);
                for (SpanInfo tocItem: overlappingToCs) {
                    totalWidthBeforeInLastLine = 0;
                    if (tocItem.Start > lines[l][0]) { // calculate offset x
                        String sub_string_before = str.substring(lines[l][0], tocItem.Start) + ".";
                        textPaint.getTextPath(sub_string_before, 0, sub_string_before.length(), 0, 0, path);
                        path.computeBounds(bound, true);
                        totalWidthBeforeInLastLine = (int)(bound.right-dotWidth);
                    }
                    String sub_of_string = str.substring(tocItem.Start, tocItem.End) + ".";
                    textPaint.getTextPath(sub_of_string, 0, sub_of_string.length(), 0, 0, path);
                    path.computeBounds(bound, true);
                    int toc_length = (int)(bound.right-dotWidth);
                    if (tocItem.SpanType == SpanTypeEnum.CROSS_OUT) {
                        // The strike line sits above the baseline by half of the line height less
                        // the stroke, shifted by the adjust factor.
                        int lineWidth = (int)((lines[l][5] - strikedHeightOrWidth)/2f);
                        int lineY = y-lineWidth - (int)(lineWidth*strikeLineVerticalPosAdjustFactor);
                        if (toc_length > 1) {
                            pathBuffers.add(new DrawingBufferLineItem(ox + totalWidthBeforeInLastLine, (float)lineY, ox + totalWidthBeforeInLastLine + toc_length, (float)lineY));
                        }
                    }
                    if (tocItem.SpanType == SpanTypeEnum.HIGHLIGHT) {
                        // The highlight bar is centered on the text height, measured from the
                        // baseline via descent.
                        int lineY = y+textPaint.getFontMetricsInt().descent-(int)(textHeight/2);
                        if (toc_length > 1) {
                            highlightBuffers.add(new DrawingBufferLineItem(ox + totalWidthBeforeInLastLine, (float)lineY, ox + totalWidthBeforeInLastLine + toc_length, (float)lineY));
                        }
                    }
                }
            }

            drawStr = str.substring(lines[l][0], lines[l][1]);
            if (isLastLine != 0 && isFit == false) {
                drawStr += "...";
            }

            textBuffers.add(new DrawingBufferTextItem(drawStr, x, y));
        }
        // With a highlight text color, the bars are drawn first in that color, underneath the
        // text.
        if (highlightTextColor != 0) {
            textPaint.setColor(highlightTextColor);
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(bs_highlight_lineStrokeWeight);

            highlightBuffers.draw(canvas, textPaint);
        }
        textPaint.setColor(color);
        textPaint.setTextAlign(textAlign);

        textBuffers.draw(canvas, textPaint);

        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeWidth(strikedHeightOrWidth);
        pathBuffers.draw(canvas, textPaint);

        // Without a highlight text color, the highlight bars go onto a separate full-canvas layer.
        // Text and strike lines are then redrawn with SRC_ATOP in black (for opaque white text) or
        // white. Only the parts lying over a bar show, in the contrasting color, when the layer is
        // composited on top.
        if (highlightBuffers.size() > 0 && highlightTextColor == 0) {
            Bitmap bitmap2 = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(bitmap2);
            textPaint.setColor(color);
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(bs_highlight_lineStrokeWeight);
            highlightBuffers.draw(canvas2, textPaint); // layer 2, highlight cover
            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            textPaint.setColor((color == 0xFFFFFFFF) ? 0xFF000000 : 0xFFFFFFFF);
            textPaint.setTextAlign(textAlign);
            textBuffers.draw(canvas2, textPaint); // layer 2, text
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setStrokeWidth(strikedHeightOrWidth);
            pathBuffers.draw(canvas2, textPaint); // layer 2, strike line
            // The transfer mode is cleared so later uses of textPaint draw normally.
            textPaint.setXfermode(null);
            canvas.drawBitmap(bitmap2, 0, 0, new Paint());
        }
        return true;
    }

}
