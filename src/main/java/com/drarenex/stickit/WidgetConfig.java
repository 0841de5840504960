/*
 * Holds one sticky-note widget's settings and its pages, and moves them to and from Android
 * SharedPreferences and to drawing files. Widgets with a negative id live in a separate vault
 * preferences file, and the other ids use the main file, whose unsuffixed keys also hold the
 * defaults for new widgets. load builds an instance from built-in and stored defaults, then
 * overlays the stored per-widget and per-page values. saveAs writes those values back under keys
 * made of a prefix plus the id. Most per-page getters and setters act on the active page, so load
 * makes each page active in turn before filling it. Drawings are files named after page UIDs, and
 * delete either copies a widget to a free vault id or removes its keys and files.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarenex.stickit.util.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * 裝置各自獨立的各種設定檔
 */
public class WidgetConfig {

    //==== 圖片檔案區 ====
    /**
     * Temporary drawing bitmap filename
     */
    public static final String TMP_BITMAP_FILE_NAME = "tmp.gzip";

    /**
     * Brush size given to every new instance by the two-argument constructor; load replaces it
     * with the stored per-widget value when one exists.
     */
    public static final int DEFAULT_BRUSH_SIZE = 50;

    /**
     * Eraser counterpart of the brush default, used the same way: a fallback that a stored
     * per-widget eraser size overrides.
     */
    public static final int DEFAULT_ERASER_SIZE = 50;

    public static final boolean LOG = false;

    /**
     * Main preferences file: widgets with ids of zero or more, the unsuffixed defaults that
     * saveCurrentSettingsAsDefault writes, and app-wide keys. loadDefaults and getImageQuality
     * read only this file.
     */
    private static final String PREFS_NAME = "com.drarenex.stickit.WidgetConfig";
    /**
     * Vault file for negative ids. A non-permanent delete saves a copy of the widget here under a
     * free negative id.
     */
    private static final String VAULT_PREFS_NAME = "com.drarenex.stickit.WidgetConfig.Vault";
    /**
     * Most keys below are prefixes. The widget id is appended, and pages after the first also get
     * an underscore and their index, so for widget 7 the text of page 2 is stored under "text_7_2"
     * and the text of page 0 under "text_7".
     */
    private static final String PREF_DATA_FORMAT_VERSION = "dfv_";
    private static final String PREF_VARIATION_KEY = "var_";
    private static final String PREF_CONTENT_TYPE_KEY = "cont_";
    private static final String PREF_ACTIVE_PAGE_KEY = "apage_";
    /**
     * This key and the quick settings, size preview, UI color mode, zoom and multi-touch keys are
     * used without a suffix, so all widgets in the same file share and overwrite one value.
     */
    private static final String PREF_LIVE_PREVIEW_KEY = "lpreview_";
    private static final String PREF_QUICK_SETTINGS_KEY = "qsettings_";
    private static final String PREF_OPACITY_KEY = "opacity_";
    private static final String PREF_FONT_KEY = "font_";
    private static final String PREF_SCALE_KEY = "wscale_";
    private static final String PREF_STYLE_KEY = "style_";
    private static final String PREF_THEME_KEY = "theme_";
    private static final String PREF_UI_COLOR_MODE_KEY = "uicolor_";
    private static final String PREF_UI_MT_KEY = "uimt_";
    private static final String PREF_UI_ZOOM_KEY = "uizoom_";
    private static final String PREF_PAPER_KEY = "paper_";
    private static final String PREF_COLOR_KEY = "color_";
    private static final String PREF_DRAWING_COLOR_KEY = "dcolor_";
    private static final String PREF_CUSTOM_COLOR_KEY = "ccolor_";
    private static final String PREF_CUSTOM_DRAWING_COLOR_KEY = "cdcolor_";
    private static final String PREF_LAST_CUSTOM_PEN_COLOR_KEY = "lastpencolor_";
    private static final String PREF_LAST_CUSTOM_PAPER_COLOR_KEY = "lastpapercolor_";
    private static final String PREF_CUSTOM_PAPER_COLOR_KEY = "cpcolor_";
    private static final String PREF_LAST_CUSTOM_HL_COLOR_KEY = "lasthlcolor_";
    private static final String PREF_CUSTOM_HL_COLOR_KEY = "hlcolor_";
    private static final String PREF_SIZE_KEY = "size_";
    private static final String PREF_BRUSH_SIZE_KEY = "brush_size_";
    private static final String PREF_ERASER_SIZE_KEY = "eraser_size_";
    /**
     * No trailing underscore, so the id follows the prefix directly, e.g. "vt7"; the size preview
     * and text view mode keys are built the same way.
     */
    private static final String PREF_VARIATION_TRACKING_KEY = "vt";
    /**
     * A widget counts as configured when this prefix plus its id exists with any value;
     * getAvailableWidgetIDs scans for this prefix to list widgets.
     */
    private static final String PREF_IS_CONFIGURED = "configured_";
    private static final String PREF_TEXT_ALIGN_KEY = "text_align_";
    private static final String PREF_TEXT_LINE_SPACING_KEY = "linespacing_";
    private static final String PREF_DRAWING_ALIGN_KEY = "drawing_align_";
    private static final String PREF_DRAWING_REDER_MODE_KEY = "drawing_rendermode_";
    private static final String PREF_RECOVERY_ENABLED_KEY = "recovery_";
    /**
     * Stores an image quality by enum name; readers map the names "DYNAMIC" and "STATIC" to BEST
     * and GOOD before looking them up.
     */
    private static final String PREF_SIZE_MODE_KEY = "size_mode_";
    private static final String PREF_SIZE_PREVIEW_KEY = "size_preview";
    private static final String PREF_AUTOLOCK_KEY = "autolock_";
    private static final String PREF_TEXT_WORDWRAP_KEY = "textww_";
    private static final String PREF_CREATED_KEY = "created_";
    private static final String PREF_TEXTVIEW_MODE_KEY = "textview_mode";
    private static final String PREF_REMOVED_KEY = "removed_";
    private static final String PREF_READONLY_KEY = "readonly_";
    private static final String PREF_TEXT_KEY = "text_";
    private static final String PREF_TEXT_SPAN_KEY = "textspan_";
    private static final String PREF_PAGES_KEY = "pages_";
    private static final String PREF_PAGE_UID_KEY = "pageuid_";

    /**
     * Written by every saveAs. load compares the stored number against 8, 10 and 11 to pick
     * upgrade steps, and a widget with no stored number reads as this current value, so no upgrade
     * runs for it.
     */
    private final static int DATA_FORMAT_VERSION = 11;

