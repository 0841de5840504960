/*
 * Checks under Robolectric how WidgetVariationEnum draws a note into a bitmap: paper shape and
 * colour per variation, pin colouring, text wrap and placement, a cross-out span, text opacity,
 * and a draw without paper and text. Most tests build one WidgetConfig through noteConfig, draw it
 * at 200 by 200 and read pixels back. ink finds the text by scanning for dark opaque pixels. Many
 * assertions compare two draws rather than fixed images.
 */
package com.drarenex.stickit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetVariationEnumTest {

    /**
     * Robolectric's application context, used by every draw and by WidgetConfig.load.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void noteTakesItsStylesShapeAndThePaperColour() {
        // an unmeasured view gets nothing, and the cached shapes keep their size for later draws
        WidgetVariationEnum.STICKY_NOTE_PLAIN.DrawToBitmap(context, 0, 0, WidgetPaperColor.YELLOW, true, true);
        // A 200 by 100 request gives a bitmap 100 high, so the result follows the asked size even
        // after the zero-size draw above.
        assertEquals(100, WidgetVariationEnum.STICKY_NOTE_PLAIN.DrawToBitmap(context, 200, 100, WidgetPaperColor.YELLOW, true, true).getHeight());
        Bitmap sticky = WidgetVariationEnum.STICKY_NOTE_PLAIN.DrawToBitmap(context, 200, 200, WidgetPaperColor.YELLOW, true, true);
        Bitmap round = WidgetVariationEnum.ROUND_PAPER_PLAIN.DrawToBitmap(context, 200, 200, WidgetPaperColor.YELLOW, true, true);
        Bitmap pink = WidgetVariationEnum.STICKY_NOTE_PLAIN.DrawToBitmap(context, 200, 200, WidgetPaperColor.PINK, true, true);

        assertEquals(200, sticky.getWidth());
        // The centre pixel (100,100) lies on the paper, so it shows the paper colour passed in.
        assertEquals(WidgetPaperColor.YELLOW.Color, sticky.getPixel(100, 100));
        assertEquals(WidgetPaperColor.PINK.Color, pink.getPixel(100, 100));
        // the round paper leaves the corners free, the sticky note fills them
        assertEquals(WidgetPaperColor.YELLOW.Color, sticky.getPixel(2, 2));
        // A pixel value of 0 is fully transparent: nothing is drawn there outside the round paper.
        assertEquals(0, round.getPixel(2, 2));
        assertFalse(sticky.sameAs(round));
        // no paper colour given: the style's own
        assertEquals(WidgetVariationEnum.STICKY_NOTE_PLAIN.getDefaultPaperColor().Color,
                WidgetVariationEnum.STICKY_NOTE_PLAIN.DrawToBitmap(context, 200, 200).getPixel(100, 100));

        // one pin file for all pin colours: the variation's own colour map colours it
        Bitmap yellowPin = WidgetVariationEnum.ROUND_PAPER_PINYELLOW.DrawToBitmap(context, 200, 200, WidgetPaperColor.PINK, true, true);
        Bitmap greenPin = WidgetVariationEnum.ROUND_PAPER_PIN_GREEN.DrawToBitmap(context, 200, 200, WidgetPaperColor.PINK, true, true);
        // Pixel (100,11) must be exactly this value for the yellow pin, and the green pin must
        // give a different value there.
        assertEquals(0xfff6f600, yellowPin.getPixel(100, 11));
        assertNotEquals(yellowPin.getPixel(100, 11), greenPin.getPixel(100, 11));
    }

    @Test
    public void textIsWrappedAndPlacedByItsAlignment() {
        // ink gives centre x, centre y, top and bottom of the text pixels.
        float[] topLeft = ink(drawNote(WidgetContentAlignment.TOP_LEFT, false));
        float[] bottomRight = ink(drawNote(WidgetContentAlignment.BOTTOM_RIGHT, false));

        // "lorem ipsum dolor" does not fit one line at this size: two lines of text
        assertTrue(topLeft[3] - topLeft[2] > 35);
        // Bottom-right placement must move the text centre more than 30 px right and more than 30
        // px down from top-left.
        assertTrue(topLeft[0] + 30 < bottomRight[0]);
        assertTrue(topLeft[1] + 30 < bottomRight[1]);
    }

    @Test
    public void crossedOutSpanDrawsALineThroughTheText() {
        Bitmap plain = drawNote(WidgetContentAlignment.CENTER_CENTER, false);
        Bitmap crossed = drawNote(WidgetContentAlignment.CENTER_CENTER, true);

        // These are the bounds of the pixels that differ between the two draws. If no pixel
        // differs, right stays -1 and the next assertion fails.
        int left = Integer.MAX_VALUE, right = -1, top = Integer.MAX_VALUE, bottom = -1;
        for (int y = 0; y < plain.getHeight(); y++)
            for (int x = 0; x < plain.getWidth(); x++)
                if (plain.getPixel(x, y) != crossed.getPixel(x, y)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
        // only the first word is crossed out: a long flat stroke
        assertTrue(right - left > 20);
        // The box must be under a third as tall as it is wide. For example, a stroke 30 px wide
        // must be under 10 px tall.
        assertTrue(bottom - top < (right - left) / 3);
    }

    @Test
    public void textOpacityHoldsUnderAPin() {
        WidgetConfig config = noteConfig(WidgetContentAlignment.CENTER_CENTER, false);
        config.Variation = WidgetVariationEnum.ROUND_PAPER_PINYELLOW;
        Bitmap full = WidgetVariationEnum.DefaultValue.DrawToBitmap(context, 200, 200, config, false, true);
        // Both draws use the same pinned config and change only TextOpacityPercentage to 50, so
        // any difference comes from the opacity.
        config.TextOpacityPercentage = 50;
        Bitmap half = WidgetVariationEnum.DefaultValue.DrawToBitmap(context, 200, 200, config, false, true);
        assertFalse(full.sameAs(half));
    }

    @Test
    public void drawBitmapOnlyLeavesOutPaperAndText() {
        WidgetConfig config = noteConfig(WidgetContentAlignment.CENTER_CENTER, false);
        // The result must match a newly created bitmap of the same size and config, with every
        // pixel 0.
        Bitmap only = WidgetVariationEnum.DrawToBitmap(context, 200, 200, config, true, false, true);
        assertTrue(only.sameAs(Bitmap.createBitmap(only.getWidth(), only.getHeight(), only.getConfig())));
    }

    private Bitmap drawNote(WidgetContentAlignment alignment, boolean crossOut) {
        return WidgetVariationEnum.DefaultValue.DrawToBitmap(context, 200, 200, noteConfig(alignment, crossOut), false, true);
    }

    /** "lorem ipsum dolor" on a plain paper note, word wrap on, optionally with "lorem" crossed out. */
    private WidgetConfig noteConfig(WidgetContentAlignment alignment, boolean crossOut) {
        // Loads the config for widget id 1, then sets every field these tests read. The spans are
        // cleared so that no span stored earlier is drawn.
        WidgetConfig config = WidgetConfig.load(context, 1);
        config.Variation = WidgetVariationEnum.PAPERS_PLAIN;
        config.setContentType(WidgetContentType.TEXT);
        config.setPaperColor(WidgetPaperColor.YELLOW.Color);
        config.setTextColor(WidgetPenColor.BLACK.Color);
        config.setTextSize(new WidgetTextSize(10));
        config.setTextWordWrap(true);
        config.setTextAlignment(alignment);
        config.setText("lorem ipsum dolor");
        config.clearTextSpans();
        if (crossOut)
            config.addTextSpan(new SpanInfo(SpanTypeEnum.CROSS_OUT, 0, 5));
        return config;
    }

    /** Centre x, centre y, top and bottom of the dark opaque (text) pixels. */
    private static float[] ink(Bitmap b) {
        // top starts at the height and bottom at -1, so the first matching pixel replaces both.
        float sx = 0, sy = 0, n = 0, top = b.getHeight(), bottom = -1;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++) {
                int c = b.getPixel(x, y);
                // A pixel counts if it is opaque and its R+G+B is under 300. Black sums to 0 and
                // counts; 255,255,0 sums to 510 and does not.
                if (c >>> 24 == 0xff && ((c >> 16) & 0xff) + ((c >> 8) & 0xff) + (c & 0xff) < 300) {
                    sx += x;
                    sy += y;
                    n++;
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        // If no pixel matched, n is 0 and both centres are NaN, so every comparison with them is
        // false.
        return new float[]{sx / n, sy / n, top, bottom};
    }
}
