package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextPaint;

import j$.util.DesugarCollections;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Each constant pairs an id and a style with its own color map, extra layers, optional preview
 * layers and an enabled flag.
 */
public enum WidgetVariationEnum implements LocalizedSpinnerItem, DrawableSpinnerItem, DrawConfigurableItemAsyncSupport {
    ;

    public static final WidgetVariationEnum DefaultValue = STICKY_NOTE_PLAIN;
    private static final boolean RENDER_TEXT_CANVAS_BORDER = false;
    private static final float MAX_SCALE = 0.1F;
    private static final String ELLIPSIS = "...";

    private Boolean NEW = false;
    private Object previewLock = new Object();
    private Object fullPreviewLock = new Object();
    private boolean used = false;

    public final boolean Enabled;

    public final int Id;

    private final int displayName;
    public final WidgetStyleEnum Style;
    public final List<DrawableLayer> Layers;

    private final HashMap<String, Integer> colorMap;
    private final List<DrawableLayer> preview;

    WidgetVariationEnum(int id, WidgetStyleEnum style, HashMap<String, Integer> colorMap, int displayName, List<DrawableLayer> layers, List<DrawableLayer> preview, boolean enabled) {
        Id = id;
        this.displayName = displayName;
        Style = style;
        this.colorMap = colorMap;
        Enabled = enabled;
        this.preview = preview;
        if (layers != null) {
            // This sorts the caller's list in place before exposing it read-only. When layers is
            // null, only the style's layers are drawn.
            Collections.sort(layers);
            Layers = DesugarCollections.unmodifiableList(layers);
        } else {
            Layers = null;
        }
    }

    WidgetVariationEnum(int id, WidgetStyleEnum style, HashMap<String, Integer> colorMap, int displayName, List<DrawableLayer> layers, List<DrawableLayer> preview) {
        this(id, style, colorMap, displayName, layers, preview, true);
    }

    WidgetVariationEnum(int id, WidgetStyleEnum style, HashMap<String, Integer> colorMap, int displayName, List<DrawableLayer> layers) {
        this(id, style, colorMap, displayName, layers, null, true);
    }

    WidgetVariationEnum(int id, WidgetStyleEnum style, HashMap<String, Integer> colorMap, int displayName, List<DrawableLayer> layers, boolean enabled) {
        this(id, style, colorMap, displayName, layers, null, enabled);
    }

    /**
     * Style.Layers[0] is always included. A page's own set is added only for multi-page widgets,
     * with the index clamped to the last set: 3 sets and page 5 give index 2. Callers pass the
     * active page + 1, so index 1 is the first page.
     */
    private ArrayList<DrawableLayer> getSortedLayers(int page, int totalPages) {
        ArrayList<DrawableLayer> l = new ArrayList<>();
        l.addAll(Style.Layers[0]);
        if (totalPages > 1) {
            page = Math.min(page, Style.Layers.length - 1);
            l.addAll(Style.Layers[page]);
        }
        if (Layers != null)
            l.addAll(Layers);
        // Collections.sort is stable, so layers that compare equal keep the order base, page, then
        // variation.
        Collections.sort(l);
        return l;
    }

    @Override
    public WidgetPaperColor getDefaultPaperColor() {
        return Style.DefaultPaperColor;
    }

    @Override
    public Bitmap DrawToBitmap(Context context, int width, int height) {
        return drawToBitmap(this, null, null,
                WidgetDrawingRenderMode.SCALE_TO_FIT, null, null, 0, null, null, null, null,
                WidgetPenColor.CUSTOM.Color, WidgetPenColor.CUSTOM.Color, 0, false, context, width, height, false, true
                , WidgetFontEnum.getDefaultValue(WidgetFontEnum.getCurrentLanguageCharset(context)), WidgetHighlighterColor.CUSTOM.Color);
    }

    public Bitmap DrawToBitmap(Context context, int width, int height, boolean wordWrap, boolean highQuality) {
        return drawToBitmap(this, null, null,
                WidgetDrawingRenderMode.SCALE_TO_FIT, null, null, 0, null, null, null, null,
                WidgetPenColor.CUSTOM.Color, WidgetPenColor.CUSTOM.Color, 0, false, context, width, height, wordWrap, highQuality
                , WidgetFontEnum.getDefaultValue(WidgetFontEnum.getCurrentLanguageCharset(context)), WidgetHighlighterColor.CUSTOM.Color);
    }

