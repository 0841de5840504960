/*
 * Renders one SVG raw resource into a ScaledBitmap, scaled to fit a maximum width and height with
 * its aspect ratio kept, and recoloured through CSS fill rules built from a class-to-colour map.
 * The public drawToBitmap decides whether to use the soft-referenced parse cache under cacheLock.
 * The private overload parses when needed, fits the document, allocates the bitmap on first use,
 * renders, then resets the document to its view-box size. Layers compare by zIndex alone, so
 * sorting them orders them by ascending zIndex.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.caverock.androidsvg.RenderOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DrawableLayer implements Comparable<DrawableLayer> {
    public final static int MAX_ZINDEX = Integer.MAX_VALUE;
    public final static int MIN_ZINDEX = Integer.MIN_VALUE;

    public final static DrawableLayer EMPTY_LAYER = new DrawableLayer(R.raw.empty);

    public enum LayerAnchor {
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT
    }

    private final int resourceId;
    public final boolean opacityLock;
    public final int zIndex;
    public final double scaleRatio;
    public final double positionX;
    public final double positionY;
    public final LayerAnchor layerAnchor;
    private final Object cacheLock = new Object();
    /**
     * Soft reference to the parsed document, read and replaced under cacheLock; once the garbage
     * collector or ClearCache empties it, the next cached draw parses the resource again.
     */
    private SoftReference<SVG> cache;

    /**
     * Shorter constructors chain to the full one, defaulting zIndex to 0, opacityLock to true,
     * scaleRatio to 1.0, the anchor to TOP_LEFT and the position to (0, 0).
     */
    public DrawableLayer(int resourceId) {
        this(resourceId, 0, true, 1.0, DrawableLayer.LayerAnchor.TOP_LEFT, 0.0, 0.0);
    }

    public DrawableLayer(int resourceId, int zIndex) {
        this(resourceId, zIndex, true, 1.0, DrawableLayer.LayerAnchor.TOP_LEFT, 0.0, 0.0);
    }

    public DrawableLayer(int resourceId, int zIndex, boolean opacityLock) {
        this(resourceId, zIndex, opacityLock, 1.0, DrawableLayer.LayerAnchor.TOP_LEFT, 0.0, 0.0);
    }

    public DrawableLayer(int resourceId, boolean opacityLock) {
        this(resourceId, 0, opacityLock, 1.0, DrawableLayer.LayerAnchor.TOP_LEFT, 0.0, 0.0);
    }

    public DrawableLayer(int resourceId, int zIndex, double scaleRatio, DrawableLayer.LayerAnchor layerAnchor, double positionX, double positionY) {
        this(resourceId, zIndex, true, scaleRatio, layerAnchor, positionX, positionY);
    }

    public DrawableLayer(int resourceId, int zIndex, boolean opacityLock, double scaleRatio, DrawableLayer.LayerAnchor layerAnchor, double positionX, double positionY) {
        this.resourceId = resourceId;
        this.opacityLock = opacityLock;
        this.zIndex = zIndex < MIN_ZINDEX
                ? MIN_ZINDEX
                : (
                    zIndex > MAX_ZINDEX
                    ? MAX_ZINDEX
                    : zIndex
                );
        this.scaleRatio = scaleRatio;
        this.positionX = positionX;
        this.positionY = positionY;
        this.layerAnchor = layerAnchor;
    }

    /**
     * With useCache the whole draw, including the temporary resize of the shared SVG document,
     * runs while holding cacheLock, so concurrent draws of one layer cannot see each other's
     * fitted size; without it every call parses a fresh document.
     */
    public ScaledBitmap drawToBitmap(ScaledBitmap input, int maxWidth, int maxHeight, Context context, HashMap<String, Integer> ColorSwap, boolean useCache, boolean overwrite) {
        if(useCache) {
            synchronized (cacheLock) {
                return drawToBitmap(input, maxWidth, maxHeight, context, this.cache, ColorSwap, useCache, overwrite);
            }
        } else {
            return drawToBitmap(input, maxWidth, maxHeight, context, null, ColorSwap, useCache, overwrite);
        }
    }

    private ScaledBitmap drawToBitmap(ScaledBitmap input, int maxWidth, int maxHeight, Context context, SoftReference<SVG> swCache, HashMap<String, Integer> ColorSwap, boolean useCache, boolean overwrite) {
        SVG svg = (swCache != null ? swCache.get() : null);

        if(svg == null) {
            try {
                svg = SVG.getFromResource(context, resourceId);

                if (useCache) {
                    cache = new SoftReference<>(svg);
                }
            } catch(SVGParseException ex) {
                return input;
            }

            // Runs only on a fresh parse: pinning the view box to the original size makes later
            // width and height changes scale the drawing, and it is the size restored after
            // rendering.
            svg.setDocumentViewBox(0, 0, svg.getDocumentWidth(), svg.getDocumentHeight());
        }

        float scaledYFitRatio   = maxHeight / svg.getDocumentHeight();
        float scaledXFitRatio   = maxWidth  / svg.getDocumentWidth();
        float scaledFitRatio    = 0f;

        // Fits by the smaller ratio. Example: a 100 x 50 document in a 300 x 300 box gives X ratio
        // 3 and Y ratio 6, so the else branch sets height 150, width 300 and scaledFitRatio 3.
        if(scaledXFitRatio > scaledYFitRatio) {
            // Equalize value to Y
            svg.setDocumentWidth(svg.getDocumentWidth() * scaledYFitRatio);
            svg.setDocumentHeight(maxHeight);
            scaledFitRatio = scaledYFitRatio;
        } else {            // Equalize value to X
            svg.setDocumentHeight(svg.getDocumentHeight() * scaledXFitRatio);
            svg.setDocumentWidth(maxWidth);
            scaledFitRatio = scaledXFitRatio;
        }

        // A bitmap already present is drawn over as it is, never cleared or resized, so calls with
        // the same input stack their layers; only an empty input gets a new bitmap of this layer's
        // fitted size.
        if(input.getBitmap() == null) {
            input.setAttributes(new ScaledBitmapAttributes(svg.getDocumentWidth(), svg.getDocumentHeight(), scaledFitRatio));

            // Rounded up so a fractional size such as 150.2 still yields a 151-pixel bitmap.
            int width = (int)Math.ceil(input.getAttributes().Width);
            int height = (int)Math.ceil(input.getAttributes().Height);

            // Bitmap.createBitmap rejects zero sizes. Such an input comes back with its attributes
            // set but no bitmap, and the document keeps its original size.
            if (width < 1 || height < 1) {
                svg.setDocumentWidth(svg.getDocumentViewBox().width());
                svg.setDocumentHeight(svg.getDocumentViewBox().height());
                return input;
            }

            input.setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        Canvas canvas = new Canvas(input.getBitmap());

        // The CSS is built inside the try, so a null colour map raises NullPointerException here
        // and is swallowed: nothing is rendered, but the document size is still restored and input
        // is returned.
        try {
            svg.renderToCanvas(canvas, RenderOptions.create().css(toCss(ColorSwap)));
        } catch (NullPointerException ignored) {}
        
        // Restore the original document size from the view box
        RectF viewPort = svg.getDocumentViewBox();

        svg.setDocumentWidth(viewPort.width());
        svg.setDocumentHeight(viewPort.height());

        return input;
    }

    /**
     * One CSS rule per colour-map key, e.g. ".col1 { fill: #f6f600 }", so the shapes of that class
     * take the mapped colour. Values are 0xRRGGBB; an alpha byte is dropped.
     */
    private static String toCss(HashMap<String, Integer> colorSwap) {
        StringBuilder css = new StringBuilder();
        for (Map.Entry<String, Integer> e : colorSwap.entrySet())
            css.append(String.format(Locale.ROOT, ".%s { fill: #%06x }\n", e.getKey(), e.getValue() & 0xffffff));
        return css.toString();
    }

    /**
     * Stores an empty reference rather than null, so the next cached draw finds get() returning
     * null and parses again.
     */
    public void ClearCache() {
        synchronized(cacheLock) {
            cache = new SoftReference<>(null);
        }
    }

    /**
     * Orders by zIndex only, so layers with different resources but equal zIndex compare as 0.
     * Explicit branches avoid subtraction, which would overflow for MIN_ZINDEX against MAX_ZINDEX.
     */
    @Override
    public int compareTo(DrawableLayer o) {
        if(zIndex == o.zIndex)
            return 0;
        else if(zIndex > o.zIndex)
            return 1;
        else
            return -1;
    }
}
