/*
 * Mutable record of one page's content and styling: its text, word wrap, colours, text size,
 * alignments, drawing render mode, line spacing, font, view mode, content type and a list of text
 * spans. Each page has a UID, either supplied or generated as a 32-character hex string, and the
 * UID also names the page's gzip drawing file.
 */
package com.drarenex.stickit;

import java.util.ArrayList;
import java.util.UUID;

@SuppressWarnings("unused")
public class WidgetPage {

    // limit max pages = 9
    public static final int MAX_PAGES = 9;

    // identifier
    public String UID;

    public CharSequence Text;
    public boolean TextWordWrap;

    public int PaperColor;
    public int TextColor;
    public int HighlighterColor;
    public int DrawingColor;

    public WidgetTextSize TextSize;

    // container alignment
    public WidgetContentAlignment TextAlignment;
    public WidgetContentAlignment DrawingAlignment;

    public WidgetDrawingRenderMode DrawingRenderMode;

    public int TextLineSpacing;
    public WidgetFontEnum Font;

    public TextViewModeEnum TextViewMode;
    public WidgetContentType ContentType;

    /**
     * The list reference is final, but any caller can change the list's contents.
     */
    public final ArrayList<SpanInfo> TextSpans = new ArrayList<>();

    /**
     * Text always starts empty and TextSpans starts as an empty list; callers fill them after
     * construction, and none of the arguments is checked for null.
     */
    public WidgetPage(String UID, boolean textWordWrap, int paperColor,
                      int textColor, int highlighterColor, int drawingColor,
                      WidgetTextSize textSize, WidgetContentAlignment textAlignment, WidgetContentAlignment drawingAlignment, WidgetDrawingRenderMode drawingRenderMode,
                      int textLineSpacing, WidgetFontEnum font,
                      TextViewModeEnum textViewMode, WidgetContentType contentType) {
        this.UID = UID;
        this.Text = "";
        this.TextWordWrap = textWordWrap;
        this.PaperColor = paperColor;
        this.TextColor = textColor;
        this.HighlighterColor = highlighterColor;
        this.DrawingColor = drawingColor;
        this.TextSize = textSize;
        this.TextAlignment = textAlignment;
        this.DrawingAlignment = drawingAlignment;
        this.DrawingRenderMode = drawingRenderMode;
        this.TextLineSpacing = textLineSpacing;
        this.Font = font;
        this.TextViewMode = textViewMode;
        this.ContentType = contentType;
    }

    /**
     * Same as the full constructor, but generates a fresh UID for a new page.
     */
    public WidgetPage(boolean textWordWrap, int paperColor,
                      int textColor, int highlighterColor, int drawingColor,
                      WidgetTextSize textSize, WidgetContentAlignment textAlignment, WidgetContentAlignment drawingAlignment, WidgetDrawingRenderMode drawingRenderMode,
                      int textLineSpacing, WidgetFontEnum font,
                      TextViewModeEnum textViewMode, WidgetContentType contentType) {
        this(generateUID(), textWordWrap, paperColor, textColor, highlighterColor, drawingColor, textSize, textAlignment, drawingAlignment, drawingRenderMode,
                textLineSpacing, font, textViewMode, contentType);
    }

    public static String generateUID() {
        // Strips the four hyphens from the random UUID's canonical 8-4-4-4-12 form, leaving one
        // 32-character hex string.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    public String getDrawingFileName() {
        // The file name is derived from UID on every call, so changing UID with setUID also
        // changes which drawing file the page refers to.
        return UID + ".gzip";
    }

    public void setUID(String uid) {
        UID = uid;
    }

    public String getUID() {
        return this.UID;
    }

}
