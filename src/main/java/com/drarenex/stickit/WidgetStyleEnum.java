/*
 * Defines the widget background styles. Each constant bundles an id, a display-name string
 * resource, whether paper colors apply, default paper and pen colors, a content position and one
 * or more sets of layered raw drawables. Rendering walks the first layer set in sorted order,
 * passing one ScaledBitmap through each DrawableLayer along with a color map: the style's default
 * paper color, overridden by the requested one. Lookups by stored id go through valueOf(int) and
 * ordinal(int), which fall back to STICKY_NOTE. Previews render through DrawItemAsync, and
 * ClearCache empties the cache of every layer of every style.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public enum WidgetStyleEnum implements LocalizedSpinnerItem,
        DrawableSpinnerItem, DrawConfigurableItemAsyncSupport {

	/**
	 * Ids are stored values and do not follow declaration order (BLACKBOARD has id 2 but is
	 * declared fifth), so persisted ids must be resolved with valueOf(int) or ordinal(int), never
	 * with the built-in ordinal(). Only index 0 of each layer-set array is painted by
	 * drawToBitmap.
	 */
	STICKY_NOTE(
			        0,                               // Id
			        R.string.widget_style_sticky_note,     // DisplayName
			        true,                            // SupportsPaperColors
			        WidgetPaperColor.YELLOW,         // DefaultColor
			        new WidgetContentPosition(       // ContentPosition
                            -8,
					        84,
                            86,
					        54,
					        0
                    ),
					new List[]{
							Arrays.asList(
									new DrawableLayer(
											R.raw.styles_sticky_note,   // Drawable
											false
									)
							),
							Arrays.asList(
									new DrawableLayer(
											R.raw.styles_sticky_note_bg,    // Drawable
											false
									),
									new DrawableLayer(
											R.raw.styles_sticky_note,          // Drawable
											false
									)
							)
					}
			
			), PAPERS(
			1,                                 // Id
			R.string.widget_style_paper,         // DisplayName
			true,                              // SupportsPaperColors
			new WidgetContentPosition(                   // ContentPosition
					0,
					62,
					42,
					40,
					34
			),
			new List[] {
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_paper,   // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_paper_bg,// Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_paper,   // Drawable
									false
							)
					)
			}

	), NOTEBOOK_PAPERS(
			3,                                 // Id
			R.string.widget_style_notebook_paper,        // DisplayName
			true,                              // SupportsPaperColors
			WidgetPaperColor.KHAKI,                   // DefaultColor
			new WidgetContentPosition(                   // ContentPosition
					0,
					62,
					42,
					40,
					48
			),
			new List[]{
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_notebook_paper, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_notebook_paper_bg, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_notebook_paper,    // Drawable
									false
							)
					)
			}

	), ROUND_PAPER(
			5,                                  // Id
			R.string.widget_style_round_paper,        // DisplayName
			true,                               // SupportsPaperColors
			WidgetPaperColor.PINK,                    // DefaultColor
			new WidgetContentPosition(                    // ContentPosition
					0,
					100,
					86,
					76,
					80
			), new List[] {
			Arrays.asList(
					new DrawableLayer(
							R.raw.styles_round_paper, // Drawable
							false
					)
			),
			Arrays.asList(
					new DrawableLayer(
							R.raw.styles_round_paper_bg, // Drawable
							false
					),
					new DrawableLayer(
							R.raw.styles_round_paper, // Drawable
							false
					)
			)
	}), BLACKBOARD(
			2,                                  // Id
			R.string.widget_style_blackboard,         // DisplayName
			false,                              // SupportsPaperColors
			WidgetPaperColor.BLACK,
			WidgetPenColor.WHITE,              // DefaultPenColor
			new WidgetContentPosition(                    // ContentPosition
					0,
					42,
					42,
					40,
					42
			),
			new List[]{
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_blackboard_fg1, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_blackboard_fg2, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_blackboard_fg3, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_blackboard_fg4, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_blackboard_fg5, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_blackboard_fg6, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_blackboard_fg7, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_blackboard_fg8, // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_blackboard, // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_blackboard_fg9, // Drawable
									false
							)
					)
			}
	), PHOTO(
			4,                                  // Id
			R.string.widget_style_photo,              // DisplayName
			false,                              // SupportsPaperColors
			WidgetPaperColor.BLACK,
			WidgetPenColor.WHITE,             // DefaultPenColor
			new WidgetContentPosition(                    // ContentPosition
					0,
					42,
					42,
					76,
					42
			),
			new List[]{
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_photo,      // Drawable
									false
							)
					),
					Arrays.asList(
							new DrawableLayer(
									R.raw.styles_photo_bg,   // Drawable
									false
							),
							new DrawableLayer(
									R.raw.styles_photo,      // Drawable
									false
							)
					)
			}

	);
	
	
	
	/**
	 * Fallback returned by valueOf(int) and ordinal(int) when no constant has the requested id.
	 */
	public static final WidgetStyleEnum DefaultValue = STICKY_NOTE;
	/**
	 * Mutable state on a process-wide enum constant: it stays null until setDefaultTheme is
	 * called, and every user of the constant sees the last value set.
	 */
	private WidgetVariationEnum defaultTheme;
	
	

	
	/**
	 * One lock per constant, so preview start-up for different styles does not contend.
	 */
	private Object previewLock = new Object();
	
	/**
	 * Every constant here goes through a delegating constructor that passes true, so this is true
	 * for all of them.
	 */
	public final boolean Enabled;
	public final int Id;
	private final int displayName;
	/**
	 * Each entry is one sorted, unmodifiable layer set; BLACKBOARD carries ten sets (the board
	 * alone plus nine foreground variants), the others two (the plain drawable and a
	 * background-plus-drawable pair).
	 */
	public final List<DrawableLayer>[] Layers;
	public final WidgetPaperColor DefaultPaperColor;
	public final WidgetPenColor DefaultPenColor;
	public final boolean SupportsPaperColors;
	public final WidgetContentPosition ContentAlignment;
		
	/**
	 * Full-color variant used by BLACKBOARD and PHOTO; the style is always enabled.
	 */
	private WidgetStyleEnum(int id, int resDisplayName,
							boolean supportsPaperColors,
							WidgetPaperColor defaultPaperColor,
							WidgetPenColor defaultPenColor,
							WidgetContentPosition contentAlignment,
							List<DrawableLayer>[] layers) {
		this(id, resDisplayName, supportsPaperColors,
				defaultPaperColor, defaultPenColor,
				contentAlignment, layers, true);
	}
	
	/**
	 * Paper-color variant: the pen color falls back to WidgetPenColor.DefaultValue.
	 */
	private WidgetStyleEnum(int id, int resDisplayName,
							boolean supportsPaperColors,
							WidgetPaperColor defaultPaperColor,
							WidgetContentPosition contentAlignment,
							List<DrawableLayer>[] layers) {
		this(id, resDisplayName, supportsPaperColors,
				defaultPaperColor, WidgetPenColor.DefaultValue,
				contentAlignment, layers, true);
	}
	
	/**
	 * Pen-color variant: the paper color falls back to WidgetPaperColor.DefaultValue.
	 */
	private WidgetStyleEnum(int id, int resDisplayName,
							boolean supportsPaperColors,
							WidgetPenColor defaultPenColor,
							WidgetContentPosition contentAlignment,
							List<DrawableLayer>[] layers) {
		this(id, resDisplayName, supportsPaperColors,
				WidgetPaperColor.DefaultValue, defaultPenColor,
				contentAlignment, layers, true);
	}
	
	/**
	 * Used by PAPERS: both colors fall back to their types' DefaultValue.
	 */
	private WidgetStyleEnum(int id, int resDisplayName,
							boolean supportsPaperColors,
							WidgetContentPosition contentAlignment,
							List<DrawableLayer>[] layers) {
		this(id, resDisplayName, supportsPaperColors,
				WidgetPaperColor.DefaultValue,
				WidgetPenColor.DefaultValue,
				contentAlignment, layers, true);
	}
	
	private WidgetStyleEnum(int id, int resDisplayName,
							boolean supportsPaperColors,
							WidgetPaperColor defaultPaperColor,
							WidgetPenColor defaultPenColor,
							WidgetContentPosition contentAlignment,
							List<DrawableLayer>[] layers,
							boolean enabled) {
		
		this.Id = id;
		this.displayName = resDisplayName;
		// Sorting happens in place on the lists built with Arrays.asList, which allow element
		// replacement. The ordering comes from DrawableLayer's own compareTo, and that order
		// decides the paint order in drawToBitmap. The lists are then wrapped read-only so callers
		// cannot reorder or change them.
		this.Layers = new List[layers.length];
		
		for(int i = 0; i < layers.length; i++){
			Collections.sort(layers[i]);
			this.Layers[i] = Collections.unmodifiableList(layers[i]);
		}
		
		this.ContentAlignment = contentAlignment;
		this.DefaultPaperColor = defaultPaperColor;
		this.DefaultPenColor = defaultPenColor;
		
		this.SupportsPaperColors = supportsPaperColors;
		this.Enabled = enabled;
		
	}
	
	
	
	@Override
	public WidgetPaperColor getDefaultPaperColor(){
		return DefaultPaperColor;
	}
	
	public void setDefaultTheme(WidgetVariationEnum defaultTheme) {
		this.defaultTheme = defaultTheme;
	}
	
	public WidgetVariationEnum getDefaultTheme() {
		return this.defaultTheme;
	}
	
	
	
	/**
	 * Linear scan by stored id, for example 5 → ROUND_PAPER; an unknown id yields STICKY_NOTE
	 * instead of null or an exception.
	 */
	public static WidgetStyleEnum valueOf(int styleId){
		
		for(WidgetStyleEnum v : WidgetStyleEnum.values()){
			if (v.Id == styleId)
				return v;
		}
		
		return DefaultValue;
	}
	
	public static int ordinal(WidgetStyleEnum element){
		return ordinal(element.Id);
	}
	
	/**
	 * Returns the declaration position of the constant with this id, for example id 5 → 3 and id 2
	 * → 4; an unknown id yields DefaultValue.ordinal(), which is 0.
	 */
	public static int ordinal(int styleId){
		
		int pos = 0;
		
		for(WidgetStyleEnum v : WidgetStyleEnum.values()){
			if (v.Id == styleId)
				return pos;
			
			pos++;
		}
		
		return DefaultValue.ordinal();
	}
	
	
	
	/**
	 * Visits every layer of every set of every style, not just the first set that drawToBitmap
	 * paints.
	 */
	public static void ClearCache(){
		for (WidgetStyleEnum s : WidgetStyleEnum.values()){
			for (int i = 0; i < s.Layers.length; i++){
				for (DrawableLayer l: s.Layers[i]) {
					l.ClearCache();
				}
			}
		}
	}
	
	
	/**
	 * Defaults to editMode false and useCache true, with no explicit paper color, so the style's
	 * default color is used.
	 */
	@Override
	public Bitmap DrawToBitmap(Context context, int maxWidth, int maxHeight){
		return DrawToBitmap(context, maxWidth, maxHeight, false, true);
	}


    public Bitmap DrawToBitmap(Context context, int maxWidth, int maxHeight, boolean editMode, boolean useCache) {
        return drawToBitmap(this, null, null, null, 0,
                null, null, null, null, WidgetPenColor.CUSTOM.Color,
                context, maxWidth, maxHeight, editMode, useCache);
    }


    @Override
    public Bitmap DrawToBitmap(Context context, int maxWidth, int maxHeight, WidgetPaperColor paperColor, boolean editMode, boolean useCache){
        return drawToBitmap(this, null, null, null, 0,
                paperColor, null, null, null, WidgetPenColor.CUSTOM.Color,
                context, maxWidth, maxHeight, editMode, useCache);
    }
	
	/**
	 * Resolves a null paperColor to the style's DefaultPaperColor before handing an int color to
	 * the overload that paints.
	 */
	private static Bitmap drawToBitmap(WidgetStyleEnum typeObject, WidgetVariationEnum variation,
									   TrimmableBitmap drawingContent, String textContent, int textContentOpacity,
									   WidgetPaperColor paperColor,
									   WidgetOpacity backgroundOpacity, WidgetContentAlignment textContentAlignment,
									   WidgetTextSize textSize,
									   int textSpanColor,
									   Context context,
									   int maxWidth, int maxHeight, boolean editMode, boolean useCache) {
		
		// without an explicit paper color the style's default one is used
		return drawToBitmap(typeObject, variation, false,
				drawingContent, textContent, textContentOpacity,
				paperColor != null ? paperColor.Color : typeObject.DefaultPaperColor.Color,
				backgroundOpacity, textContentAlignment, textSize, textSpanColor,
				context, maxWidth, maxHeight, editMode, useCache);
	}
	
	/**
	 * The result is built from typeObject's first layer set and paperColor, with sizing, context,
	 * editMode and useCache passed through to each layer.
	 */
	private static Bitmap drawToBitmap(WidgetStyleEnum typeObject, WidgetVariationEnum variation, boolean modificationEnabled,
									   TrimmableBitmap drawingContent, String textContent, int textContentOpacity,
									   int paperColor,
									   WidgetOpacity backgroundOpacity, WidgetContentAlignment textContentAlignment,
									   WidgetTextSize textSize,
									   int textSpanColor,
									   Context context,
									   int maxWidth, int maxHeight, boolean editMode, boolean useCache) {
		
		ScaledBitmap canvas = new ScaledBitmap();

		HashMap<String, Integer> parameters = new HashMap<>();
		// Each layer receives the current canvas and returns the canvas the next layer paints on;
		// the final canvas's bitmap is the result.
		for (DrawableLayer layer : typeObject.Layers[0]) {
			// The same map object goes to every layer, so it is rebuilt each time: anything a
			// previous layer call left in it does not carry over. Keys from the requested color's
			// map override the same keys from the default color's map.
			parameters.clear();
			parameters.putAll(typeObject.DefaultPaperColor.getColorMap());
			parameters.putAll(WidgetPaperColor.getColorMap(paperColor));
			canvas = layer.drawToBitmap(canvas, maxWidth, maxHeight, context, parameters, editMode, useCache);
		}
		
		return canvas.getBitmap();
	}
	
	/**
	 * Delegates with modificationEnabled false; the style drawn comes from config.Variation.Style,
	 * not from the constant this is called on.
	 */
	@Override
	public Bitmap DrawToBitmap(Context context, int maxWidth, int maxHeight, WidgetConfig config, boolean editMode, boolean useCache) {
		return DrawToBitmap(context, maxWidth, maxHeight, config, false, editMode, useCache);
	}
	
	public static Bitmap DrawToBitmap(Context context, int maxWidth, int maxHeight, WidgetConfig config, boolean modificationEnabled, boolean editMode, boolean useCache) {
		
		// Drawing content is passed only for DRAWING configs and text only for TEXT configs, so
		// the other argument is null.
		return drawToBitmap(config.Variation.Style, config.Variation,
				modificationEnabled,
				config.getContentType() == WidgetContentType.DRAWING ? config.getDrawingBitmap() : null,
				config.getContentType() == WidgetContentType.TEXT ? config.getText().toString() : null,
				config.TextOpacityPercentage,
				config.getPaperColor(),
				config.Opacity, config.getTextAlignment(), config.getTextSize(), config.getTextColor(),
				context, maxWidth, maxHeight, editMode, useCache);
	}
	
	/**
	 * Without a Context no resource can be read, so this returns an empty label; toString(Context)
	 * falls back to it when the context is null.
	 */
	@Override
	public String toString() {
		return "";
	}
	
	@Override
	public String toString(Context context) {
		if (context != null)
			return context.getResources().getString(displayName);
		else return toString();
	}
	
    @Override
    public void drawPreview(ImageView imageView, ProgressBar progressBar, int previewSize) {

        // DrawItemAsync.cancelPotentialWork decides whether a new task is needed for this view. If
        // so, the AsyncDrawable wrapping the task is installed as the view's drawable before
        // execute(), so the view already refers to the running task.
        synchronized (previewLock) {
            if (DrawItemAsync.cancelPotentialWork(this, imageView)) {
                final DrawItemAsync task = new DrawItemAsync(imageView, progressBar, this, previewSize);
                final DrawItemAsync.AsyncDrawable asyncDrawable =
                        new DrawItemAsync.AsyncDrawable(imageView.getResources(), null, task);
                imageView.setImageDrawable(asyncDrawable);

                task.execute();
            }
		}
	}
	
	/**
	 * Returns a new blank ARGB_8888 bitmap of the requested size; no layers are painted here.
	 */
	@Override
	public Bitmap DrawPreviewToBitmap(Context context, int width, int height, boolean editMode, boolean useCache) {
		return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}
	
	@Override
	public Bitmap DrawToBitmap(Context context, int maxWidth, int maxHeight, WidgetConfig config, boolean editMode, boolean useCache, int previewSize) {
		return null;
	}
	
}
