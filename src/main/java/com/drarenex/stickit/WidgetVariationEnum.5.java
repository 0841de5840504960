package com.drarenex.stickit;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

/**
 * Enum constants are process-wide singletons, so the new and used flags set here are shared by
 * every caller.
 */
public enum WidgetVariationEnum implements LocalizedSpinnerItem, DrawableSpinnerItem, DrawConfigurableItemAsyncSupport {
    ;

    private Boolean NEW = false;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean used = false;

    /**
     * Lays out text in rows within maxwidth x maxheight and draws it with highlight and
     * strikethrough spans. Returns false if the thread is interrupted, or in skipdrawing mode if
     * the text does not fit; otherwise true. Stroke width, cap and text alignment stay changed on
     * textPaint.
     */
    static private boolean drawText2o (Canvas canvas, int x, int y, int maxwidth, int maxheight, String text, SpanInfo[] spans, WidgetContentAlignment textalignment, int linespacing_percent, boolean center_text_in_lines, TextPaint textPaint, boolean skipdrawing, double design_heightfactor, double design_strikethrough_offset_factor, double design_stickit_gap_factor, int color_highlight) {

        // Empty text counts as fitting and draws nothing.
        if (text.length() < 1)
            return true;

        if (Thread.currentThread().isInterrupted()) return false;

        // The inverted pass reassigns the colour, so the caller's colour is kept here and restored
        // before the text is drawn.
        int ORIG_COLOR = textPaint.getColor();
        DrawingBuffer drawingBuffer_highlight = new DrawingBuffer();
        DrawingBuffer drawingBuffer_text = new DrawingBuffer();
        DrawingBuffer drawingBuffer_strikethrough = new DrawingBuffer();
        // Strikethrough thickness follows text size: 28 px text gives 4 px lines.
        float strokeWidth = (textPaint.getTextSize() / 7);
        float lineheight = (textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        Path path = new Path();
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        new Rect();
        RectF bounds = new RectF();

        // The width of "." is subtracted from every measurement that appends a ".".
        textPaint.getTextPath(".", 0, 1, 0, 0, path);
        path.computeBounds(bounds, true);
        float charWidth = bounds.right;
        int charHeight = (int)bounds.bottom;

        // Highlight bar thickness as a share of the line height.
        float highlight_height = (float) (lineheight * design_stickit_gap_factor);

        textPaint.getTextPath("...", 0, 3, 0, 0, path);
        path.computeBounds(bounds, true);
        // Width reserved on a clipped last row for the "..." appended to it.
        int killPlaceholderLen = (int)bounds.right;

        if(skipdrawing) {
            // Rough pre-check in measurement mode: if every character took the box of a ".", the
            // text would need more area than the box offers, so it is rejected without laying it
            // out.
            if((charHeight*charWidth*text.length()) > (maxwidth*maxheight))
                return false;
        }
        StringBuilder sbText = new StringBuilder(text);
        // Example: ascent -22.3 and descent 5.9 give 28 after truncation; a factor of 1.1 makes it
        // 30.
        int lineheight_considering_padding = (int)((int)(textPaint.getFontMetrics().ascent * -1 + textPaint.getFontMetrics().descent)*design_heightfactor);
        // Adds half the percentage, in integer arithmetic: 100 on a 30 px line gives 30 + 15 = 45.
        if(linespacing_percent != 0)
            lineheight_considering_padding = lineheight_considering_padding + (lineheight_considering_padding * linespacing_percent / 200);
        // Per row: start, end, row height, left, width, height, and end/left/width/height of the last position that still leaves room for "..."
        int[][] currentrow = new int[100][10];

        int rowcount = 0;
        int lineheight_sum = 0;
        int deticless_realheight = 0;
        int charpos = 0;
        boolean textTable_doesFitFully;
        while (true) {
            if (charpos >= sbText.length()) {
                textTable_doesFitFully = true;
                break;
            }
            if (Thread.currentThread().isInterrupted()) return false;
            currentrow[rowcount][0] = charpos;
            currentrow[rowcount][3] = 0;
            currentrow[rowcount][4] = 0;
            currentrow[rowcount][5] = 0;
            textPaint.getTextPath(sbText.toString(), currentrow[rowcount][0], charpos, 0, 0, path);
            path.computeBounds(bounds, true);
            int row_left = (int) bounds.left;
            int row_width = (int) bounds.right;
            int row_height = (int) bounds.height();
            int deticless_charwidth_good = row_left;
            int deticless_rowwidth_good = row_width;
            int deticless_rowheight_good = row_height;
            int deticless_charend_good = charpos;
            int cp = 0;
            int charend;
            while (true) {
                if (charpos >= sbText.length()) {
                    charend = charpos;
                    break;
                }
                if (Thread.currentThread().isInterrupted()) return false;
                cp = sbText.codePointAt(charpos);
                int nextpos = charpos + Character.charCount(cp);

                if(cp == (int)'\n'){
                    charend = nextpos;
                    break;
                }
                charend = charpos;

                // Measure with a trailing "." so trailing spaces count, then subtract the width of the "."
                String substr = sbText.substring(currentrow[rowcount][0], nextpos) + ".";
                textPaint.getTextPath(substr, 0, substr.length(), 0, 0, path);
                path.computeBounds(bounds, true);
                int width = (int) Math.ceil(bounds.right - charWidth);

                if(width > maxwidth){
                    currentrow[rowcount][3] = row_left;
                    currentrow[rowcount][4] = row_width;
                    currentrow[rowcount][5] = row_height;
                    break;
                }
                currentrow[rowcount][3] = 0;
                currentrow[rowcount][4] = width;
                currentrow[rowcount][5] = (int) bounds.height();
                row_left = currentrow[rowcount][3];
                row_width = currentrow[rowcount][4];
                row_height = currentrow[rowcount][5];

                // Remembers the last non-space position after which "..." still fits (strictly
                // below maxwidth), so a clipped last row never ends in a space before the
                // ellipsis. With maxwidth 200 and an 18 px "...", rows up to 181 px qualify.
                if(width + killPlaceholderLen < maxwidth && !Character.isSpaceChar(cp)) {
                    deticless_charwidth_good = row_left;
                    deticless_rowwidth_good = row_width;
                    deticless_rowheight_good = row_height;
                    deticless_charend_good = nextpos;
                }
                charpos = nextpos;
            }

            // A row ended by a newline stops before the '\n', and the next row starts after it. A
            // row ended by width stops at the code point that did not fit, which begins the next
            // row. Wrapping is per code point, not per word.
            currentrow[rowcount][1] = cp != (int)'\n' ? charend : charend - 1;
            currentrow[rowcount][6] = deticless_charend_good;
            currentrow[rowcount][7] = deticless_charwidth_good;
            currentrow[rowcount][8] = deticless_rowwidth_good;
            currentrow[rowcount][9] = deticless_rowheight_good;
            // The first row uses its measured glyph height; later rows use the fixed padded line
            // height.
            if(rowcount > 0)
                currentrow[rowcount][2] = lineheight_considering_padding;
            else
                currentrow[rowcount][2] = currentrow[rowcount][5];

            lineheight_sum += currentrow[rowcount][2];

            if(rowcount == 0) {
                // Together with the first row's height, this puts the first baseline roughly the
                // first row's visible glyph height below y, rather than a full font ascent.
                deticless_realheight = 0-(int)bounds.bottom;
            }

            // The overflowing row is dropped before rowcount is incremented, so the drawing loop
            // stops at the last row that fit, and that row gets the "...". If even the first row
            // does not fit, nothing is drawn.
            if(lineheight_sum > maxheight) {
                lineheight_sum = lineheight_sum - currentrow[rowcount][2];
                textTable_doesFitFully = false;
                break;
            }
            // At most 100 rows are laid out; reaching the limit ends layout as if the text fitted.
            if(rowcount >= (currentrow.length - 1)){
                textTable_doesFitFully = true;
                break;
            }
            rowcount++;
            charpos = charend;
        }
        if(skipdrawing)
            return textTable_doesFitFully;

        Paint.Align t_align = Paint.Align.LEFT;
        float xElementsize_offsetFactor;
        // Relies on the declaration order of WidgetContentAlignment: ordinals 2, 5 and 8 are
        // right-aligned, 1, 4 and 7 centred, the rest left. Reordering the enum constants changes
        // the layout.
        switch (textalignment.ordinal()){
            case 2:
            case 5:
            case 8:
                xElementsize_offsetFactor = 1f;
                t_align = Paint.Align.RIGHT;
                // Text items are anchored at this shifted x and drawn with t_align. Line
                // decorations start at row_offset_x instead, which subtracts the same fraction of
                // the measured row width.
                x = x + maxwidth;
                break;
            case 1:
            case 4:
            case 7:
                xElementsize_offsetFactor = 0.5f;
                t_align = Paint.Align.CENTER;
                x = x + (maxwidth / 2);
                break;
            default:
                xElementsize_offsetFactor = 0f;
                break;
        }

        int initialoffsetY = 0;
        // Same ordinal dependence for vertical placement: 6 to 8 are pushed to the bottom, 3 to 5
        // centred.
        switch (textalignment.ordinal()){
            case 6:
            case 7:
            case 8:
                initialoffsetY = (maxheight - lineheight_sum);
                break;
            case 3:
            case 4:
            case 5:
                initialoffsetY = (maxheight - lineheight_sum) /2;
                break;
            default:
                break;
        }
        y += initialoffsetY + deticless_realheight;
        // Span measurements below are taken with LEFT alignment; the requested alignment is
        // applied only when the text is drawn.
        textPaint.setTextAlign(Paint.Align.LEFT);

        for(int rownum = 0; rownum < rowcount ; rownum++) {
            if (Thread.currentThread().isInterrupted()) return false;
            boolean isLastRow = rownum == (rowcount-1);
            int ellipsis_width = 0;
            // Clipped text: the last row ends where "..." still fits
            if(isLastRow && !textTable_doesFitFully) {
                currentrow[rownum][1] = currentrow[rownum][6];
                currentrow[rownum][3] = currentrow[rownum][7];
                currentrow[rownum][4] = currentrow[rownum][8];
                currentrow[rownum][5] = currentrow[rownum][9];
                ellipsis_width = killPlaceholderLen;
            }
            y += currentrow[rownum][2];
            // Example: x moved to 110 for centre alignment, with a row 120 px wide and no
            // ellipsis, gives decorations starting at 110 - 60 = 50.
            int row_offset_x = x - (int)( (currentrow[rownum][4] + ellipsis_width) *xElementsize_offsetFactor);

            if(spans != null) {
                for (SpanInfo s : SpanInfo.getOverlappingSpans(spans, currentrow[rownum][0], currentrow[rownum][1])) {
                    int dStartOffset;
                    if (s.Start > currentrow[rownum][0]) {
                        // Offset of the span from the row start, measured with the same trailing
                        // "." method.
                        String s_substr = sbText.substring(currentrow[rownum][0], s.Start) + ".";
                        textPaint.getTextPath(s_substr, 0, s_substr.length(), 0, 0, path);
                        path.computeBounds(bounds, true);
                        dStartOffset = (int) (bounds.right-charWidth);
                    } else {
                        dStartOffset = 0;
                    }
                    String u_substr = sbText.substring(s.Start, s.End) + ".";
                    textPaint.getTextPath(u_substr, 0, u_substr.length(), 0, 0, path);
                    path.computeBounds(bounds, true);
                    int span_width = (int) (bounds.right-charWidth);

                    if (s.SpanType == SpanTypeEnum.CROSS_OUT) {
                        int scew_y = (int)((currentrow[rownum][5] - strokeWidth) / 2f);
                        float cutoutY = y - scew_y - (int)(scew_y * design_strikethrough_offset_factor);
                        // Spans narrower than 2 px get no line.
                        if (span_width > 1) {
                            int u_startoffset = row_offset_x + dStartOffset;
                            drawingBuffer_strikethrough.add(new DrawingBufferLineItem(u_startoffset, cutoutY, u_startoffset + span_width, cutoutY));
                        }
                    }
                    if (s.SpanType == SpanTypeEnum.HIGHLIGHT) {
                        // Centres the bar between ascent and descent: half the line height above
                        // the descent line.
                        float highlightY = textPaint.getFontMetricsInt().descent + y - (int)(lineheight / 2f);
                        if(span_width > 1) {
                            int u_startoffset = row_offset_x + dStartOffset;
                            drawingBuffer_highlight.add(new DrawingBufferLineItem(u_startoffset, highlightY, u_startoffset + span_width, highlightY));
                        }
                    }
                }
            }
            String textlinesow = sbText.substring(currentrow[rownum][0], currentrow[rownum][1]);
            if(isLastRow && !textTable_doesFitFully)
                textlinesow = textlinesow + "...";
            drawingBuffer_text.add(new DrawingBufferTextItem(textlinesow, x, y));
        }

        // Bars are drawn first so that text and strikethrough paint over them.
        if(color_highlight != 0) {
            textPaint.setColor(color_highlight);
            // BUTT caps keep the bars from extending past the span ends.
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(highlight_height);

            drawingBuffer_highlight.draw(canvas, textPaint);
        }

        textPaint.setColor(ORIG_COLOR);
        textPaint.setTextAlign(t_align);
        drawingBuffer_text.draw(canvas, textPaint);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeWidth(strokeWidth);
        drawingBuffer_strikethrough.draw(canvas, textPaint);

        // Without a highlight colour (0), highlighted text is shown inverted. The bars are painted
        // in the text colour on an offscreen layer. Text and strikethrough are drawn over them
        // with SRC_ATOP in black or white, so only the parts inside the bars survive. The layer is
        // then composited over the canvas.
        if (drawingBuffer_highlight.size() > 0 && color_highlight == 0) {

            // The layer is as large as the whole canvas and is allocated on every call; at 4 bytes
            // per pixel a 1000x500 canvas costs 2,000,000 bytes.
            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas_inverted = new Canvas(bitmap);

            textPaint.setColor(ORIG_COLOR);
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(highlight_height);
            drawingBuffer_highlight.draw(canvas_inverted, textPaint);

            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            if (ORIG_COLOR == Color.WHITE)
                textPaint.setColor(Color.BLACK);
            else
                textPaint.setColor(Color.WHITE);

            textPaint.setTextAlign(t_align);
            drawingBuffer_text.draw(canvas_inverted, textPaint);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setStrokeWidth(strokeWidth);
            drawingBuffer_strikethrough.draw(canvas_inverted, textPaint);

            // Reset Xfer mode
            textPaint.setXfermode(null);
            Paint originalPaint = new Paint();
            canvas.drawBitmap(bitmap, 0, 0, originalPaint);
        }

        return true;
    }

    public boolean isNew() {
        return this.NEW;
    }
    public void setNew (boolean isNew) {this.NEW = isNew;}

    public void setUsed (boolean used) {this.used = used;}
    public boolean wasUsed () {return this.used; }
    /**
     * Builds a comma-prefixed list of used constant names, e.g. ",A,C", or "" when none.
     * markAsUsed accepts this form, because the leading empty entry matches no name.
     */
    public static String getUsedItems () {
        WidgetVariationEnum[] allitems = WidgetVariationEnum.values();
        String used = "";
        for (WidgetVariationEnum s : allitems) {
            if(s.wasUsed())
                used += "," + s.name();
        }
        return used;
    }
    /**
     * Replaces the new flag of every constant: names in the comma list become new, all others are
     * cleared. Matching is exact and case-sensitive, with no trimming.
     */
    public static void markAsNew (String itemList) {
        WidgetVariationEnum[] allitems = WidgetVariationEnum.values();
        String[] newitems = itemList.split(",");
        for (WidgetVariationEnum item : allitems) {
            item.setNew(false);
            for(String newitem : newitems) {
                if(item.name().equals(newitem))
                    item.setNew(true);
            }

        }
    }
    /**
     * Same replacement for the used flag; an empty string clears all of them.
     */
    public static void markAsUsed (String itemList) {
        WidgetVariationEnum[] allitems = WidgetVariationEnum.values();
        String[] useditems = itemList.split(",");
        for (WidgetVariationEnum item : allitems) {
            item.setUsed(false);
            for(String useditem : useditems) {
                if(item.name().equals(useditem))
                    item.setUsed(true);
            }

        }
    }

    /**
     * Variant with a fixed line height taken from the font's top and bottom and row widths from
     * getTextWidth. It returns false only when the thread is interrupted.
     */
    static private boolean drawTextX (Canvas canvas, int x, int y, int maxwidth, int maxheight, String text, SpanInfo[] spans, WidgetContentAlignment textalignment, int linespacing_percent, boolean center_text_in_lines, TextPaint textPaint, boolean skipdrawing, double design_heightfactor, double design_strikethrough_offset_factor, double design_stickit_gap_factor, int color_highlight) {

        if (text.length() < 1)
            return true;

        if (Thread.currentThread().isInterrupted()) return false;

        int ORIG_COLOR = textPaint.getColor();
        DrawingBuffer drawingBuffer_highlight = new DrawingBuffer();
        DrawingBuffer drawingBuffer_text = new DrawingBuffer();
        DrawingBuffer drawingBuffer_strikethrough = new DrawingBuffer();
        Paint.FontMetrics fontmetrics = textPaint.getFontMetrics();
        float strokeWidth = (textPaint.getTextSize() / 7);
        float lineheight = (fontmetrics.descent - fontmetrics.ascent);
        // Example: top -26.4 and bottom 7.1 give ceil(33.5) = 34.
        int lineheight_with_padding = (int)Math.ceil((fontmetrics.bottom - fontmetrics.top));
        Path path = new Path();
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        RectF bounds = new RectF();

        float highlight_height = (float) (lineheight * design_stickit_gap_factor);

        textPaint.getTextPath(".", 0, 1, 0, 0, path);
        path.computeBounds(bounds, true);
        float charWidth = bounds.right;

        textPaint.getTextPath("...", 0, 3, 0, 0, path);
        path.computeBounds(bounds, true);
        int killPlaceholderLen = (int)bounds.right;

        // Per row: start, end, row height, left, width, height, and end/left/width/height of the last position that still leaves room for "..."
        int[][] currentrow = new int[100][10];

        int charpos = 0;
        int rowcount = 0;
        int lineheight_sum = 0;
        int deticless_realheight = 0;
        boolean textTable_doesFitFully;
        while (true) {
            if (charpos >= text.length()) {
                textTable_doesFitFully = true;
                break;
            }
            if (Thread.currentThread().isInterrupted()) return false;
            currentrow[rowcount][0] = charpos;
            currentrow[rowcount][3] = 0;
            currentrow[rowcount][4] = 0;
            currentrow[rowcount][5] = 0;
            textPaint.getTextPath(text, charpos, charpos, 0, 0, path);
            path.computeBounds(bounds, true);
            int row_left = (int) bounds.left;
            int row_width = (int) bounds.right;
            int cp = 0;
            int deticless_rowwidth_good = row_width;
            int deticless_charwidth_good = row_left;
            int deticless_charend_good = charpos;
            int charend = charpos;
            while (charend < text.length()) {
                if (Thread.currentThread().isInterrupted()) return false;
                cp = text.codePointAt(charend);
                int nextpos = charend + Character.charCount(cp);

                if(cp == (int)'\n'){
                    charend = nextpos;
                    break;
                }

                int textWidth = getTextWidth(text, currentrow[rowcount][0], nextpos, textPaint);
                if(textWidth > maxwidth){
                    currentrow[rowcount][3] = row_left;
                    currentrow[rowcount][4] = row_width;
                    currentrow[rowcount][5] = lineheight_with_padding;
                    break;
                }
                currentrow[rowcount][3] = 0;
                currentrow[rowcount][4] = textWidth;
                currentrow[rowcount][5] = lineheight_with_padding;

                // Same rule as in drawText2o: the last non-space position that still leaves room
                // for "...".
                if(textWidth + killPlaceholderLen < maxwidth && !Character.isSpaceChar(cp)) {
                    deticless_charwidth_good = 0;
                    deticless_charend_good = nextpos;
                    deticless_rowwidth_good = textWidth;
                }
                charend = nextpos;
                row_width = textWidth;
                row_left = 0;
            }

            currentrow[rowcount][1] = cp != (int)'\n' ? charend : charend - 1;
            currentrow[rowcount][6] = deticless_charend_good;
            currentrow[rowcount][7] = deticless_charwidth_good;
            currentrow[rowcount][8] = deticless_rowwidth_good;
            currentrow[rowcount][9] = lineheight_with_padding;
            if(rowcount > 0)
                currentrow[rowcount][2] = lineheight_with_padding;

            lineheight_sum += currentrow[rowcount][2];

            if(rowcount == 0) {
                deticless_realheight = 0-(int)bounds.bottom;
            }

            // As in drawText2o, the overflowing row is left out of rowcount and the previous row
            // gets the ellipsis.
            if(lineheight_sum > maxheight) {
                lineheight_sum = lineheight_sum - currentrow[rowcount][2];
                textTable_doesFitFully = false;
                break;
            }
            if(rowcount >= (currentrow.length - 1)){
                textTable_doesFitFully = true;
                break;
            }
            rowcount++;
            charpos = charend;
        }

        Paint.Align t_align = Paint.Align.LEFT;
        float xElementsize_offsetFactor;
        switch (textalignment.ordinal()){
            case 2:
            case 5:
            case 8:
                xElementsize_offsetFactor = 1f;
                t_align = Paint.Align.RIGHT;
                x = x + maxwidth;
                break;
            case 1:
            case 4:
            case 7:
                xElementsize_offsetFactor = 0.5f;
                t_align = Paint.Align.CENTER;
                x = x + (maxwidth / 2);
                break;
            default:
                xElementsize_offsetFactor = 0f;
                break;
        }

        int initialoffsetY = 0;
        // Vertical placement here goes by constant name rather than by ordinal.
        switch (textalignment){
            case BOTTOM_RIGHT:
            case BOTTOM_LEFT:
            case BOTTOM_CENTER:
                initialoffsetY = (maxheight - lineheight_sum);
                break;
            case CENTER_RIGHT:
            case CENTER_LEFT:
            case CENTER_CENTER:
                initialoffsetY = (maxheight - lineheight_sum) /2;
                break;
            default:
                break;
        }
        y += initialoffsetY + deticless_realheight;
        textPaint.setTextAlign(Paint.Align.LEFT);

        for(int rownum = 0; rownum < rowcount ; rownum++) {
            if (Thread.currentThread().isInterrupted()) return false;
            boolean isLastRow = rownum == (rowcount-1);
            int ellipsis_width = 0;
            // Clipped text: the last row ends where "..." still fits
            if(isLastRow && !textTable_doesFitFully) {
                currentrow[rownum][1] = currentrow[rownum][6];
                currentrow[rownum][3] = currentrow[rownum][7];
                currentrow[rownum][4] = currentrow[rownum][8];
                currentrow[rownum][5] = currentrow[rownum][9];
                ellipsis_width = killPlaceholderLen;
            }
            y += currentrow[rownum][2];
            int row_offset_x = x - (int)( (currentrow[rownum][4] + ellipsis_width) *xElementsize_offsetFactor);

            if(spans != null) {
                for (SpanInfo s : SpanInfo.getOverlappingSpans(spans, currentrow[rownum][0], currentrow[rownum][1])) {
                    int dStartOffset;
                    if (s.Start > currentrow[rownum][0]) {
                        String s_substr = text.substring(currentrow[rownum][0], s.Start) + ".";
                        textPaint.getTextPath(s_substr, 0, s_substr.length(), 0, 0, path);
                        path.computeBounds(bounds, true);
                        dStartOffset = (int) (bounds.right-charWidth);
                    } else {
                        dStartOffset = 0;
                    }
                    String u_substr = text.substring(s.Start, s.End) + ".";
                    textPaint.getTextPath(u_substr, 0, u_substr.length(), 0, 0, path);
                    path.computeBounds(bounds, true);
                    int span_width = (int) (bounds.right-charWidth);

                    if (s.SpanType == SpanTypeEnum.CROSS_OUT) {
                        int scew_y = (int)((currentrow[rownum][5] - strokeWidth) / 2f);
                        float cutoutY = y - scew_y - (int)(scew_y * design_strikethrough_offset_factor);
                        if (span_width > 1) {
                            int u_startoffset = row_offset_x + dStartOffset;
                            drawingBuffer_strikethrough.add(new DrawingBufferLineItem(u_startoffset, cutoutY, u_startoffset + span_width, cutoutY));
                        }
                    }
                    if (s.SpanType == SpanTypeEnum.HIGHLIGHT) {
                        float highlightY = textPaint.getFontMetricsInt().descent + y - (int)(lineheight / 2f);
                        if(span_width > 1) {
                            int u_startoffset = row_offset_x + dStartOffset;
                            drawingBuffer_highlight.add(new DrawingBufferLineItem(u_startoffset, highlightY, u_startoffset + span_width, highlightY));
                        }
                    }
                }
            }
            String textlinesow = text.substring(currentrow[rownum][0], currentrow[rownum][1]);
            if(isLastRow && !textTable_doesFitFully)
                textlinesow = textlinesow + "...";
            drawingBuffer_text.add(new DrawingBufferTextItem(textlinesow, x, y));
        }

        if(color_highlight != 0) {
            textPaint.setColor(color_highlight);
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(highlight_height);

            drawingBuffer_highlight.draw(canvas, textPaint);
        }

        textPaint.setColor(ORIG_COLOR);
        textPaint.setTextAlign(t_align);
        drawingBuffer_text.draw(canvas, textPaint);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeWidth(strokeWidth);
        drawingBuffer_strikethrough.draw(canvas, textPaint);

        // Same inverted rendering as in drawText2o, used when no highlight colour is given.
        if (drawingBuffer_highlight.size() > 0 && color_highlight == 0) {

            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas_inverted = new Canvas(bitmap);

            textPaint.setColor(ORIG_COLOR);
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(highlight_height);
            drawingBuffer_highlight.draw(canvas_inverted, textPaint);

            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            if (ORIG_COLOR == Color.WHITE)
                textPaint.setColor(Color.BLACK);
            else
                textPaint.setColor(Color.WHITE);

            textPaint.setTextAlign(t_align);
            drawingBuffer_text.draw(canvas_inverted, textPaint);
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setStrokeWidth(strokeWidth);
            drawingBuffer_strikethrough.draw(canvas_inverted, textPaint);

            // Reset Xfer mode
            textPaint.setXfermode(null);
            Paint originalPaint = new Paint();
            canvas.drawBitmap(bitmap, 0, 0, originalPaint);
        }

        return true;
    }

    /**
     * Closing punctuation, in ASCII and CJK forms, after which a line may break.
     */
    private static boolean isBreakAfterCharacter(int codePoint) {
        return (codePoint == 0x002E || codePoint == 0x3002
                || codePoint == 0x002C || codePoint == 0x3001
                || codePoint == 0x003B || codePoint == 0xFF1B
                || codePoint == 0x0029 || codePoint == 0xFF09
                || codePoint == 0x005D
                || codePoint == 0x0021 || codePoint == 0xFF01
                || codePoint == 0x203C
                || codePoint == 0x300D);
    }

    /**
     * Opening brackets before which a line may break.
     */
    private static boolean isBreakBeforeCharacter(int codePoint) {
        return (codePoint == 0x0028 || codePoint == 0xFF08
                || codePoint == 0x005B
                || codePoint == 0x300C);
    }

}