    @Override
    public Bitmap DrawToBitmap(Context context, int width, int height, WidgetPaperColor paperColor, boolean wordWrap, boolean highQuality) {
        return drawToBitmap(this, null, null, WidgetDrawingRenderMode.SCALE_TO_FIT, null, null, 0, paperColor, null, null, null,
                WidgetPenColor.CUSTOM.Color, WidgetPenColor.CUSTOM.Color, 0,false, context, width, height, wordWrap, highQuality
                , WidgetFontEnum.getDefaultValue(WidgetFontEnum.getCurrentLanguageCharset(context)), WidgetHighlighterColor.CUSTOM.Color);
    }

    private static Bitmap drawToBitmap(WidgetVariationEnum variation, TrimmableBitmap bitmap, WidgetContentAlignment bitmapAlignment,
                                      WidgetDrawingRenderMode renderMode, String text, final SpanInfo[] spans, int textOpacityPercentage, WidgetPaperColor paperColor, WidgetOpacity opacity,
                                      WidgetContentAlignment alignment, WidgetTextSize textSize,
                                      int textColor, int drawingColor, int textLineSpacing, boolean wordWrap, Context context,
                                      int width, int height, boolean hasPreview, boolean highQuality, WidgetFontEnum font, int highlighterColor) {
        // The one paper color is used both as the back and the front color.
        return drawToBitmap(variation, 1, 1, false, bitmap, bitmapAlignment, renderMode, text, spans, textOpacityPercentage, paperColor.Color, paperColor.Color, opacity, alignment,
                textSize, textColor, drawingColor, textLineSpacing, wordWrap, context, width, height, hasPreview, highQuality, font, highlighterColor);
    }

    @Override
    public Bitmap DrawPreviewToBitmap(Context context, int width, int height, boolean hasPreview, boolean highQuality) {
        ScaledBitmap sb = new ScaledBitmap();
        if (preview == null)
            return sb.getBitmap();
        // The layers get a copy, so the enum's colorMap is not handed to them.
        HashMap<String, Integer> cm = new HashMap<>();
        cm.clear();
        cm.putAll(colorMap);
        for (DrawableLayer dl : preview)
            dl.drawToBitmap(sb, width, height, context, cm, hasPreview, highQuality);
        return sb.getBitmap();
    }

