/*
 * Catalogues the fonts offered for widget text. Each constant carries a stable id, an asset path,
 * a bitmask of the scripts it covers and three rendering tweaks: line spacing ratio, strikethrough
 * offset and highlighter size. Static helpers filter fonts by a script bitmask and map ids to
 * positions for spinners, while getCurrentLanguageCharset derives that bitmask from the system and
 * app locales. Typefaces load lazily from assets into a shared soft-reference cache guarded by
 * per-file locks. DrawToBitmap renders a sample string, and drawPreview hands that work to
 * DrawItemAsync.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarenex.stickit.util.Lang;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public enum WidgetFontEnum implements LocalizedSpinnerItem, DrawItemAsyncSupport {

    /**
     * ANDROID has an empty file name and a charset mask of 0, so getTypeface returns
     * Typeface.DEFAULT for it and values(int) includes it for every target language, always at
     * index 0.
     */
    ANDROID(0, "", 0, 1.00, -0.30),

    // Latin
    ANZUMOJIEX(1, "fonts/AnzumojiEx.ttf", WidgetFontEnum.LATIN | WidgetFontEnum.KOREAN | WidgetFontEnum.CYRILLIC | WidgetFontEnum.JAPANESE | WidgetFontEnum.GREEK),
    /**
     * Arguments after the charset mask are the line spacing ratio, the strikethrough adjustment
     * and, when given, the highlighter size adjustment; the shorter constructors supply 0.90 for
     * the highlighter and, in the three-argument form, 1.00 and 0.00 for the first two.
     */
    CAVEATBRUSH(2, "fonts/CaveatBrush.ttf", WidgetFontEnum.LATIN, 1.00, -0.40),
    KALAM(3, "fonts/Kalam.ttf", WidgetFontEnum.LATIN, 0.80, -0.40, 0.75),

    // Vietnamese
    PATRICKHAND(4, "fonts/PatrickHand.ttf", WidgetFontEnum.LATIN | WidgetFontEnum.VIETNAMESE, 0.90, -0.40, 0.8),

    // Korean
    DARAEHAND(5, "fonts/Daraehand.ttf", WidgetFontEnum.KOREAN, 0.85, 0.00, 0.9),
    NAMSOYOUNG(6, "fonts/Namsoyoung.ttf", WidgetFontEnum.KOREAN, 0.85, -0.30, 0.9),
    RICE(7, "fonts/Rice.ttf", WidgetFontEnum.KOREAN, 0.90, -0.10, 0.9),

    // Cyrillic
    BIRCH(8, "fonts/Birch.ttf", WidgetFontEnum.CYRILLIC, 1.00, -0.30, 0.9),
    EPSILON(9, "fonts/Epsilon.ttf", WidgetFontEnum.CYRILLIC, 1.00, -0.30, 0.9),

    // Greek
    NINA(16, "fonts/Nina.ttf", WidgetFontEnum.GREEK, 1.00, -0.50, 0.9),

    // Thai
    ITIM(17, "fonts/Itim.ttf", WidgetFontEnum.LATIN | WidgetFontEnum.VIETNAMESE | WidgetFontEnum.THAI, 1.00, -0.40, 0.9),
    SRIRACHA(18, "fonts/Sriracha.ttf", WidgetFontEnum.THAI, 1.00, -0.50, 0.9),

    // Japanese
    KIWI(19, "fonts/KiwiMaru.ttf", WidgetFontEnum.JAPANESE, 0.90, -0.30),

    ;

    /**
     * Fallback returned by valueOf and both ordinal methods when no id matches.
     */
    public static final WidgetFontEnum DefaultValue = ANDROID;

    /** unknown/undefined language */
    public static final int UNDEFINED = 0;

    /** Latin - English, German, French, Croatia, Spanish, Hungarian, Dutch, Polish, Czech, Portuguese, Romani */
    public static final int LATIN = 1;

    /** Hangul - Korean alphabets */
    public static final int KOREAN = 2;

    /** Hiragana, Katakana - Japanese Kana alphabets */
    public static final int JAPANESE = 8;

    /** Cyrillic - Russian and Ukrainian alphabets */
    public static final int CYRILLIC = 4;

    /** All kinds of Greek characters */
    public static final int GREEK = 16;

    /** Vietnamese */
    public static final int VIETNAMESE = 32;

    /** Thai - Thai alphabets */
    public static final int THAI = 64;

    /**
     * Maps an asset file name to its loaded Typeface. The SoftReference lets the garbage collector
     * reclaim a font under memory pressure, after which getTypeface loads it again. Every read and
     * write synchronizes on the map itself.
     */
    private static final HashMap<String, SoftReference<Typeface>> cache = new HashMap<>();
    /**
     * One lock object per file name, created on demand, so that concurrent requests for the same
     * font load it only once while different fonts can load in parallel.
     */
    private static final HashMap<String, Object> locks = new HashMap<>();

    /**
     * Asset path given to Typeface.createFromAsset; the empty string marks the system default
     * font.
     */
    private String fileName;

    /**
     * Matches only single flags exactly: ANZUMOJIEX for Latin, Korean, Cyrillic, Japanese or
     * Greek, PATRICKHAND for Vietnamese, and ANDROID for Thai, UNDEFINED or any combined mask such
     * as LATIN | KOREAN (3).
     */
    public static WidgetFontEnum getDefaultValue(int targetLanguage) {
        switch (targetLanguage) {
            case LATIN:
            case KOREAN:
            case CYRILLIC:
            case JAPANESE:
            case GREEK:
                return ANZUMOJIEX;
            case VIETNAMESE:
                return PATRICKHAND;
            default:
                return ANDROID;
        }
    }

    public final int Id;
    /**
     * Bitmask built from the script flags above, which are distinct powers of two and combine with
     * |; a mask of 0 makes the font pass the filter for every target language.
     */
    private int charsets;
    private final double lineSpacingRatio;
    private final double strikethroughAdjustment;
    private final double highlighterSizeAdjustment;
    /**
     * Serializes drawPreview calls on this constant, so the check for pending work and the start
     * of a new task happen together.
     */
    private Object previewLock = new Object();
    /**
     * Text colour used by DrawToBitmap for the sample string.
     */
    private int previewColor = Color.WHITE;

    WidgetFontEnum(int id, String fileName, int charsets, double lineSpacingRatio, double strikethroughAdjustment, double highlighterSizeAdjustment) {
        this.Id = id;
        this.fileName = fileName;
        this.charsets = charsets;
        this.lineSpacingRatio = lineSpacingRatio;
        this.strikethroughAdjustment = strikethroughAdjustment;
        this.highlighterSizeAdjustment = highlighterSizeAdjustment;
    }

    /**
     * For fonts without tuned metrics: spacing ratio 1.00, no strikethrough adjustment and
     * highlighter adjustment 0.90.
     */
    WidgetFontEnum(int id, String fileName, int charsets) {
        this(id, fileName, charsets, 1.00, 0.00, 0.90);
    }

    /**
     * Keeps the given spacing and strikethrough values and sets the highlighter adjustment to
     * 0.90.
     */
    WidgetFontEnum(int id, String fileName, int charsets, double lineSpacingRatio, double strikethroughAdjustment) {
        this(id, fileName, charsets, lineSpacingRatio, strikethroughAdjustment, 0.90);
    }

    /**
     * Returns, in declaration order, every font whose mask shares at least one bit with
     * targetLanguage, plus every font with mask 0. For THAI (64) that is ANDROID, ITIM and
     * SRIRACHA; for UNDEFINED (0) no bitwise match is possible, so only ANDROID qualifies.
     */
    public static WidgetFontEnum[] values(int targetLanguage) {
        ArrayList<WidgetFontEnum> fonts = new ArrayList<>();
        for (WidgetFontEnum widgetFont : WidgetFontEnum.values()) {
            if (widgetFont.charsets == 0 || (widgetFont.charsets & targetLanguage) > 0) {
                fonts.add(widgetFont);
            }
        }
        return fonts.toArray(new WidgetFontEnum[fonts.size()]);
    }

    /**
     * Ids are not contiguous (9 jumps to 16), so from NINA onward Id and ordinal() differ; persist
     * Id and restore it here, and unknown ids give ANDROID.
     */
    public static WidgetFontEnum valueOf(int id) {
        for (WidgetFontEnum value : WidgetFontEnum.values()) {
            if (value.Id == id) {
                return value;
            }
        }
        return DefaultValue;
    }

    /**
     * Compares ids while counting positions in values(), so the result is the font's own ordinal.
     */
    public static int ordinal(WidgetFontEnum widgetFont) {
        int count = 0;
        for (WidgetFontEnum value : WidgetFontEnum.values()) {
            if (value.Id == widgetFont.Id) {
                return count;
            }
            count += 1;
        }
        return DefaultValue.ordinal();
    }

    /**
     * Gives the font's index within the list that values(targetLanguage) returns, so a spinner
     * built from that list can be preselected. For example, SRIRACHA with THAI counts ANDROID and
     * ITIM first and gives 2. A font that is filtered out yields ANDROID's ordinal 0, which is
     * also index 0 of any filtered list.
     */
    public static int ordinal(WidgetFontEnum widgetFont, int targetLanguage) {
        int count = 0;
        for (WidgetFontEnum value : WidgetFontEnum.values()) {
            if (value.charsets == 0 || (value.charsets & targetLanguage) > 0) {
                if (value.Id == widgetFont.Id) {
                    return count;
                }
                count += 1;
            }
        }
        return DefaultValue.ordinal();
    }

    /**
     * Returns a single script flag. The system locale decides first for a few languages. After
     * that, the app locale from Lang.getCurrentLocale decides, and a null locale counts as
     * English. Any language not listed gives UNDEFINED. For example, system 'en' with app 'vi'
     * gives VIETNAMESE, while system 'ja' gives JAPANESE whatever the app locale.
     */
    public static int getCurrentLanguageCharset(Context context) {
        String systemLang = Locale.getDefault().getLanguage();
        Locale pref = Lang.getCurrentLocale(context);
        String langCode = (pref == null) ? "en" : pref.getLanguage();

        switch (systemLang) {
            case "ko":
                return WidgetFontEnum.KOREAN;

            case "ru":
                return WidgetFontEnum.CYRILLIC;

            case "es":
            case "it":
            case "pt":
            case "fr":
            case "de":
            case "pl":
            case "sk":
            case "cs":
                return WidgetFontEnum.LATIN;

            case "ja":
                return WidgetFontEnum.JAPANESE;
        }

        // Reached only when the system language matched none of the cases above.
        switch (langCode) {
            case "vi":
                return WidgetFontEnum.VIETNAMESE;

            case "th":
                return WidgetFontEnum.THAI;

            case "ko":
                return WidgetFontEnum.KOREAN;

            case "el":
                return WidgetFontEnum.GREEK;

            case "ru":
            case "bg":
            case "sr":
            case "uk":
                return WidgetFontEnum.CYRILLIC;

            case "en":
            case "af": // Afrikaans
            case "ca": // Catalan
            case "cy": // Cymraeg
            case "hr": // Hrvatski
            case "ga": // Gaeilge
            case "da": // Dansk
            case "de": // Deutsch
            case "hu": // Magyar
            case "nl": // Nederlands
            // Both codes are listed because Java's Locale can report the older 'in' code for
            // Indonesian instead of 'id'.
            case "id":
            case "in": // Bahasa Indonesia
            case "is": // Íslenska
            case "zu": // Isi-Zulu
            case "it": // Italiano
            case "kg": // KiKongo
            case "ms": // Bahasa Melayu
            case "lv": // Latviski
            case "lb": // Lëtzebuergesch
            case "fi": // Suomi
            case "fr": // Français
            case "no": // Norsk
            case "pl": // Polski
            case "pt": // Português
            case "ro": // Romana
            case "cs": // Čeština
            case "sk": // Slovenčina
            case "sl": // Slovenščina
            case "es": // Español
            case "sv": // Svenska
            case "tr": // Türkçe
                return WidgetFontEnum.LATIN;

            case "ja":
                return WidgetFontEnum.JAPANESE;

            default:
                return UNDEFINED;
        }
    }

    /**
     * Returns Typeface.DEFAULT for the empty file name or a null context; otherwise returns the
     * cached typeface for fileName, loading it from the app assets when it is absent or has been
     * reclaimed.
     */
    public Typeface getTypeface(Context context) {
        if (fileName.equals("") || context == null) {
            return Typeface.DEFAULT;
        } else {
            Object lock;
            // Looking up and creating the lock inside the map's monitor means every thread asking
            // for the same file gets the same lock object.
            synchronized (WidgetFontEnum.locks) {
                lock = WidgetFontEnum.locks.get(fileName);
                if (lock == null) {
                    lock = new Object();
                    WidgetFontEnum.locks.put(fileName, lock);
                }
            }

            // The per-file lock is held across both lookup and load, so a second caller waits and
            // then finds the freshly cached typeface instead of reading the asset again.
            synchronized (lock) {
                Typeface typeface = null;
                SoftReference<Typeface> reference;
                synchronized (WidgetFontEnum.cache) {
                    reference = WidgetFontEnum.cache.get(fileName);
                }
                // An entry can exist whose referent the garbage collector has already cleared;
                // get() then returns null, and the font is reloaded below.
                if (reference != null) {
                    typeface = reference.get();
                }
                if (typeface == null) {
                    typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                    synchronized (WidgetFontEnum.cache) {
                        WidgetFontEnum.cache.put(fileName, new SoftReference<>(typeface));
                    }
                }
                return typeface;
            }
        }
    }

    public double getLineSpacingRatio() {
        return lineSpacingRatio;
    }

    public double getStrikethroughAdjustment() {
        return strikethroughAdjustment;
    }

    public double getHighlighterSizeAdjustment() {
        return highlighterSizeAdjustment;
    }

    @Override
    public String toString(Context context) {
        return "";
    }

    /**
     * Converts the ratio to steps of 10 per 0.05 of ratio; e.g. KALAM's 0.80 gives (0.80 - 1) /
     * 0.05 = -4, rounded to -4 and times 10 = -40, while a ratio of 1.00 gives 0.
     */
    public int getLineSpacingDelta() {
        return (int) Math.round((lineSpacingRatio - 1) / 0.05) * 10;
    }

    /**
     * Returns a new width x height ARGB bitmap showing the localized short preview string in this
     * font. With a null context the text is empty and getTypeface falls back to the default font,
     * so nothing visible is drawn.
     */
    @Override
    public Bitmap DrawToBitmap(Context context, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        TextPaint paint = new TextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(previewColor);
        // The first size, twice the bitmap height, is always too large; the loop then shrinks it
        // by one per pass, so a 100-pixel-high bitmap takes at most 200 passes before the size
        // reaches 0 and a blank bitmap is returned.
        paint.setTextSize(canvas.getHeight() * 2);
        paint.setTypeface(this.getTypeface(context));

        Path path = new Path();
        RectF rectangle = new RectF();

        String text = (context == null) ? "" : context.getResources().getString(R.string.font_preview_short);

        // shrink the text until it fits into 80% of the bitmap, then draw it centered
        while (paint.getTextSize() > 0) {
            paint.getTextPath(text, 0, text.length(), 0, 0, path);
            // Bounds come from the glyph outline rather than from font metrics, so the fit test
            // measures the ink actually drawn.
            path.computeBounds(rectangle, true);
            if (rectangle.width() < bitmap.getWidth() * 0.8 && rectangle.height() < canvas.getHeight() * 0.8) {
                float x = (canvas.getWidth() - rectangle.width()) / 2;
                // drawText takes y as the baseline, so the text height is added to the centred
                // top; e.g. a 100-high bitmap and 60-high text give (100 - 60) / 2 + 60 = 80.
                float y = (canvas.getHeight() - rectangle.height()) / 2 + rectangle.height();
                canvas.drawText(text, x, y, paint);
                return bitmap;
            } else {
                paint.setTextSize(paint.getTextSize() - 1);
            }
        }

        return bitmap;
    }

    /**
     * Only when DrawItemAsync.cancelPotentialWork returns true is a new task created. The task is
     * wrapped in an AsyncDrawable and set on the view before execute() runs, so the view holds a
     * reference to its task while drawing is under way.
     */
    public void drawPreview(ImageView imageView, ProgressBar progressBar, int photoSize) {
        synchronized (previewLock) {
            if (DrawItemAsync.cancelPotentialWork(this, imageView)) {
                final DrawItemAsync task = new DrawItemAsync(imageView, progressBar, this, photoSize);
                final DrawItemAsync.AsyncDrawable asyncDrawable = new DrawItemAsync.AsyncDrawable(imageView.getResources(), null, task);

                imageView.setImageDrawable(asyncDrawable);
                task.execute();
            }
        }
    }

}