    //Variables:
    public final int WidgetId;
    /**
     * Used for every preferences and file access, including the drawing files in the app's private
     * storage.
     */
    public final Context context;
    public int TextOpacityPercentage = 100;
    /**
     * Creation time in epoch milliseconds from Date.getTime() in the constructor, replaced by the
     * stored value when load finds one.
     */
    public long Created;
    /**
     * last custom text color
     */
    public int LastCustomPenColor;
    /**
     * last custom bg color
     */
    public int LastCustomPaperColor;
    /**
     * last custom highlighter color
     */
    public int LastCustomHighlighterColor;
    public int BrushSize;
    public int EraserSize;
    /**
     * live preview
     */
    public boolean ShowLivePreview;
    /**
     * quick settings?
     */
    public boolean ShowQuickSettings;
    public boolean ShowSizePreview;
    /**
     * Widget is Read-Only or not
     */
    public boolean ReadOnly;
    /**
     * Time of a non-permanent delete in epoch milliseconds; 0 means not removed, and DuplicateData
     * resets it to 0 on the copy.
     */
    public long Removed;
    /**
     * Widget's zoom using value
     */
    public int Zoom;
    /**
     * Multi-touch setting
     */
    public boolean MultiTouch;
    /**
     * Starts empty and is saved and loaded as a plain string; nothing else in this class reads it.
     */
    public String VariationTracking;
    public WidgetVariationEnum Variation;
    public WidgetOpacity Opacity;
    public boolean AutoLock;
    public WidgetImageQuality ImageQuality;
    /**
     * Passed through WidgetScale.validate on load, both for the stored per-widget value and for
     * the default.
     */
    public int Scale;
    public UIColorModeEnum UserInterfaceColorMode;
    public TextViewModeEnum TextViewMode;
    /**
     * Index into pages that every per-page getter and setter uses; setActivePage ignores any index
     * at or past the page count.
     */
    private int activePage = 0;
    /**
     * The constructor adds one page and removePage returns when fewer than two remain, so the list
     * is not empty; addPage stops adding at WidgetPage.MAX_PAGES.
     */
    private final ArrayList<WidgetPage> pages = new ArrayList<>();
    /**
     * Content type copied into each new page by addPage; per-page values are read and written
     * through getContentType and setContentType.
     */
    private WidgetContentType ContentType;
    //<editor-fold defaultstate="collapsed" desc="Default">
    private int defaultPaperColor;
    /**
     * The default fields are seeded by the constructor arguments, then replaced by loadDefaults
     * from the main file. New pages are built from them and isDefaultConfig compares against them.
     */
    private int defaultTextColor;
    private int defaultHighlighterColor;
    private int defaultDrawingColor;
    private WidgetTextSize defaultTextSize;
    private WidgetVariationEnum defaultVariation;
    private WidgetOpacity defaultOpacity;
    private WidgetContentAlignment defaultTextAlignment;
    private int defaultTextLineSpacing;
    private WidgetContentAlignment defaultDrawingAlignment;
    private WidgetDrawingRenderMode defaultDrawingRenderMode;
    private WidgetFontEnum defaultFont;
    private int defaultWidgetScale;
    private boolean defaultAutoLock;
    private boolean defaultTextWordWrap;
    private WidgetImageQuality defaultImageQuality;
    /**
     * Set by notifyDrawingChanged and cleared by saveDrawingBitmap, so the bitmap file is written
     * only after a change was reported.
     */
    private boolean drawingChanged = false;
    /**
     * Cached bitmap of the active page's drawing file, loaded on first use by getDrawingBitmap.
     */
    private TrimmableBitmap drawingBitmap;
    /**
     * Guards saveDrawingBitmap so that two saves never write the shared temporary file at the same
     * time.
     */
    private Object saveDrawingBitmapLock = new Object();
    //</editor-fold>

    //建構子:

    /**
     * Default constructor
     *
     * @param c        Widget's context
     * @param widgetId Widget ID
     * @param created  TimeStamp
     */
    private WidgetConfig(
            Context c,
            int widgetId,
            long created,
            long removed,
            boolean textWordWrap,
            // Defaults
            int paperColor,
            int textColor,
            int highlighterColor,
            int drawingPenColor,
            // Last custom colors
            int lastPaperColor,
            int lastPenColor,
            int lastHighlighterColor,
            WidgetTextSize textSize,
            WidgetContentAlignment textAlign,
            WidgetContentAlignment drawingAlign,
            WidgetDrawingRenderMode renderMode,
            int lineSpacing,
            WidgetVariationEnum variation,
            WidgetOpacity opacity,
            WidgetContentType contentType,
            //Brush sizes
            int brushSize,
            int eraserSize,
            WidgetFontEnum font,
            boolean showLivePreview,
            boolean showQuickSettings,
            int scale,
            UIColorModeEnum uicme,
            TextViewModeEnum tvme,
            boolean readOnly,
            int zoom,
            boolean showSizePreview,
            boolean autoLock,
            boolean multiTouch,
            WidgetImageQuality imageQuality
    ) {
        // Runs before any default field is assigned, so the first page is built from Java's
        // initial field values (null, 0 and false); the null check on defaultTextSize in addPage
        // exists for this call, and load then sets every value of this page.
        addPage(false);

        VariationTracking = "";

        context = c;
        WidgetId = widgetId;
        defaultPaperColor = paperColor;
        defaultTextColor = textColor;
        defaultHighlighterColor = highlighterColor;
        defaultDrawingColor = drawingPenColor;
        // Last custom colors
        LastCustomPenColor = lastPenColor;
        LastCustomPaperColor = lastPaperColor;
        LastCustomHighlighterColor = lastHighlighterColor;
        defaultTextSize = textSize;
        defaultVariation = variation;
        defaultOpacity = opacity;
        ContentType = contentType;
        //Brush sizes
        BrushSize = brushSize;
        EraserSize = eraserSize;
        defaultTextAlignment = textAlign;
        defaultTextLineSpacing = lineSpacing;
        defaultDrawingAlignment = drawingAlign;
        defaultDrawingRenderMode = renderMode;
        Created = created;
        defaultTextWordWrap = textWordWrap;
        defaultFont = font;
        ShowLivePreview = showLivePreview;
        ShowQuickSettings = showQuickSettings;
        defaultWidgetScale = scale;
        UserInterfaceColorMode = uicme;
        TextViewMode = tvme;
        ReadOnly = readOnly;
        Removed = removed;
        Zoom = zoom;
        ShowSizePreview = showSizePreview;
        defaultAutoLock = autoLock;
        MultiTouch = multiTouch;
        defaultImageQuality = imageQuality;

        // languages whose text wraps by word
        String language = Locale.getDefault().getLanguage();
        // Replaces the textWordWrap argument by the default locale's language: the listed codes
        // give true and any other code gives false. loadDefaults may replace the result again with
        // a stored default.
        switch (language) {
            default:
                defaultTextWordWrap = false;
                break;

            case "af": // Afrikaans
            case "fr": // French
            case "it": // Italian
            case "pt": // Portuguese
            case "hr": // Croatian
            case "sr": // Serbian
            case "sk": // Slovak
            case "sl": // Slovenian
            case "cs": // Czech
            case "da": // Danish
            case "nl": // Dutch
            case "no": // Norwegian
            case "sv": // Swedish
            case "fi": // Finnish
            case "ru": // Russian
            case "lv": // Latvian
            case "es": // Spanish
            case "is": // Icelandic
            case "ms": // Malay
            case "uk": // Ukrainian
            case "el": // Greek
            case "tr": // Turkish
            case "de": // German
            case "hu": // Hungarian
            case "id": // Indonesian
            case "vi": // Vietnamese
            case "in": // Indonesian (legacy code)
            case "ro": // Romanian
            case "pl": // Polish
            case "bg": // Bulgarian
            case "kg":
            case "lb": // Luxembourgish
            case "ga": // Irish
            case "cy": // Welsh
            case "en": // English
            case "zu": // Zulu
                defaultTextWordWrap = true;
                break;
        }

        // Runs after the arguments and the locale choice, so any default stored in the main file
        // wins over both. It reads the main file even when this instance is for a vault id.
        loadDefaults();

        //Current
        Scale = defaultWidgetScale;
        // The current widget-level values start as the defaults. load then replaces each of them
        // with a stored per-widget value when one exists.
        Variation = defaultVariation;
        Opacity = defaultOpacity;
        AutoLock = defaultAutoLock;
        ImageQuality = defaultImageQuality;
    }

    private WidgetConfig(Context eSticker, int widgetId) {
        // Supplies the built-in fallbacks: the current time as Created, 0 as Removed, paper and
        // pen colors from the default variation's style, CUSTOM palette entries as last custom
        // colors, centered alignment, scale-to-fit, line spacing 0, a font for the current
        // language's charset, live preview and quick settings on, scale 0, read-only off, zoom 0,
        // size preview on, auto lock off and multi-touch on.
        this(eSticker, widgetId,
                new Date().getTime(),
                0,
                false, // WordWrap
                //Defaults
                WidgetVariationEnum.DefaultValue.Style.DefaultPaperColor.Color, //paper
                WidgetVariationEnum.DefaultValue.Style.DefaultPenColor.Color, //text
                WidgetHighlighterColor.DefaultValue.Color, //hl
                WidgetVariationEnum.DefaultValue.Style.DefaultPenColor.Color, //drawing pen color
                WidgetPaperColor.CUSTOM.Color, //last paper
                WidgetPenColor.CUSTOM.Color, //last pen
                WidgetHighlighterColor.CUSTOM.Color, //last hl
                WidgetTextSize.DefaultValue, WidgetContentAlignment.CENTER_CENTER,
                WidgetContentAlignment.CENTER_CENTER, WidgetDrawingRenderMode.SCALE_TO_FIT,
                0, WidgetVariationEnum.DefaultValue, WidgetOpacity.DefaultValue,
                WidgetContentType.DefaultValue,
                DEFAULT_BRUSH_SIZE,
                DEFAULT_ERASER_SIZE,
                WidgetFontEnum.getDefaultValue(
                        WidgetFontEnum.getCurrentLanguageCharset(
                                eSticker)), true, true, 0, UIColorModeEnum.DefaultValue,
                TextViewModeEnum.DefaultValue, false, 0, true,
                false, true, WidgetImageQuality.getDefault(eSticker)
        );
    }