    private static Bitmap drawToBitmap(WidgetVariationEnum variation, int page, int totalPages, boolean drawBitmapOnly,
                                      TrimmableBitmap bitmap, WidgetContentAlignment bitmapAlignment,
                                      WidgetDrawingRenderMode renderMode, String text, final SpanInfo[] spans,
                                      int textOpacityPercentage, int backPaperColor, int paperColor,
                                      WidgetOpacity opacity, WidgetContentAlignment alignment, WidgetTextSize textSize,
                                      int textColor, int drawingColor, int textLineSpacing, boolean wordWrap, Context context,
                                      int width, int height, boolean hasPreview, boolean highQuality, WidgetFontEnum font, int highlighterColor) {
        ScaledBitmap sb = new ScaledBitmap();
        ScaledBitmap sbl;
        HashMap<String, Integer> cm = new HashMap<>();

        boolean textDrawn = false;

        // A totalPages of -1 marks a single-page render. No layers are drawn, so the content lands
        // on the empty placeholder bitmap.
        if (totalPages != -1) {
            for (DrawableLayer dl : variation.getSortedLayers(page, totalPages)) {
                // An interrupted render returns null rather than a partial bitmap.
                if (Thread.currentThread().isInterrupted())
                    return null;
                // Layers are in ascending sorted order, so the content is drawn once, just before
                // the first layer with a positive zIndex. Layers at zIndex 0 or below end up
                // underneath the text and drawing, and the rest end up over it.
                if (!textDrawn && dl.zIndex > 0) {
                    // The content needs a bitmap and its attributes even when no lower layer has
                    // produced one yet.
                    if (sb.getBitmap() == null) // empty bitmap placeholder
                        sb = DrawableLayer.EMPTY_LAYER.drawToBitmap(sb, width, height, context, cm, hasPreview, highQuality);
                    drawContent(sb.getBitmap(), variation, bitmap, bitmapAlignment, renderMode, text, spans,
                            alignment, textSize, textColor, drawingColor, textLineSpacing, wordWrap, context, sb.getAttributes(), font, highlighterColor);
                    textDrawn = true;
                }
                // The map is rebuilt for every layer because each layer receives it. Later putAll
                // calls win on a shared key: back-paper colors override paper colors, and paper
                // colors override the variation's own.
                cm.clear();
                cm.putAll(variation.colorMap);
                cm.putAll(WidgetPaperColor.getColorMap(paperColor));
                cm.putAll(WidgetPaperColor.getBgColorMap(backPaperColor));
                if (opacity != null && opacity.Percentage < 100 && !dl.opacityLock) {
                    // A percentage of 0 skips the layer entirely. Null or 100 draws it straight
                    // onto sb.
                    if (opacity.Percentage > 0) {
                        sbl = dl.drawToBitmap(new ScaledBitmap(), width, height, context, cm, hasPreview, highQuality);
                        Canvas ca = new Canvas(sbl.getBitmap());
                        // The alpha goes in the top byte of a color whose RGB is zero. DST_IN
                        // keeps the layer's own pixels and multiplies their alpha by it, so only
                        // this layer fades.
                        ca.drawColor(opacity.GetAlpha() << 24, PorterDuff.Mode.DST_IN);
                        // When this faded layer is the first one drawn, a blank bitmap of its size
                        // is created and its attributes are taken over, so later layers and the
                        // content use the same scale.
                        if (sb.getBitmap() == null) {
                            sb.setBitmap(Bitmap.createBitmap(sbl.getBitmap().getWidth(), sbl.getBitmap().getHeight(), Bitmap.Config.ARGB_8888));
                            sb.setAttributes(sbl.getAttributes());
                        }
                        Canvas c = new Canvas(sb.getBitmap());
                        c.drawBitmap(sbl.getBitmap(), 0, 0, null);
                    }
                } else
                    sb = dl.drawToBitmap(sb, width, height, context, cm, hasPreview, highQuality);
            }
        }
        // This covers an empty layer list, a single-page render, and a render where every layer
        // was skipped at opacity 0.
        if (sb.getBitmap() == null) // empty bitmap placeholder
            sb = DrawableLayer.EMPTY_LAYER.drawToBitmap(sb, width, height, context, cm, hasPreview, highQuality);
        if (!textDrawn) { // no layer above the content, so draw it on top
            drawContent(sb.getBitmap(), variation, bitmap, bitmapAlignment, renderMode, text, spans,
                    alignment, textSize, textColor, drawingColor, textOpacityPercentage, textLineSpacing,
                    wordWrap, context, sb.getAttributes(), font, highlighterColor);
        }
        return sb.getBitmap();
    }

    @Override
    public Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean hasPreview, boolean wordWrap, int page) {
        return DrawToBitmap(context, width, height, config, false, hasPreview, wordWrap, page);
    }

    @Override
    public Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean hasPreview, boolean wordWrap) {
        return DrawToBitmap(context, width, height, config, hasPreview, wordWrap, -1);
    }

    public static Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean drawBitmapOnly, boolean hasPreview, boolean wordWrap) {
        return DrawToBitmap(context, width, height, config, drawBitmapOnly, hasPreview, wordWrap, -1);
    }

    public static Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean drawBitmapOnly, boolean hasPreview, boolean wordWrap, int page) {
        // A negative page draws the whole widget with its layers. A page of 0 or more draws only
        // that page's content, with no layers.
        if (page < 0)
            return drawToBitmap(config.Variation, config.getActivePage() + 1, config.getPagesCount(), drawBitmapOnly, config.getDrawingBitmap(), config.getDrawingAlignment(),
                    config.getDrawingRenderMode(), config.getText().toString(), SpanInfo.toArray(config.getTextSpans()), config.TextOpacityPercentage, config.getBackPaperColor(), config.getPaperColor(),
                    config.Opacity, config.getTextAlignment(),
                    config.getTextSize(), config.getTextColor(), config.getDrawingColor(), config.getTextLineSpacing(), config.getTextWordWrap(),
                    context, width, height, hasPreview, wordWrap, config.getFont(), config.getHighlighterColor());
        // MONO_WHITE_BLACK draws black, and every other mode starts from white. Only MONO_COLOR
        // takes the page's own colors, and the highlighter stays 0 otherwise.
        int txtColor = config.UserInterfaceColorMode == UIColorModeEnum.MONO_WHITE_BLACK ? Color.BLACK : Color.WHITE;
        int drawColor = txtColor;
        int highlighterColor = 0;
        if (config.UserInterfaceColorMode == UIColorModeEnum.MONO_COLOR) {
            txtColor = config.getPage(page).TextColor;
            drawColor = config.getPage(page).DrawingColor;
            highlighterColor = config.getPage(page).HighlighterColor;
        }
        return drawToBitmap(config.Variation, 0, -1, drawBitmapOnly, config.getDrawingBitmap(page), config.getPage(page).DrawingAlignment,
                config.getPage(page).DrawingRenderMode, config.getPage(page).Text.toString(), SpanInfo.toArray(config.getPage(page).TextSpans), config.TextOpacityPercentage,
                -1, config.getPage(page).PaperColor, WidgetOpacity.Transparent,
                config.getPage(page).TextAlignment, config.getPage(page).TextSize, txtColor, drawColor, config.getPage(page).TextLineSpacing, config.getPage(page).TextWordWrap,
                context, width, height, hasPreview, wordWrap, config.getPage(page).Font, highlighterColor);
    }

    private static void drawContent(Bitmap bitmap, WidgetVariationEnum variation, TrimmableBitmap image, WidgetContentAlignment imageAlignment,
                                    WidgetDrawingRenderMode drawingRenderMode, String text, final SpanInfo[] spans,
                                    WidgetContentAlignment textAlignment, WidgetTextSize textSize,
                                    int textColor, int drawingColor, int textLineSpacing, boolean wordWrap, Context context, ScaledBitmapAttributes attributes, WidgetFontEnum font, int highlighterColor) {
        drawContent(bitmap, variation, image, imageAlignment, drawingRenderMode, text, spans, textAlignment,
                textSize, textColor, drawingColor, 100, textLineSpacing, wordWrap, context, attributes, font, highlighterColor);
    }

    private static void drawContent(Bitmap bitmap, WidgetVariationEnum variation, TrimmableBitmap image, WidgetContentAlignment imageAlignment,
                                    WidgetDrawingRenderMode drawingRenderMode, String text, final SpanInfo[] spans,
                                    WidgetContentAlignment textAlignment, WidgetTextSize textSize,
                                    int textColor, int drawingColor, int textOpacityPercentage, int textLineSpacing, boolean wordWrap, Context context, ScaledBitmapAttributes attributes, WidgetFontEnum font, int highlighterColor) {
        if (image != null)
            drawBitmap(bitmap, variation, image, imageAlignment, drawingRenderMode, drawingColor, attributes);
        drawText(bitmap, variation, text, spans, textAlignment, textSize, textColor, textOpacityPercentage, textLineSpacing, wordWrap, context, attributes, font, highlighterColor);
    }

    private static int getTextHeight(String text, int width, int padding, Paint paint) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    private static int getTextWidth(String text, int width, int padding, Paint paint) {
        return (int) paint.measureText(text, 0, text.length());
    }

    private static void drawText(Bitmap bitmap, WidgetVariationEnum variation, String text, final SpanInfo[] spans,
                                 WidgetContentAlignment textAlignment, WidgetTextSize size,
                                 int textColor, int textOpacityPercentage, int textLineSpacing, boolean wordWrap, Context context, ScaledBitmapAttributes attributes, WidgetFontEnum font, int highlighterColor) {
        // Null, empty or whitespace-only text draws nothing.
        if (bitmap == null || text == null || text.trim().length() == 0)
            return;

        float tw = 0.0F;
        int textHeight, textWidth;

        TextPaint paint = new TextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(font.getTypeface(context));

        // Margins scale with the bitmap and round up. A scale of 1.5 on a margin of 7 gives 11.
        int marginTop = (int) Math.ceil(attributes.Scale * variation.Style.ContentAlignment.MarginTop);
        int marginBottom = (int) Math.ceil(attributes.Scale * variation.Style.ContentAlignment.MarginBottom);
        int marginLeft = (int) Math.ceil(attributes.Scale * variation.Style.ContentAlignment.MarginLeft);
        int marginRight = (int) Math.ceil(attributes.Scale * variation.Style.ContentAlignment.MarginRight);
        textHeight = (int) Math.floor(attributes.Height) - marginBottom - marginTop;
        textWidth = (int) Math.floor(attributes.Width) - marginRight - marginLeft;

        Canvas canvas = new Canvas(bitmap);
        // Canvas.rotate turns about the origin, so the margins are applied in the rotated frame.
        if (variation.Style.ContentAlignment.Rotation != 0)
            canvas.rotate(variation.Style.ContentAlignment.Rotation);

        paint.setColor(textColor);
        // This must come after setColor, which also sets the alpha from the color. 50 percent
        // gives 127 through integer division.
        paint.setAlpha(textOpacityPercentage * 255 / 100);
        // A size of 0 means auto-fit within the range 1 to 60.
        if (size.Size == 0) {
            // binary search for a text size that fits
            int minTextSize = 1;
            int maxTextSize = 60;
            int low = minTextSize;
            int high = maxTextSize;
            int step = 0;
            boolean found = false;
            while ((high - low) > 1) {
                if (Thread.currentThread().isInterrupted())
                    return;
                step = low + (high - low) / 2;
                // The text size is a percentage of the text area's height, rounded up.
                tw = (float) Math.ceil(WidgetTextSize.adjustSize(step) * textHeight / 100.0F);
                paint.setTextSize(tw);
                // Measuring pass only; the true flag reports whether the text fits without the
                // final draw. A quarter of the text size is added on the left and half is taken
                // off the width, so 20 px text gives a 5 px inset and a 10 px narrower box.
                found = WidgetVariationEnum.drawText2(canvas,
                        marginLeft + (int) Math.ceil(tw / 4.0F),
                        marginTop,
                        textWidth - (int) Math.ceil(tw / 2.0F),
                        textHeight,
                        text, spans, textAlignment, textLineSpacing, wordWrap, paint, true, font.getLineSpacingRatio(),
                        font.getStrikethroughAdjustment(), font.getHighlighterSizeAdjustment(), highlighterColor);
                // The first probe is 30 (1 + 59 / 2). If 30 fits, high is still 60, so the loop
                // stops and 30 is used. The search only moves upward once high has dropped to 30
                // or below, so auto-fit never picks a size above 30.
                if (found) { // fits: stop while the upper bound is still large, otherwise search upward
                    if (high > maxTextSize / 2)
                        break;
                    low = step;
                } else {
                    high = step;
                }
            }
            // If the last probe did not fit, this settles one step below it (a failure at 16 gives
            // 15). If the last probe fit, the paint already has that size.
            if (!found && step > 1) {
                step -= 1;
                tw = (float) Math.ceil(WidgetTextSize.adjustSize(step) * textHeight / 100.0F);
                paint.setTextSize(tw);
            }
        } else {
            // A fixed size is scaled to the text area height in the same way as auto-fit.
            tw = (float) Math.ceil(size.getAdjustSize() * textHeight / 100.0F);
            paint.setTextSize(tw);
        }

        // This call draws the text at the chosen size with the same insets as the measuring pass.
        WidgetVariationEnum.drawText2(canvas,
                marginLeft + (int) Math.ceil(tw / 4.0F), marginTop,
                textWidth - (int) Math.ceil(tw / 2.0F),
                textHeight,
                text, spans, textAlignment, textLineSpacing, wordWrap, paint, false, font.getLineSpacingRatio(),
                font.getStrikethroughAdjustment(), font.getHighlighterSizeAdjustment(), highlighterColor);
    }
}