    //靜態方法:

    public static int[] getAvailableWidgetIDs(Context eSticker) {
        // Lists widget ids from both files by scanning key names, main file first and vault
        // second, in the order each key set yields them. A key such as "configured_-3" gives id
        // -3.
        SharedPreferences prefs = eSticker.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            Set<String> keys = prefs.getAll().keySet();
            for (String key : keys) {
                // The length check skips the bare prefix key, which would leave an empty string to
                // parse.
                if (key.startsWith(PREF_IS_CONFIGURED) && key.length() > PREF_IS_CONFIGURED.length()) {
                    ids.add(new Integer(key.substring(PREF_IS_CONFIGURED.length())));
                }
            }
        } catch (NullPointerException ex) {
        }

        SharedPreferences vaultPrefs = eSticker.getSharedPreferences(VAULT_PREFS_NAME, Context.MODE_PRIVATE);
        try {
            Set<String> keys = vaultPrefs.getAll().keySet();
            for (String key : keys) {
                if (key.startsWith(PREF_IS_CONFIGURED) && key.length() > PREF_IS_CONFIGURED.length()) {
                    ids.add(new Integer(key.substring(PREF_IS_CONFIGURED.length())));
                }
            }
        } catch (NullPointerException ex) {
        }

        // Unboxes the collected ids into a plain array in the same order; if neither file holds
        // such keys, the result is an empty array.
        int[] iids = new int[ids.size()];
        for (int i = 0; i < iids.length; i++) {
            iids[i] = ids.get(i);
        }
        return iids;
    }

    // non static method:

    /**
     * 將目前頁面的設定儲存為新 Widget 的預設值
     */
    public void saveCurrentSettingsAsDefault() {
        // Writes the active page's look and the widget-level scale, variation, opacity, auto lock
        // and image quality as unsuffixed keys in the main file. Each value is also assigned to
        // its in-memory default in the same expression, so this instance matches its defaults
        // right away.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        // Color ids are stored as CUSTOM so that loadDefaults takes the explicit color values from
        // the custom color keys written below, not a palette entry.
        editor.putInt(PREF_PAPER_KEY, WidgetPaperColor.CUSTOM.Id);
        editor.putInt(PREF_COLOR_KEY, WidgetPenColor.CUSTOM.Id);
        editor.putInt(PREF_DRAWING_COLOR_KEY, WidgetPenColor.CUSTOM.Id);
        editor.putInt(PREF_CUSTOM_PAPER_COLOR_KEY, defaultPaperColor = getPaperColor());
        // paper color
        editor.putInt(PREF_CUSTOM_COLOR_KEY, defaultTextColor = getTextColor());
        editor.putInt(PREF_CUSTOM_HL_COLOR_KEY, defaultHighlighterColor = getHighlighterColor());
        editor.putInt(PREF_CUSTOM_DRAWING_COLOR_KEY, defaultDrawingColor = getDrawingColor());
        // The default gets its own WidgetTextSize because the page's object is changed in place
        // elsewhere; load lowers its Size field for old data, which would otherwise change the
        // default too.
        editor.putInt(PREF_SIZE_KEY, (defaultTextSize = new WidgetTextSize(getTextSize().Size)).Size);
        editor.putInt(PREF_VARIATION_KEY, (defaultVariation = Variation).Id); // 外觀
        // Opacity is copied into a new object for the same reason, so that later edits to the
        // widget's opacity object cannot change the default.
        editor.putInt(PREF_OPACITY_KEY, (defaultOpacity = new WidgetOpacity(Opacity.Percentage)).Percentage);
        editor.putInt(PREF_TEXT_ALIGN_KEY, (defaultTextAlignment = getTextAlignment()).Id);
        editor.putInt(PREF_TEXT_LINE_SPACING_KEY, defaultTextLineSpacing = getTextLineSpacing());
        editor.putInt(PREF_DRAWING_ALIGN_KEY, (defaultDrawingAlignment = getDrawingAlignment()).Id);
        editor.putInt(PREF_DRAWING_REDER_MODE_KEY, (defaultDrawingRenderMode = getDrawingRenderMode()).Id);
        editor.putInt(PREF_FONT_KEY, (defaultFont = getFont()).Id);
        editor.putBoolean(PREF_TEXT_WORDWRAP_KEY, defaultTextWordWrap = getTextWordWrap());
        editor.putInt(PREF_SCALE_KEY, defaultWidgetScale = Scale);
        editor.putBoolean(PREF_AUTOLOCK_KEY, defaultAutoLock = AutoLock);
        editor.putString(PREF_SIZE_MODE_KEY, (defaultImageQuality = ImageQuality).name());
        // apply updates the in-memory preferences at once and writes the file in the background.
        editor.apply();
    }

    /**
     * 測試目前設定是不是和預設值一樣
     *
     * @return 是否與預設值相同
     */
    public boolean isDefaultConfig() {
        // Compares ids, sizes, percentages and plain values rather than object references, since
        // the defaults hold separate objects. Only the active page's values are checked;
        // ImageQuality is compared with == as an enum constant.
        return (
                (Scale == defaultWidgetScale) && (Variation.Id == defaultVariation.Id) && (getPaperColor() == defaultPaperColor) && (Opacity.Percentage == defaultOpacity.Percentage)
                        && (getTextColor() == defaultTextColor) && (getHighlighterColor() == defaultHighlighterColor) && //HiLiter

                        (getFont().Id == defaultFont.Id) && (getTextSize().Size == defaultTextSize.Size) && (getTextLineSpacing() == defaultTextLineSpacing) && (getTextAlignment().Id == defaultTextAlignment.Id) && (getTextWordWrap() == defaultTextWordWrap) &&
                        //Drawing
                        (getDrawingColor() == defaultDrawingColor) && (getDrawingAlignment().Id == defaultDrawingAlignment.Id) && (getDrawingRenderMode().Id == defaultDrawingRenderMode.Id) &&
                        //autolock
                        AutoLock == defaultAutoLock && ImageQuality == defaultImageQuality);
    }

    /**
     * 儲存變更
     */
    public void save(boolean isWidgetConfigured) {
        saveAs(this.WidgetId, isWidgetConfigured);
    }

    /**
     * 儲存變更(預設為有設定)
     */
    public void save() {
        saveAs(this.WidgetId);
    }

    public void saveAs(int widgetId) {
        // This form always marks the target id as configured.
        saveAs(widgetId, true);
    }

    /**
     * 另存新檔
     *
     * @param widgetId Widget ID
     */
    public void saveAs(int widgetId, boolean isWidgetConfigured) {
        SharedPreferences.Editor editor = null;
        // Negative ids go to the vault file and all others to the main file. Every key below,
        // unsuffixed ones included, is written to the chosen file.
        if (widgetId < 0)
            editor = context.getSharedPreferences(VAULT_PREFS_NAME, Context.MODE_PRIVATE).edit();
        else
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The version stamp lets load tell newer data from older data and skip the upgrade steps.
        editor.putInt(PREF_DATA_FORMAT_VERSION + widgetId, DATA_FORMAT_VERSION);

        // When false, an existing configured key is left in place, not removed.
        if (isWidgetConfigured) {
            editor.putInt(PREF_IS_CONFIGURED + widgetId, 1);
        }
        editor.putString(PREF_VARIATION_TRACKING_KEY + widgetId, VariationTracking);
        editor.putLong(PREF_CREATED_KEY + widgetId, Created);
        // The last custom colors and the UI keys further down have no id suffix, so saving any
        // widget overwrites the value shared by all widgets in the same file.
        editor.putInt(PREF_LAST_CUSTOM_PAPER_COLOR_KEY, LastCustomPaperColor);
        editor.putInt(PREF_LAST_CUSTOM_PEN_COLOR_KEY, LastCustomPenColor);
        editor.putInt(PREF_LAST_CUSTOM_HL_COLOR_KEY, LastCustomHighlighterColor);
        editor.putBoolean(PREF_AUTOLOCK_KEY + widgetId, AutoLock);
        editor.putString(PREF_SIZE_MODE_KEY + widgetId, ImageQuality.name());

        editor.putInt(PREF_VARIATION_KEY + widgetId, Variation.Id);
        editor.putInt(PREF_OPACITY_KEY + widgetId, Opacity.Percentage);
        editor.putInt(PREF_BRUSH_SIZE_KEY + widgetId, BrushSize);
        editor.putInt(PREF_ERASER_SIZE_KEY + widgetId, EraserSize);
        editor.putBoolean(PREF_LIVE_PREVIEW_KEY, ShowLivePreview);
        editor.putBoolean(PREF_QUICK_SETTINGS_KEY, ShowQuickSettings);
        editor.putBoolean(PREF_SIZE_PREVIEW_KEY, ShowSizePreview);
        editor.putInt(PREF_SCALE_KEY + widgetId, Scale);
        editor.putInt(PREF_UI_COLOR_MODE_KEY, UserInterfaceColorMode.Id);
        editor.putInt(PREF_UI_ZOOM_KEY, Zoom);
        editor.putBoolean(PREF_UI_MT_KEY, MultiTouch);
        editor.putInt(PREF_TEXTVIEW_MODE_KEY + widgetId, TextViewMode.Id);
        editor.putBoolean(PREF_READONLY_KEY + widgetId, ReadOnly);
        editor.putLong(PREF_REMOVED_KEY + widgetId, Removed);
        // The page count and active index let load rebuild the page list. deleteDrawingBitmaps
        // reads the same count to find page UIDs.
        editor.putInt(PREF_PAGES_KEY + widgetId, getPagesCount());
        editor.putInt(PREF_ACTIVE_PAGE_KEY + widgetId, getActivePage());

        for (int i = 0; i < getPagesCount(); i++) {
            // Page 0 uses the bare id as suffix and later pages use id, underscore and index,
            // matching load and delete.
            String pageSuffix = String.valueOf(widgetId);
            if (i > 0)
                pageSuffix += "_" + i;

            editor.putString(PREF_TEXT_KEY + pageSuffix, getPage(i).Text.toString());
            editor.putString(PREF_TEXT_SPAN_KEY + pageSuffix, SpanInfo.arrayToString(SpanInfo.toArray(getPage(i).TextSpans)));
            // Color id keys are always written as CUSTOM, so load reads the explicit color keys
            // written next to them.
            editor.putInt(PREF_PAPER_KEY + pageSuffix, WidgetPaperColor.CUSTOM.Id);
            editor.putInt(PREF_COLOR_KEY + pageSuffix, WidgetPenColor.CUSTOM.Id);
            editor.putInt(PREF_DRAWING_COLOR_KEY + pageSuffix, WidgetPenColor.CUSTOM.Id);
            editor.putInt(PREF_CUSTOM_PAPER_COLOR_KEY + pageSuffix, getPage(i).PaperColor);
            editor.putInt(PREF_CUSTOM_COLOR_KEY + pageSuffix, getPage(i).TextColor);
            editor.putInt(PREF_CUSTOM_HL_COLOR_KEY + pageSuffix, getPage(i).HighlighterColor);
            editor.putInt(PREF_CUSTOM_DRAWING_COLOR_KEY + pageSuffix, getPage(i).DrawingColor);
            editor.putInt(PREF_SIZE_KEY + pageSuffix, getPage(i).TextSize.Size);
            editor.putInt(PREF_CONTENT_TYPE_KEY + pageSuffix, getPage(i).ContentType.Id);
            editor.putInt(PREF_TEXT_ALIGN_KEY + pageSuffix, getPage(i).TextAlignment.Id);
            editor.putInt(PREF_TEXT_LINE_SPACING_KEY + pageSuffix, getPage(i).TextLineSpacing);
            editor.putInt(PREF_DRAWING_ALIGN_KEY + pageSuffix, getPage(i).DrawingAlignment.Id);
            editor.putInt(PREF_DRAWING_REDER_MODE_KEY + pageSuffix, getPage(i).DrawingRenderMode.Id);
            editor.putInt(PREF_FONT_KEY + pageSuffix, getPage(i).Font.Id);
            editor.putBoolean(PREF_TEXT_WORDWRAP_KEY + pageSuffix, getPage(i).TextWordWrap);
            // The UID names the page's drawing file; load reads it back when the stored data
            // version is 10 or higher.
            editor.putString(PREF_PAGE_UID_KEY + pageSuffix, getPage(i).UID);
        }
        editor.apply();
    }

    public TrimmableBitmap getDrawingBitmap(int pageIndex) {
        // Loads a fresh bitmap for the given page on every call and leaves the cached active-page
        // bitmap untouched.
        return TrimmableBitmap.load(context, getPage(pageIndex).getDrawingFileName());
    }

    public TrimmableBitmap getDrawingBitmap() {
        // Returns the cached bitmap, loading it only when none is cached yet.
        return getDrawingBitmap(false);
    }

    public TrimmableBitmap getDrawingBitmap(boolean reload) {
        // The cache is not tied to a page index, so after the active page changes, callers pass
        // reload as true; otherwise the bitmap of the page that was active before is returned.
        if (reload || drawingBitmap == null)
            drawingBitmap = TrimmableBitmap.load(context, getDrawingFileName());
        return drawingBitmap;
    }

    public void notifyDrawingChanged() {
        // Must be called after the cached bitmap is edited, or saveDrawingBitmap returns without
        // writing anything.
        drawingChanged = true;
    }

    // Bitmap 只在變動後才保存
    public void saveDrawingBitmap() {

        synchronized (saveDrawingBitmapLock) {
            if (!drawingChanged)
                return;

            // Read into a local once, so the save uses one bitmap even if getDrawingBitmap(true)
            // replaces the field meanwhile.
            TrimmableBitmap drawingBitmap = this.drawingBitmap;
            if (drawingBitmap != null) {
                // we write to tmp first and let the old file correct...
                // after the tmp file created completely, we rename to real file
                if (drawingBitmap.save(context, TMP_BITMAP_FILE_NAME))
                    File.renameFile(context.getFileStreamPath(TMP_BITMAP_FILE_NAME),
                            context.getFileStreamPath(getDrawingFileName()));
            }
            drawingChanged = false;
        }
    }

    /**
     * delete all Bitmap... it may different from current page
     *
     * @param widgetId for find pref
     */
    private static void deleteDrawingBitmaps(Context c, int widgetId) {

        // Starts with the file named by the bare widget id. Each deleteFile error is ignored so
        // one failure does not stop the other deletions.
        try {
            // delete save bitmap
            c.deleteFile(getDrawingFileNameFromID(widgetId));
        } catch (Exception ex) {
        }

        // load prefs for all pages stored bitmap
        SharedPreferences prefs = c.getSharedPreferences(widgetId < 0 ? VAULT_PREFS_NAME : PREFS_NAME, Context.MODE_PRIVATE);

        // The page count and UIDs are read from the widget's own file. They must be read before the
        // caller removes those keys, which is why delete calls this first. A missing UID gives
        // "none", so "none.gzip" is deleted if present.
        int count = prefs.getInt(PREF_PAGES_KEY + widgetId, 0);

        for (int i = 0; i < count; i++) {
            String pageSuffix = String.valueOf(widgetId);
            if (i > 0)
                pageSuffix += "_" + i;

            String uid = prefs.getString(PREF_PAGE_UID_KEY + pageSuffix, "none");
            try {
                // delete page bitmap
                c.deleteFile(getDrawingFileNameFromID(uid));
            } catch (Exception ex) {
            }
        }
    }

    public WidgetConfig reload() {
        // Returns a new instance read from storage and leaves this object unchanged, so callers
        // must use the returned value.
        return load(context, WidgetId);
    }

    /**
     * 讀取Widget Id底下的設定檔
     *
     * @param widgetId Widget ID
     */
    public static WidgetConfig load(Context eSticker, int widgetId) {
        SharedPreferences prefs = null;

        // Chooses the file by the sign of the id, the same way saveAs does.
        if (widgetId < 0)
            prefs = eSticker.getSharedPreferences(VAULT_PREFS_NAME, Context.MODE_PRIVATE);
        else
            prefs = eSticker.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The constructor has already applied the built-in and stored defaults. Each read below
        // passes the current value as fallback, so a missing key keeps it.
        WidgetConfig r = new WidgetConfig(eSticker, widgetId);

        r.VariationTracking = prefs.getString(PREF_VARIATION_TRACKING_KEY + widgetId, r.VariationTracking);
        r.Created = prefs.getLong(PREF_CREATED_KEY + widgetId, r.Created);
        // These keys have no id suffix, so they come from whichever file the id selected, shared
        // by all widgets in it.
        r.LastCustomPaperColor = prefs.getInt(PREF_LAST_CUSTOM_PAPER_COLOR_KEY, r.LastCustomPaperColor);
        r.LastCustomPenColor = prefs.getInt(PREF_LAST_CUSTOM_PEN_COLOR_KEY, r.LastCustomPenColor);
        r.LastCustomHighlighterColor = prefs.getInt(PREF_LAST_CUSTOM_HL_COLOR_KEY, r.LastCustomHighlighterColor);
        r.AutoLock = prefs.getBoolean(PREF_AUTOLOCK_KEY + widgetId, r.defaultAutoLock);

        r.Variation = WidgetVariationEnum.valueOf(prefs.getInt(PREF_VARIATION_KEY + widgetId, r.defaultVariation.Id));
        r.Opacity = new WidgetOpacity(prefs.getInt(PREF_OPACITY_KEY + widgetId, r.defaultOpacity.Percentage));
        r.BrushSize = prefs.getInt(PREF_BRUSH_SIZE_KEY + widgetId, r.BrushSize);
        r.EraserSize = prefs.getInt(PREF_ERASER_SIZE_KEY + widgetId, r.EraserSize);

        r.ShowLivePreview = prefs.getBoolean(PREF_LIVE_PREVIEW_KEY, r.ShowLivePreview);
        r.ShowSizePreview = prefs.getBoolean(PREF_SIZE_PREVIEW_KEY, r.ShowSizePreview);
        r.ShowQuickSettings = prefs.getBoolean(PREF_QUICK_SETTINGS_KEY, r.ShowQuickSettings);
        // The stored scale is validated in the same way the default scale is validated in
        // loadDefaults.
        r.Scale = WidgetScale.validate(prefs.getInt(PREF_SCALE_KEY + widgetId, r.defaultWidgetScale));

        r.UserInterfaceColorMode = UIColorModeEnum.valueOf(prefs.getInt(PREF_UI_COLOR_MODE_KEY, r.UserInterfaceColorMode.Id));
        r.Zoom = prefs.getInt(PREF_UI_ZOOM_KEY, r.Zoom);
        r.MultiTouch = prefs.getBoolean(PREF_UI_MT_KEY, r.MultiTouch);

        r.TextViewMode = TextViewModeEnum.valueOf(prefs.getInt(PREF_TEXTVIEW_MODE_KEY + widgetId, r.TextViewMode.Id));
        r.ReadOnly = prefs.getBoolean(PREF_READONLY_KEY + widgetId, r.ReadOnly);
        r.Removed = prefs.getLong(PREF_REMOVED_KEY + widgetId, r.Removed);

        // An unknown name makes WidgetImageQuality.valueOf throw IllegalArgumentException. It is
        // caught, so ImageQuality keeps the default set by the constructor.
        try {
            String sizeMode = prefs.getString(PREF_SIZE_MODE_KEY + widgetId, r.ImageQuality.name());

            // map legacy size mode names
            if (sizeMode.equals("DYNAMIC"))
                sizeMode = WidgetImageQuality.BEST.name();
            else if (sizeMode.equals("STATIC"))
                sizeMode = WidgetImageQuality.GOOD.name();

            r.ImageQuality = WidgetImageQuality.valueOf(sizeMode);
        } catch (IllegalArgumentException ex) {

        }

        // Falls back to the one page the constructor made. Each later page is added with render
        // true, which makes it active so the setters below fill it; with 3 stored pages, page 0 is
        // filled from suffix "7", then pages 1 and 2 from "7_1" and "7_2".
        int pagesCount = prefs.getInt(PREF_PAGES_KEY + widgetId, r.getPagesCount());
        for (int i = 0; i < pagesCount; i++) {
            if (i > 0)
                r.addPage(true);

            String pageSuffix = String.valueOf(widgetId);
            if (i > 0)
                pageSuffix += "_" + i;

            // When the stored version is below 10, every page gets the widget id as UID, so each
            // page's drawing file is named like "7.gzip"; from version 10 on, the stored UID is
            // used.
            if (r.getDataVersionNumber() < 10) {
                r.setPageUID(String.valueOf(r.WidgetId));
            } else {
                r.setPageUID(prefs.getString(PREF_PAGE_UID_KEY + pageSuffix, r.getPageUID()));
            }

            // A non-CUSTOM id picks a palette color. CUSTOM, which is also the fallback, reads the
            // explicit color key and then the default paper color.
            int paperId = prefs.getInt(PREF_PAPER_KEY + pageSuffix, WidgetPaperColor.CUSTOM.Id);
            if (paperId != WidgetPaperColor.CUSTOM.Id) {
                r.setPaperColor(WidgetPaperColor.valueOf(paperId).Color);
            } else {
                r.setPaperColor(prefs.getInt(PREF_CUSTOM_PAPER_COLOR_KEY + pageSuffix, r.defaultPaperColor));
            }

            int colorId = prefs.getInt(PREF_COLOR_KEY + pageSuffix, WidgetPenColor.CUSTOM.Id);
            if (colorId != WidgetPenColor.CUSTOM.Id) {
                r.setTextColor(WidgetPenColor.valueOf(colorId).Color);
            } else {
                r.setTextColor(prefs.getInt(PREF_CUSTOM_COLOR_KEY + pageSuffix, r.defaultTextColor));
            }

            // The highlighter has no palette id and is read only from its explicit color key.
            r.setHighlighterColor(prefs.getInt(PREF_CUSTOM_HL_COLOR_KEY + pageSuffix, r.defaultHighlighterColor));

            int drawingColorId = prefs.getInt(PREF_DRAWING_COLOR_KEY + pageSuffix, WidgetPenColor.CUSTOM.Id);
            if (drawingColorId != WidgetPenColor.CUSTOM.Id) {
                r.setDrawingColor(WidgetPenColor.valueOf(drawingColorId).Color);
            } else {
                r.setDrawingColor(prefs.getInt(PREF_CUSTOM_DRAWING_COLOR_KEY + pageSuffix, r.defaultDrawingColor));
            }

            r.setTextSize(new WidgetTextSize(prefs.getInt(PREF_SIZE_KEY + pageSuffix, r.defaultTextSize.Size)));
            r.setContentType(WidgetContentType.valueOf(prefs.getInt(PREF_CONTENT_TYPE_KEY + pageSuffix, r.ContentType.Id)));
            r.setTextAlignment(WidgetContentAlignment.valueOf(prefs.getInt(PREF_TEXT_ALIGN_KEY + pageSuffix, r.defaultTextAlignment.Id)));
            r.setTextLineSpacing(prefs.getInt(PREF_TEXT_LINE_SPACING_KEY + pageSuffix, r.defaultTextLineSpacing));
            r.setDrawingAlignment(WidgetContentAlignment.valueOf(prefs.getInt(PREF_DRAWING_ALIGN_KEY + pageSuffix, r.defaultDrawingAlignment.Id)));
            r.setDrawingRenderMode(WidgetDrawingRenderMode.valueOf(prefs.getInt(PREF_DRAWING_REDER_MODE_KEY + pageSuffix, r.defaultDrawingRenderMode.Id)));

            r.setTextWordWrap(prefs.getBoolean(PREF_TEXT_WORDWRAP_KEY + pageSuffix, r.defaultTextWordWrap));
            r.setText(prefs.getString(PREF_TEXT_KEY + pageSuffix, ""));

            // Cleared first so that the stored spans replace, rather than add to, any the page
            // already holds.
            r.clearTextSpans();
            r.addTextSpans(SpanInfo.stringToArray(prefs.getString(PREF_TEXT_SPAN_KEY + pageSuffix, "")));
            r.setFont(WidgetFontEnum.valueOf(prefs.getInt(PREF_FONT_KEY + pageSuffix, r.defaultFont.Id)));

            // older data stored line spacing including the font's delta
            if (r.getDataVersionNumber() < 11) {
                // For stored versions below 11, the font's line spacing delta is subtracted and
                // the result is clamped to -100..100. This must follow setFont, since the delta
                // comes from the page's font; stored 30 with delta 10 gives 20, and stored -95
                // with delta 10 gives -100.
                int delta = r.getFont().getLineSpacingDelta();
                r.setTextLineSpacing(Math.min(Math.max(r.getTextLineSpacing() - delta, -100), 100));
            }
        }

        // Runs after the loop, which leaves the last page active. An index at or past the page
        // count is ignored, and the last page then stays active.
        r.setActivePage(prefs.getInt(PREF_ACTIVE_PAGE_KEY + widgetId, r.getActivePage()));

        // For configured widgets stored below version 8, a positive text size is lowered by 5 and
        // clamped to 1..MAX_SIZE, on the active page only: 12 becomes 7 and 4 becomes 1.
        if (isWidgetConfigured(eSticker, widgetId) && getDataVersionNumber(eSticker, widgetId) < 8) {
            if (r.getTextSize().Size > 0) {
                r.getTextSize().Size = Math.min(Math.max(r.getTextSize().Size - 5, 1), WidgetTextSize.MAX_SIZE);
            }
        }

        // Only the in-memory flag changes here, but the next saveAs writes it, so read-only is
        // then stored as true.
        if (r.AutoLock) // force lock while auto lock on
            r.ReadOnly = true;

        return r;
    }

    /**
     * read default color from share preference
     */
    private void loadDefaults() {
        // Always reads the main file's unsuffixed keys, the ones saveCurrentSettingsAsDefault
        // writes. Each missing key keeps the value set by the constructor.
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // The palette-or-custom choice works as in load: a non-CUSTOM id selects a palette color,
        // and otherwise the explicit custom key is read.
        int paperId = prefs.getInt(PREF_PAPER_KEY, WidgetPaperColor.CUSTOM.Id);
        if (paperId != WidgetPaperColor.CUSTOM.Id) {
            defaultPaperColor = WidgetPaperColor.valueOf(paperId).Color;
        } else {
            defaultPaperColor = prefs.getInt(PREF_CUSTOM_PAPER_COLOR_KEY, defaultPaperColor);
        }

        int colorId = prefs.getInt(PREF_COLOR_KEY, WidgetPenColor.CUSTOM.Id);
        if (colorId != WidgetPenColor.CUSTOM.Id) {
            defaultTextColor = WidgetPenColor.valueOf(colorId).Color;
        } else {
            defaultTextColor = prefs.getInt(PREF_CUSTOM_COLOR_KEY, defaultTextColor);
        }

        defaultHighlighterColor = prefs.getInt(PREF_CUSTOM_HL_COLOR_KEY, defaultHighlighterColor);

        int drawingColorId = prefs.getInt(PREF_DRAWING_COLOR_KEY, WidgetPenColor.CUSTOM.Id);
        if (drawingColorId != WidgetPenColor.CUSTOM.Id) {
            defaultDrawingColor = WidgetPenColor.valueOf(drawingColorId).Color;
        } else {
            defaultDrawingColor = prefs.getInt(PREF_CUSTOM_DRAWING_COLOR_KEY, defaultDrawingColor);
        }
        defaultWidgetScale = WidgetScale.validate(prefs.getInt(PREF_SCALE_KEY, defaultWidgetScale)); // 原大小

        defaultVariation = WidgetVariationEnum.valueOf(prefs.getInt(PREF_VARIATION_KEY, defaultVariation.Id)); // 外觀
        defaultOpacity = new WidgetOpacity(prefs.getInt(PREF_OPACITY_KEY, defaultOpacity.Percentage));

        defaultFont = WidgetFontEnum.valueOf(prefs.getInt(PREF_FONT_KEY, defaultFont.Id));
        defaultTextSize = new WidgetTextSize(prefs.getInt(PREF_SIZE_KEY, defaultTextSize.Size));
        // Caps the stored default size at WidgetTextSize.MAX_SIZE.
        defaultTextSize.Size = Math.min(defaultTextSize.Size, WidgetTextSize.MAX_SIZE);
        defaultTextLineSpacing = prefs.getInt(PREF_TEXT_LINE_SPACING_KEY, defaultTextLineSpacing);
        defaultTextAlignment = WidgetContentAlignment.valueOf(prefs.getInt(PREF_TEXT_ALIGN_KEY, defaultTextAlignment.Id));
        defaultTextWordWrap = prefs.getBoolean(PREF_TEXT_WORDWRAP_KEY, defaultTextWordWrap);

        defaultDrawingAlignment = WidgetContentAlignment.valueOf(prefs.getInt(PREF_DRAWING_ALIGN_KEY, defaultDrawingAlignment.Id));
        defaultDrawingRenderMode = WidgetDrawingRenderMode.valueOf(prefs.getInt(PREF_DRAWING_REDER_MODE_KEY, defaultDrawingRenderMode.Id));

        defaultAutoLock = prefs.getBoolean(PREF_AUTOLOCK_KEY, defaultAutoLock);

        try {
            String sizeMode = prefs.getString(PREF_SIZE_MODE_KEY, defaultImageQuality.name());

            // The same name mapping as load. An unknown name is caught below and keeps the
            // constructor's image quality.
            if (sizeMode.equals("DYNAMIC"))
                sizeMode = WidgetImageQuality.BEST.name();
            else if (sizeMode.equals("STATIC"))
                sizeMode = WidgetImageQuality.GOOD.name();

            defaultImageQuality = WidgetImageQuality.valueOf(sizeMode);
        } catch (IllegalArgumentException ex) {

        }
    }

    public void delete() {
        // The instance form deletes permanently, removing this widget's keys and drawing files.
        delete(context, WidgetId, true);
    }

    static void delete(Context eSticker, int widgetId) {
        // This form is non-permanent: the widget is first saved into the vault, then its keys are
        // removed.
        delete(eSticker, widgetId, false);
    }

    /**
     * 刪除 widget id 的設定；非永久刪除時先搬到回收區
     *
     * @param c         Context
     * @param widgetId  Android Widget Id
     * @param permanent 是否永久刪除
     */
    static void delete(Context c, int widgetId, boolean permanent) {
        // A null context returns at once and leaves storage unchanged.
        if (c == null) {
            return;
        }

        if (!permanent) {
            // Finds the lowest unconfigured id counting up from Integer.MIN_VALUE, so the copy
            // lands in the vault with its removal time and is marked configured. Drawing files are
            // kept, since the copy keeps the same page UIDs.
            int removed = findAvailableId(c, Integer.MIN_VALUE, 1);
            WidgetConfig r = load(c, widgetId);
            r.Removed = new Date().getTime();
            r.saveAs(removed);
        } else {
            // File deletion must come before the key removal below, because deleteDrawingBitmaps
            // reads the page count and UIDs from those keys.
            deleteDrawingBitmaps(c, widgetId);
        }

        SharedPreferences.Editor editor = null;
        // Keys are removed from the file that holds this id, chosen by its sign.
        if (widgetId < 0)
            editor = c.getSharedPreferences(VAULT_PREFS_NAME, Context.MODE_PRIVATE).edit();
        else
            editor = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(PREF_SIZE_MODE_KEY + widgetId);
        editor.remove(PREF_AUTOLOCK_KEY + widgetId);
        editor.remove(PREF_CREATED_KEY + widgetId);
        editor.remove(PREF_STYLE_KEY + widgetId);
        editor.remove(PREF_THEME_KEY + widgetId);

        editor.remove(PREF_VARIATION_KEY + widgetId);
        editor.remove(PREF_OPACITY_KEY + widgetId);
        editor.remove(PREF_DATA_FORMAT_VERSION + widgetId);
        editor.remove(PREF_BRUSH_SIZE_KEY + widgetId);
        editor.remove(PREF_ERASER_SIZE_KEY + widgetId);
        editor.remove(PREF_IS_CONFIGURED + widgetId);
        editor.remove(PREF_LIVE_PREVIEW_KEY + widgetId);
        editor.remove(PREF_QUICK_SETTINGS_KEY + widgetId);
        editor.remove(PREF_SCALE_KEY + widgetId);
        editor.remove(PREF_READONLY_KEY + widgetId);
        editor.remove(PREF_REMOVED_KEY + widgetId);
        editor.remove(PREF_PAGES_KEY + widgetId);
        editor.remove(PREF_ACTIVE_PAGE_KEY + widgetId);

        // Loops over WidgetPage.MAX_PAGES rather than the stored count, so keys of every possible
        // page index go, including pages dropped before the last save.
        for (int i = 0; i < WidgetPage.MAX_PAGES; i++) {
            String pageSuffix = String.valueOf(widgetId);
            if (i > 0)
                pageSuffix += "_" + i;

            editor.remove(PREF_TEXT_KEY + pageSuffix);
            editor.remove(PREF_PAPER_KEY + pageSuffix);
            editor.remove(PREF_CUSTOM_PAPER_COLOR_KEY + pageSuffix);
            editor.remove(PREF_COLOR_KEY + pageSuffix);
            editor.remove(PREF_SIZE_KEY + pageSuffix);
            editor.remove(PREF_CONTENT_TYPE_KEY + pageSuffix);
            editor.remove(PREF_CUSTOM_COLOR_KEY + pageSuffix);
            editor.remove(PREF_CUSTOM_HL_COLOR_KEY + pageSuffix);
            editor.remove(PREF_TEXT_ALIGN_KEY + pageSuffix);
            editor.remove(PREF_TEXT_LINE_SPACING_KEY + pageSuffix);
            editor.remove(PREF_DRAWING_ALIGN_KEY + pageSuffix);
            editor.remove(PREF_DRAWING_REDER_MODE_KEY + pageSuffix);
            editor.remove(PREF_DRAWING_COLOR_KEY + pageSuffix);
            editor.remove(PREF_CUSTOM_DRAWING_COLOR_KEY + pageSuffix);
            editor.remove(PREF_TEXT_WORDWRAP_KEY + pageSuffix);
            editor.remove(PREF_FONT_KEY + pageSuffix);
            editor.remove(PREF_TEXTVIEW_MODE_KEY + pageSuffix);
            editor.remove(PREF_PAGE_UID_KEY + pageSuffix);
            editor.remove(PREF_TEXT_SPAN_KEY + pageSuffix);
        }

        editor.apply();
    }

    /**
     * 是否已設定過Widget
     *
     * @return 是否已設定
     */
    public boolean isWidgetConfigured() {
        // Checks this instance's id against storage, not any in-memory state.
        return isWidgetConfigured(context, WidgetId);
    }

    public int getDataVersionNumber() {
        return getDataVersionNumber(context, WidgetId);
    }

    static int getDataVersionNumber(Context c, int widgetId) {

        SharedPreferences prefs = null;

        if (widgetId < 0)
            prefs = c.getSharedPreferences(VAULT_PREFS_NAME, Context.MODE_PRIVATE);
        else
            prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        // An id with no stored version reports the current version, so an id that was never saved
        // is treated as current data.
        return prefs.getInt(PREF_DATA_FORMAT_VERSION + widgetId, DATA_FORMAT_VERSION);
    }

    /**
     * 是否已設定過Widget
     *
     * @param c        Context
     * @param widgetId Widget Id
     * @return 是否已設定
     */
    static boolean isWidgetConfigured(Context c, int widgetId) {
        // Below version 5, a widget counts as configured without a key check. From version 5 on,
        // the configured key must exist; an id never saved reads as current and so needs the key,
        // which findAvailableId relies on.
        if (getDataVersionNumber(c, widgetId) >= 5) {
            SharedPreferences prefs = null;

            if (widgetId < 0)
                prefs = c.getSharedPreferences(VAULT_PREFS_NAME, Context.MODE_PRIVATE);
            else
                prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            int isConfigured = prefs.getInt(PREF_IS_CONFIGURED + widgetId, -1);
            return isConfigured != -1;
        } else {
            return true;
        }
    }

    private static String getDrawingFileNameFromID(int widgetId) {
        return getDrawingFileNameFromID(String.valueOf(widgetId));
    }

    private static String getDrawingFileNameFromID(String uid) {
        // Appends ".gzip" to the id or UID, so UID "abc" gives "abc.gzip" and widget 7 gives
        // "7.gzip".
        return uid + ".gzip";
    }

    private String getDrawingFileName() {
        // The name comes from the active page, so it follows any change made with setActivePage.
        return getPage(getActivePage()).getDrawingFileName();
    }

    public static boolean DuplicateData(Context context, int from, int to) {

        // delete target data first
        delete(context, to, true);

        // Loads the source only after the target was cleared, so a copy onto its own id would find
        // no data left; the source's keys and files stay in place.
        WidgetConfig r = load(context, from);

        // The copy starts with no removal time, whatever the source carried.
        r.Removed = 0;

        // copy uid_1.gzip
        // copy uid_2.gzip
        // copy uid_3.gzip
        // to  nuid_1.gzip
        // to  nuid_2.gzip
        // to  nuid_3.gzip
        for (int i = 0; i < r.getPagesCount(); i++) {

            // Each page gets a new UID and its own copy of the drawing file, so the two widgets no
            // longer share files. A missing source file makes copyFile return false, and the loop
            // goes on.
            String uid1 = r.getPage(i).UID;
            String uid2 = WidgetPage.generateUID();

            copyFile(context, getDrawingFileNameFromID(uid1), getDrawingFileNameFromID(uid2));

            // set new uid to new widget config
            r.getPage(i).UID = uid2;
        }

        // by saving widget config, save bitmaps will be also correspond
        // because using new uid_xx.gzip
        r.saveAs(to);

        return true;
    }

    private static boolean copyFile(Context context, String source, String dest) {
        // Returns false when the source does not exist or any open, read or write throws.
        // Otherwise it copies in 1024-byte chunks until read returns 0 or -1.
        boolean result = false;
        final int BUFF_SIZE = 1024;
        byte[] buffer = new byte[BUFF_SIZE];
        java.io.File file1 = context.getFileStreamPath(source);
        java.io.File file2 = context.getFileStreamPath(dest);

        if (!file1.exists()) {
            return false;
        }

        try {
            InputStream in = new FileInputStream(file1);
            OutputStream out = new FileOutputStream(file2);

            while (true) {
                int count = in.read(buffer);
                if (count <= 0) {
                    break;
                } else {
                    out.write(buffer, 0, count);
                }
            }

            in.close();
            out.close();
            result = true;
        } catch (Exception ex) {
        }
        return result;
    }

    //靜態方法:

    /**
     * 取得可用的Widget Id (方便套用)
     *
     * @param eSticker
     * @param startValue 起始值
     * @param direction  方向
     * @return 第一個未設定的 Widget Id
     */
    private static int findAvailableId(Context eSticker, int startValue, int direction) {
        // Steps from startValue by direction until an id is not configured. With Integer.MIN_VALUE
        // and 1, it returns MIN_VALUE+2 when the first two ids are taken.
        int r = startValue;
        while (isWidgetConfigured(eSticker, r)) {
            r += direction;
        }

        return r;
    }

    //Extension data

    public int getPagesCount() {
        return pages.size();
    }

    public WidgetPage getPage(int index) {
        return pages.get(index);
    }

    public void addPage(WidgetPage page, boolean render) {
        // A page beyond WidgetPage.MAX_PAGES is not added. With render true, the last page still
        // becomes active, whether or not one was added.
        if (getPagesCount() < WidgetPage.MAX_PAGES)
            pages.add(page);

        if (render)
            setActivePage(getPagesCount() - 1);
    }

    public void addPage(boolean render) {
        // Builds the page from the current defaults. The text size is copied so that each page
        // gets its own mutable object.
        addPage(new WidgetPage(
                defaultTextWordWrap,
                defaultPaperColor,
                defaultTextColor,
                defaultHighlighterColor,
                defaultDrawingColor,
                defaultTextSize == null ? null : new WidgetTextSize(defaultTextSize.Size),
                defaultTextAlignment,
                defaultDrawingAlignment,
                defaultDrawingRenderMode,
                defaultTextLineSpacing,
                defaultFont,
                TextViewMode,
                ContentType
        ), render);
    }

    public void removePage(int index) {
        // With one page left, nothing is removed and no file is deleted.
        if (getPagesCount() < 2)
            return;

        try {
            // The page's drawing file is deleted before the page is removed, and errors are
            // ignored.
            context.deleteFile(getPage(index).getDrawingFileName());
        } catch (Exception ex) {
        }

        pages.remove(index);

        // Keeps the active index in range: with 3 pages and index 2 active, removing any page
        // leaves 2 pages with index 1 active.
        setActivePage(Math.min(getActivePage(), getPagesCount() - 1));
    }

    public void setActivePage(int page) {
        if (page < this.getPagesCount())
            activePage = page;
    }

    public int getActivePage() {
        return activePage;
    }

    /// helpers with pass through

    public CharSequence getText() {
        // From here on, every accessor reads or writes only the active page, returned here as a
        // String.
        return getPage(getActivePage()).Text.toString();
    }

    public void setText(String text) {
        getPage(getActivePage()).Text = text;
    }

    public ArrayList<SpanInfo> getTextSpans() {
        // Returns the page's own list, so changes to it change the page directly.
        return getPage(getActivePage()).TextSpans;
    }

    public void clearTextSpans() {
        getPage(getActivePage()).TextSpans.clear();
    }

    public void addTextSpan(SpanInfo spanInfo) {
        getPage(getActivePage()).TextSpans.add(spanInfo);
    }

    public void addTextSpans(SpanInfo[] checkInfos) {
        // Adds each span in array order to the active page, after any spans it already holds.
        for (SpanInfo spanInfo : checkInfos)
            addTextSpan(spanInfo);
    }

    public void setTextColor(int color) {
        getPage(getActivePage()).TextColor = color;
    }

    public int getTextColor() {
        return getPage(getActivePage()).TextColor;
    }

    public void setHighlighterColor(int color) {
        getPage(getActivePage()).HighlighterColor = color;
    }

    public int getHighlighterColor() {
        return getPage(getActivePage()).HighlighterColor;
    }

    public void setFont(WidgetFontEnum font) {
        getPage(getActivePage()).Font = font;
    }

    public WidgetFontEnum getFont() {
        return getPage(getActivePage()).Font;
    }

    public void setTextAlignment(WidgetContentAlignment value) {
        getPage(getActivePage()).TextAlignment = value;
    }

    public WidgetContentAlignment getTextAlignment() {
        return getPage(getActivePage()).TextAlignment;
    }

    public void setTextSize(WidgetTextSize textSize) {
        getPage(getActivePage()).TextSize = textSize;
    }

    public WidgetTextSize getTextSize() {
        return getPage(getActivePage()).TextSize;
    }

    public void setTextLineSpacing(int textLineSpacing) {
        getPage(getActivePage()).TextLineSpacing = textLineSpacing;
    }

    public int getTextLineSpacing() {
        return getPage(getActivePage()).TextLineSpacing;
    }

    public void setTextWordWrap(boolean wordWrap) {
        getPage(getActivePage()).TextWordWrap = wordWrap;
    }

    public boolean getTextWordWrap() {
        return getPage(getActivePage()).TextWordWrap;
    }

    public void setPaperColor(int color) {
        getPage(getActivePage()).PaperColor = color;
    }

    public int getPaperColor() {
        return getPage(getActivePage()).PaperColor;
    }

    public void setDrawingColor(int color) {
        getPage(getActivePage()).DrawingColor = color;
    }

    public int getDrawingColor() {
        return getPage(getActivePage()).DrawingColor;
    }

    public void setDrawingAlignment(WidgetContentAlignment value) {
        getPage(getActivePage()).DrawingAlignment = value;
    }

    public WidgetContentAlignment getDrawingAlignment() {
        return getPage(getActivePage()).DrawingAlignment;
    }

    public void setDrawingRenderMode(WidgetDrawingRenderMode value) {
        getPage(getActivePage()).DrawingRenderMode = value;
    }

    public WidgetDrawingRenderMode getDrawingRenderMode() {
        return getPage(getActivePage()).DrawingRenderMode;
    }

    public void setContentType(WidgetContentType value) {
        getPage(getActivePage()).ContentType = value;
    }

    public WidgetContentType getContentType() {
        return getPage(getActivePage()).ContentType;
    }

    public int getBackPaperColor() {

        // Returns the previous page's paper color, wrapping from page 0 to the last page; with one
        // page, it is the page's own color. With 3 pages, active page 0 gives page 2's color and
        // active page 2 gives page 1's.
        if (getPagesCount() < 2)
            return getPaperColor();

        // looks like a page flipping
        if (getActivePage() == 0)
            return getPage(getPagesCount() - 1).PaperColor;

        else
            return getPage(getActivePage() - 1).PaperColor;
    }

    private void setPageUID(String uid) {
        // Used by load to set or keep the UID of the page being filled.
        getPage(getActivePage()).setUID(uid);
    }

    private String getPageUID() {
        return getPage(getActivePage()).getUID();
    }

    public boolean IsEmpty() {
        // Always returns false for this class.
        return false;
    }

    public static WidgetImageQuality getImageQuality(Context c, int widgetId) {
        // Reads only the main file: first the per-widget key, then the unsuffixed default, then
        // WidgetImageQuality.getDefault. The legacy names are mapped, and an unknown name keeps
        // the value from getDefault.
        WidgetImageQuality result = WidgetImageQuality.getDefault(c);

        SharedPreferences prefs = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        try {
            String sizeMode = prefs.getString(PREF_SIZE_MODE_KEY + widgetId, prefs.getString(PREF_SIZE_MODE_KEY, result.name()));

            if (sizeMode.equals("STATIC"))
                sizeMode = WidgetImageQuality.GOOD.name();
            else if (sizeMode.equals("DYNAMIC"))
                sizeMode = WidgetImageQuality.BEST.name();

            result = WidgetImageQuality.valueOf(sizeMode);
        } catch (IllegalArgumentException ex) {

        }

        return result;
    }

    public static void initialize(Context c) {
        if (c != null) {
            // Only opens the main file. getSharedPreferences starts loading it, so later reads can
            // find it already in memory.
            c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void initializeVault(Context c) {
        if (c != null) {
            // Opens the vault file in the same way, with no reads or writes.
            c.getSharedPreferences(VAULT_PREFS_NAME, Context.MODE_PRIVATE);
        }
    }
}
