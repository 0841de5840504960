/*
 * Defines the widget looks as enum constants, each tying a style and an Id to a color map and
 * decoration layers, and renders widget bitmaps from them. A render enters through a DrawToBitmap
 * overload, which gathers colors, page data and text settings, and reaches the private
 * drawToBitmap. That method draws the style's layers and the variation's layers in sorted order
 * into one ScaledBitmap. It paints the content (the user's drawing through drawBitmap, then the
 * text through drawText) just before the first layer whose zIndex is above 0, or on top when no
 * such layer comes. drawText picks a font size through dry runs of drawTextInBox and then draws
 * once, while static helpers map Ids, names and styles back to constants, and drawPreview and
 * drawFullPreview hand rendering to DrawItemAsync tasks under per-constant locks.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Each constant pairs an id and a style with its own color map, extra layers, optional preview
 * layers and an enabled flag.
 * <p>
 * Enum constants are process-wide singletons, so the new and used flags set here are shared by
 * every caller.
 */
public enum WidgetVariationEnum implements LocalizedSpinnerItem,
        DrawableSpinnerItem, DrawConfigurableItemAsyncSupport
{
    // ROUND PAPER, ID 0x0500
    ROUND_PAPER_SEPARATOR_OFFICE(
            -1, WidgetStyleEnum.ROUND_PAPER, null,
            R.string.widget_variation_separator_office, null),
    /**
     * Id 0x0500 is the round-paper base. valueOf sends any undeclared Id from 0x0501 to 0x05FF
     * here, because it rounds a missing Id down to its multiple of 256 and retries. Example:
     * 0x0520 is not declared, 0x0520 % 256 = 0x20, so valueOf(0x0500) returns this constant.
     */
    ROUND_PAPER_PLAIN(
            0x0500, WidgetStyleEnum.ROUND_PAPER,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_plain, null),
    /**
     * The map is an anonymous HashMap subclass filled in an instance initializer: the default
     * paper colors are copied first, then the eight pin keys are replaced, so any other key keeps
     * its default value. findTheme builds target names from the part after the style name, so this
     * constant's "_PINYELLOW" suffix finds STICKY_NOTE_PINYELLOW but not PAPERS_PIN_YELLOW, and a
     * papers target gets PAPERS_SEPARATOR_OFFICE instead.
     */
    ROUND_PAPER_PINYELLOW(
            0x0501, WidgetStyleEnum.ROUND_PAPER,
            new HashMap<String, Integer>() {{
                // putAll has to run before the put calls; in the opposite order the default map
                // would overwrite the pin colors just set.
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                // These eight yellow values are repeated unchanged in STICKY_NOTE_PINYELLOW,
                // PAPERS_PIN_YELLOW, NOTEBOOK_PAPERS_PIN_YELLOW and PHOTO_PIN_YELLOW. A color
                // change has to be made in each of those maps for the styles to keep matching.
                put("col1", 0xF6F600);
                put("col2", 0xB3B300);
                put("col3", 0x7F7F00);
                put("col4", 0x848400);
                put("col5", 0xD4D435);
                put("col6", 0xD4D424);
                put("col7", 0xD4D400);
                put("col8", 0xB2B200);
            }},
            R.string.widget_variation_pin_yellow, Arrays.asList(
            new DrawableLayer(R.raw.styles_round_paper_decorations_pin, 5))),
    /**
     * The four round-paper pin constants use the same decoration resource with the same second
     * argument. They differ only in Id, display string and the col1 to col8 values, and the green,
     * red and blue tables are likewise repeated in the pin constants of the other four styles that
     * have pins.
     */
    ROUND_PAPER_PIN_GREEN(
            0x0502, WidgetStyleEnum.ROUND_PAPER,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x00E600);
                put("col2", 0x00A300);
                put("col3", 0x006F00);
                put("col4", 0x007400);
                put("col5", 0x00C435);
                put("col6", 0x00C424);
                put("col7", 0x00C400);
                put("col8", 0x00A200);
            }},
            R.string.widget_variation_pin_green, Arrays.asList(
            new DrawableLayer(R.raw.styles_round_paper_decorations_pin, 5))),
    /**
     * Ids 0x0501 to 0x0504 run yellow, green, red, blue. The sticky-note pins (0x0001 to 0x0004),
     * papers pins (0x0101 to 0x0104), notebook pins (0x0301 to 0x0304) and photo pins (0x0401 to
     * 0x0404) keep the same low-byte order.
     */
    ROUND_PAPER_PIN_RED(
            0x0503, WidgetStyleEnum.ROUND_PAPER,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0xF60000);
                put("col2", 0xB30000);
                put("col3", 0x7F0000);
                put("col4", 0x840000);
                put("col5", 0xD43500);
                put("col6", 0xD42400);
                put("col7", 0xD40000);
                put("col8", 0xB20000);
            }},
            R.string.widget_variation_pin_red, Arrays.asList(
            new DrawableLayer(R.raw.styles_round_paper_decorations_pin, 5))),
    /**
     * The entries are copied by putAll while the enum class initializes, since each constant is
     * built once. If the map returned by getColorMap changes afterwards, the copies held here do
     * not follow.
     */
    ROUND_PAPER_PIN_BLUE(
            0x0504, WidgetStyleEnum.ROUND_PAPER,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x0052F6);
                put("col2", 0x0052B3);
                put("col3", 0x00527F);
                put("col4", 0x005284);
                put("col5", 0x0077D4);
                put("col6", 0x0066D4);
                put("col7", 0x0052D4);
                put("col8", 0x0052B2);
            }},
            R.string.widget_variation_pin_blue, Arrays.asList(
            new DrawableLayer(R.raw.styles_round_paper_decorations_pin, 5))),
    /**
     * findTheme from this constant to PAPERS or NOTEBOOK_PAPERS finds the OFFICE_CLIP_SMALL
     * constant there. The round paper declares no large clip, so PAPERS_OFFICE_CLIP_LARGE sent to
     * this style ends at ROUND_PAPER_SEPARATOR_OFFICE, the style's first constant.
     */
    ROUND_PAPER_OFFICE_CLIP_SMALL(
            0x0505, WidgetStyleEnum.ROUND_PAPER,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_office_clip_small, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_round_paper_decorations_office_clip_small,
                    5))),
    // STICKY NOTE, ID 0x0000
    // Office
    STICKY_NOTE_SEPARATOR_OFFICE(
            -1, WidgetStyleEnum.STICKY_NOTE, null,
            R.string.widget_variation_separator_office, null),
    /**
     * DefaultValue points here, and its Id 0x0000 is the base of the sticky-note range. valueOf
     * returns it for undeclared Ids in 0x0001 to 0x00FF and, through the round-down, for every
     * negative Id other than -1. Example: valueOf(-5) finds nothing, -5 % 256 = -5, (-5 / 256) *
     * 256 = 0, and Id 0 is this constant.
     */
    STICKY_NOTE_PLAIN(
            0x0000, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_plain, null),
    /**
     * findTheme from this constant to the papers, notebook or photo style looks for a name ending
     * in "_PINYELLOW". Only ROUND_PAPER_PINYELLOW has such a name, so those three targets receive
     * their office separator instead of the yellow pin.
     */
    STICKY_NOTE_PINYELLOW(
            0x0001, WidgetStyleEnum.STICKY_NOTE,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0xF6F600);
                put("col2", 0xB3B300);
                put("col3", 0x7F7F00);
                put("col4", 0x848400);
                put("col5", 0xD4D435);
                put("col6", 0xD4D424);
                put("col7", 0xD4D400);
                put("col8", 0xB2B200);
            }},
            R.string.widget_variation_pin_yellow, Arrays.asList(
            new DrawableLayer(R.raw.styles_sticky_note_decorations_pin, 5))),
    /**
     * Named PIN_GREEN, unlike the yellow PINYELLOW above, so findTheme carries it by name to
     * ROUND_PAPER_PIN_GREEN, PAPERS_PIN_GREEN, NOTEBOOK_PAPERS_PIN_GREEN and PHOTO_PIN_GREEN; the
     * red and blue pins match the same way.
     */
    STICKY_NOTE_PIN_GREEN(
            0x0002, WidgetStyleEnum.STICKY_NOTE,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x00E600);
                put("col2", 0x00A300);
                put("col3", 0x006F00);
                put("col4", 0x007400);
                put("col5", 0x00C435);
                put("col6", 0x00C424);
                put("col7", 0x00C400);
                put("col8", 0x00A200);
            }},
            R.string.widget_variation_pin_green, Arrays.asList(
            new DrawableLayer(R.raw.styles_sticky_note_decorations_pin, 5))),
    STICKY_NOTE_PIN_RED(
            0x0003, WidgetStyleEnum.STICKY_NOTE,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0xF60000);
                put("col2", 0xB30000);
                put("col3", 0x7F0000);
                put("col4", 0x840000);
                put("col5", 0xD43500);
                put("col6", 0xD42400);
                put("col7", 0xD40000);
                put("col8", 0xB20000);
            }},
            R.string.widget_variation_pin_red, Arrays.asList(
            new DrawableLayer(R.raw.styles_sticky_note_decorations_pin, 5))),
    STICKY_NOTE_PIN_BLUE(
            0x0004, WidgetStyleEnum.STICKY_NOTE,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x0052F6);
                put("col2", 0x0052B3);
                put("col3", 0x00527F);
                put("col4", 0x005284);
                put("col5", 0x0077D4);
                put("col6", 0x0066D4);
                put("col7", 0x0052D4);
                put("col8", 0x0052B2);
            }},
            R.string.widget_variation_pin_blue, Arrays.asList(
            new DrawableLayer(R.raw.styles_sticky_note_decorations_pin, 5))),
    /**
     * Uses a sticky-note specific clip resource. The sticky note declares no large clip and no
     * clipboard, so PAPERS_OFFICE_CLIP_LARGE or PAPERS_CLIPBOARD sent to this style through
     * findTheme ends at STICKY_NOTE_SEPARATOR_OFFICE.
     */
    STICKY_NOTE_OFFICE_CLIP_SMALL(
            0x0005, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_office_clip_small, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_office_clip_small,
                    5))),
    // Everyday
    STICKY_NOTE_SEPARATOR_EVERYDAY(
            -1, WidgetStyleEnum.STICKY_NOTE, null,
            R.string.widget_variation_separator_everyday, null),
    /**
     * The constructor sorts this two-element list in place with Collections.sort and then wraps it
     * unmodifiable, so drawing follows DrawableLayer's compareTo rather than the order written
     * here. Collections.sort is stable, so layers that compare equal keep the written order.
     */
    STICKY_NOTE_SHOPPING(
            0x0053, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_shopping, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_sale, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_basket, 5)
    )),
    /**
     * The papers, notebook and photo versions of this look are named MEETING. findTheme from here
     * to those styles therefore finds no "_BRIEFCASE" name and returns the target style's first
     * constant, its office separator.
     */
    STICKY_NOTE_BRIEFCASE(
            0x0032, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_briefcase, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_clock, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_briefcase,
                    5)
    )),
    /**
     * Ids inside a group do not follow declaration order (0x0053, 0x0032, 0x0048 so far).
     * values(), values(int) and ordinal follow declaration order, while valueOf searches by Id
     * value.
     */
    STICKY_NOTE_MOVIES(
            0x0048, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_movies, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_3d_glasses, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_popcorn, 5)
    )),
    /**
     * The croissant resource here is the sticky-note one, which PAPERS_COFFEE and
     * NOTEBOOK_PAPERS_COFFEE also use. Editing that raw resource changes all three looks, while
     * PHOTO_COFFEE has its own croissant.
     */
    STICKY_NOTE_COFFEE(
            0x0059, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_coffee, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_coffee, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_croissant,
                    5)
    )),
    /**
     * Uses styles_sticky_note_decorations_pizza. PAPERS_PIZZA, NOTEBOOK_PAPERS_PIZZA and
     * PHOTO_PIZZA use the separately named styles_sticky_notes_decorations_pizza resource, so a
     * change to one of the two files does not reach the other constants.
     */
    STICKY_NOTE_PIZZA(
            0x005D, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_pizza, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_pizza, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cutter, 5)
    )),
    /**
     * The dryer resource of this constant is also the second layer of PHOTO_HAIRDRESSER, while the
     * papers and notebook versions use their own papers dryer.
     */
    STICKY_NOTE_HAIRDRESSER(
            0x0051, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hairdresser, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_scissors, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_hairdrayer,
                    5)
    )),
    /**
     * The other styles name this look TRAVEL (PAPERS_TRAVEL, NOTEBOOK_PAPERS_TRAVEL) or
     * SUMMER_TRAVEL (PHOTO_SUMMER_TRAVEL). findTheme from here builds names ending in
     * "_SUMMER_SUITCASE", finds none, and returns each target's first constant.
     */
    STICKY_NOTE_SUMMER_SUITCASE(
            0x0022, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_suitcase, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_airplane, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_suitcase, 5)
    )),
    /**
     * The island resource is shared by the beach constants of the sticky-note, papers, notebook
     * and photo styles. Only the sunglasses layer differs between them.
     */
    STICKY_NOTE_BEACH(
            0x0023, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_beach, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_sunglasses, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_island, 5)
    )),
    /**
     * PAPERS_SAKURA and NOTEBOOK_PAPERS_SAKURA use exactly this layer list, so all three render
     * the same decorations over their own paper; PHOTO_SAKURA swaps in a photo sakura layer.
     */
    STICKY_NOTE_SAKURA(
            0x0065, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_sakura, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_sakura, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_umbrella, 5)
    )),
    /**
     * The photo version is named PHOTO_JAPANESE_FESTIVAL, so findTheme from this constant to PHOTO
     * looks for PHOTO_FESTIVAL, finds nothing and returns PHOTO_SEPARATOR_OFFICE.
     */
    STICKY_NOTE_FESTIVAL(
            0x0018, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_festival, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_matsuri, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_slippers, 5)
    )),
    /**
     * This sticky-note ohashi layer is reused by PAPERS_BENTO and NOTEBOOK_PAPERS_BENTO;
     * PHOTO_BENTO has its own ohashi layer.
     */
    STICKY_NOTE_BENTO(
            0x003C, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bento, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_ohashi, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bento, 5)
    )),
    /**
     * The manekineko resource is shared with the papers, notebook and photo versions; only the
     * gate layer comes from each style's own set.
     */
    STICKY_NOTE_MANEKINEKO(
            0x003B, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_manekineko, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_gate, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_manekineko,
                    5)
    )),
    STICKY_NOTE_PARTY(
            0x0054, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_party, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_party_horn, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_party_baloons,
                    5)
    )),
    /**
     * PAPERS_BBQ and NOTEBOOK_PAPERS_BBQ use exactly these two resources. PHOTO_BBQ keeps the bbq
     * layer and swaps the skewer for a photo one.
     */
    STICKY_NOTE_BBQ(
            0x0066, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bbq, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_skewer, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bbq,
                    5)
    )),
    /**
     * The photo counterpart is named PHOTO_PAPERS_BIRTHDAY, so findTheme from here to PHOTO
     * searches for PHOTO_BIRTHDAY, finds nothing and returns PHOTO_SEPARATOR_OFFICE.
     */
    STICKY_NOTE_BIRTHDAY(
            0x0057, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bday, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_bday, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bday_cake,
                    5)
    )),
    STICKY_NOTE_KARAOKE(
            0x003E, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_karaoke, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_karaoke_mic, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_karaoke_speakers,
                    5)
    )),
    STICKY_NOTE_DIY(
            0x0037, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_diy, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_tools, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_helmet,
                    5)
    )),
    STICKY_NOTE_GARDEN(
            0x003A, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_garden, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_gardening_cutter, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_gardening_kettle,
                    5)
    )),
    STICKY_NOTE_CAR(
            0x0038, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_car, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_engine, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_car,
                    5)
    )),
    /**
     * Ids for one theme do not share a low byte across styles: this constant is 0x0064,
     * PAPERS_MEDICINE is 0x0139 and NOTEBOOK_PAPERS_MEDICINE 0x033B. Moving a look to another
     * style therefore goes through names in findTheme, not through Id arithmetic.
     */
    STICKY_NOTE_MEDICINE(
            0x0064, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_medicine, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_med_bottle, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_med_pills,
                    5)
    )),
    // Money
    STICKY_NOTE_SEPARATOR_MONEY(
            -1, WidgetStyleEnum.STICKY_NOTE, null,
            R.string.widget_variation_separator_money, null),
    /**
     * PAPERS_GOLD and NOTEBOOK_PAPERS_GOLD reuse both of these sticky-note resources, so editing
     * either file changes three looks; PHOTO_GOLD uses photo versions of both.
     */
    STICKY_NOTE_GOLD(
            0x0068, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_gold, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_chart, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_gold,
                    5)
    )),
    STICKY_NOTE_SAFETY_BOX(
            0x0070, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_vault, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_sbox, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_money,
                    5)
    )),
    // Holidays
    STICKY_NOTE_SEPARATOR_HOLIDAYS(
            -1, WidgetStyleEnum.STICKY_NOTE, null,
            R.string.widget_variation_separator_holidays, null),
    STICKY_NOTE_NEW_YEAR(
            0x0034, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_oshogatsu, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_omochi, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_kadomatsu,
                    5)
    )),
    STICKY_NOTE_SETSUBUN(
            0x0050, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_setsubun, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_beans, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_devil,
                    5)
    )),
    STICKY_NOTE_VALENTINES_DAY(
            0x0045, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_valentines, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_chocolates, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_hearts,
                    5)
    )),
    STICKY_NOTE_VALENTINES_TEDDY_BEAR(
            0x0046, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_valentines_teddy_bear, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_valentine_bear, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_valentine_chocolate,
                    5)
    )),
    /**
     * The layer order is dolls then mochi here, while PAPERS_HINAMATSURI and
     * NOTEBOOK_PAPERS_HINAMATSURI list mochi then dolls. When the layers compare equal, the stable
     * sort keeps each written order.
     */
    STICKY_NOTE_HINAMATSURI(
            0x0047, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hinamatsuri, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_hinamatsuri_dolls, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_hinamatsuri_mochi,
                    5)
    )),
    STICKY_NOTE_EASTER(
            0x0011, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_easter, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_easter_basket, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_easter_eggs,
                    5)
    )),
    STICKY_NOTE_KABUTO(
            0x0039, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_kabuto, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_katana, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_kabuto,
                    5)
    )),
    STICKY_NOTE_KOINOBORI(
            0x0040, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_koinobori, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_koinobori, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_kashiwamochi,
                    5)
    )),
    STICKY_NOTE_MOON(
            0x005A, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_moon, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_moon, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_mooncake,
                    5)
    )),
    STICKY_NOTE_HALLOWEEN_JACK(
            0x0027, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_jack, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_halloween_bat, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_halloween_jack,
                    5)
    )),
    STICKY_NOTE_HALLOWEEN_GHOST(
            0x0028, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_ghost, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_halloween_spider, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_halloween_ghost,
                    5)
    )),
    STICKY_NOTE_HALLOWEEN_SKELETON(
            0x0029, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_skeleton, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_halloween_flowers, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_halloween_skeleton,
                    5)
    )),
    STICKY_NOTE_XMAS_SWEETS(
            0x0042, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_ginger, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_xmas_cane, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_xmas_gingerman,
                    5)
    )),
    STICKY_NOTE_XMAS_TREE(
            0x0033, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_tree, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_xmas_tree, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_xmas_presents,
                    5)
    )),
    STICKY_NOTE_XMAS_SOCK(
            0x0044, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_sock, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_xmas_decoration, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_xmas_sock,
                    5)
    )),
    STICKY_NOTE_XMAS_DEER(
            0x004A, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_deer, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_xmas_sign, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_xmas_deer,
                    5)
    )),
    // Chinese zodiac
    STICKY_NOTE_SEPARATOR_CHINESE_ZODIAC(
            -1, WidgetStyleEnum.STICKY_NOTE, null,
            R.string.widget_variation_separator_chinese_zodiac, null),
    STICKY_NOTE_CHINA_DRAGON(
            0x005B, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_dragon, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_zodiac_dragon_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_dragon,
                    5)
    )),
    STICKY_NOTE_CHINA_SNAKE(
            0x005E, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_snake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_zodiac_snake_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_snake,
                    5)
    )),
    STICKY_NOTE_CHINA_HORSE(
            0x0067, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_horse, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_zodiac_horse_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_horse,
                    5)
    )),
    // Sweets
    STICKY_NOTE_SEPARATOR_SWEETS(
            -1, WidgetStyleEnum.STICKY_NOTE, null,
            R.string.widget_variation_separator_sweets, null),
    STICKY_NOTE_DONUTS(
            0x0013, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_doughnuts, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_red_ribbon, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_doughnuts,
                    5)
    )),
    STICKY_NOTE_HOT_CAKE(
            0x0031, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hot_cake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_autumn_leaf, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_hot_cake,
                    5)
    )),
    STICKY_NOTE_CAKE(
            0x0055, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_cake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_whisk, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cake,
                    5)
    )),
    STICKY_NOTE_ICECREAM(
            0x0020, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_icecream, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_sun, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_icecream,
                    5)
    )),
    STICKY_NOTE_SHAVED_ICE(
            0x0041, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_kakigori, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_kakigori, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_ice,
                    5)
    )),
    // Animals
    STICKY_NOTE_SEPARATOR_ANIMALS(
            -1, WidgetStyleEnum.STICKY_NOTE, null,
            R.string.widget_variation_separator_animals, null),
    /**
     * The cat layer is the sticky-note one in all four styles that have this look. Only the fish
     * layer changes per style.
     */
    STICKY_NOTE_CAT(
            0x0007, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_cat, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_fish, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cat,
                    5)
    )),
    STICKY_NOTE_DOG(
            0x0008, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_dog, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_bone, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_dog,
                    5)
    )),
    STICKY_NOTE_CHICK(
            0x0036, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_chick, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_ume, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_chick,
                    5)
    )),
    STICKY_NOTE_BEAR(
            0x0009, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bear, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_honey, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bear,
                    5)
    )),
    STICKY_NOTE_FROG(
            0x0058, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_frog, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_frog, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_crown,
                    5)
    )),
    STICKY_NOTE_TURTLE(
            0x0010, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_turtle, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_hibiscus, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_turtle,
                    5)
    )),
    /**
     * The papers, notebook and photo versions are named SEA_URCHIN, so findTheme from this
     * constant to them finds no "_SQUIRT" name and falls back to the target's first constant. In
     * the reverse direction, "_SEA_URCHIN" finds nothing in the sticky-note style.
     */
    STICKY_NOTE_SQUIRT(
            0x0052, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_squirt, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_urchin, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_squirt,
                    5)
    )),
    /**
     * The other styles name this look SHARK (PAPERS_SHARK, NOTEBOOK_PAPERS_SHARK, PHOTO_SHARK), so
     * findTheme cannot pair it by name. The notebook and photo Ids 0x0324 and 0x0424 share this
     * constant's low byte, while PAPERS_SHARK is 0x015A.
     */
    STICKY_NOTE_BOAT(
            0x0024, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_boat, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_shark, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_boat,
                    5)
    )),
    STICKY_NOTE_MONKEY(
            0x0017, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_monkey, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_banana, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_monkey,
                    5)
    )),
    STICKY_NOTE_RABBIT(
            0x0016, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bunny, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_carrot, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_rabbit,
                    5)
    )),
    /**
     * The other styles call this look BUTTERFLY, so findTheme does not pair it with them; they
     * still use this constant's flower resource as their first layer.
     */
    STICKY_NOTE_FLOWER(
            0x0012, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_flower, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_flower, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_butterfly,
                    5)
    )),
    STICKY_NOTE_PANDA(
            0x0056, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_panda, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_luck, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_panda,
                    5)
    )),
    // Sports
    STICKY_NOTE_SEPARATOR_SPORTS(
            -1, WidgetStyleEnum.STICKY_NOTE, null,
            R.string.widget_variation_separator_sports, null),
    STICKY_NOTE_SNOWBOARDING(
            0x005C, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_snowboarding, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_hat, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_snowboard,
                    5)
    )),
    STICKY_NOTE_SOCCER(
            0x0014, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_soccer, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_soccer_ball, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_soccer_shoe,
                    5)
    )),
    STICKY_NOTE_BASKETBALL(
            0x001C, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_basketball, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_basketball_ball, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_basketball_shoe,
                    5)
    )),
    STICKY_NOTE_TENNIS(
            0x001B, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_tennis, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_tennis_ball, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_tennis,
                    5)
    )),
    STICKY_NOTE_BASEBALL(
            0x001D, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_baseball, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_baseball_bat, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_baseball_helmet,
                    5)
    )),
    STICKY_NOTE_TABLE_TENNIS(
            0x001A, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_table_tennis, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_tabletennis_balls, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_tabletennis,
                    5)
    )),
    STICKY_NOTE_SPEEDCUBING(
            0x005F, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_speedcubing, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_timer, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cube,
                    5)
    )),
    // Buttons
    STICKY_NOTE_SEPARATOR_BUTTONS(
            -1, WidgetStyleEnum.STICKY_NOTE, null,
            R.string.widget_variation_separator_buttons, null),
    /**
     * The sticky-note buttons use the papers button resources, shared with PAPERS_OFFICE_BUTTON_*
     * and NOTEBOOK_PAPERS_BUTTON_*. findTheme from here finds NOTEBOOK_PAPERS_BUTTON_YELLOW and
     * PHOTO_BUTTON_YELLOW, but not a papers constant, since those carry OFFICE in their names.
     */
    STICKY_NOTE_BUTTON_YELLOW(
            0x0060, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_yellow, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_yellow, 5)
    )),
    STICKY_NOTE_BUTTON_GREEN(
            0x0061, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_green, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_green, 5)
    )),
    STICKY_NOTE_BUTTON_RED(
            0x0062, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_red, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_red, 5)
    )),
    STICKY_NOTE_BUTTON_BLUE(
            0x0063, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_blue, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_blue, 5)
    )),
    // Other variations
    STICKY_NOTE_SAFETY_PIN(
            0x0006, WidgetStyleEnum.STICKY_NOTE,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_safety_pin, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_safety_pin, 5)
    )),
    // PAPERS, ID 0X0100
    // Office
    PAPERS_SEPARATOR_OFFICE(
            -1, WidgetStyleEnum.PAPERS, null,
            R.string.widget_variation_separator_office, null),
    /**
     * Base Id of the papers range: valueOf rounds undeclared Ids from 0x0101 to 0x01FF down to
     * 0x0100 and returns this constant. Example: 0x0190 → 0x0190 % 256 = 0x90 → valueOf(0x0100).
     */
    PAPERS_PLAIN(
            0x0100, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_plain, null),
    /**
     * The papers pins use styles_papers_decorations_pin, the same resource as the notebook pins,
     * so a change to it shows on both styles. The name PAPERS_PIN_YELLOW is what findTheme
     * produces from the notebook and photo yellow pins.
     */
    PAPERS_PIN_YELLOW(
            0x0101, WidgetStyleEnum.PAPERS,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0xF6F600);
                put("col2", 0xB3B300);
                put("col3", 0x7F7F00);
                put("col4", 0x848400);
                put("col5", 0xD4D435);
                put("col6", 0xD4D424);
                put("col7", 0xD4D400);
                put("col8", 0xB2B200);
            }},
            R.string.widget_variation_pin_yellow, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_pin, 5))),
    PAPERS_PIN_GREEN(
            0x0102, WidgetStyleEnum.PAPERS,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x00E600);
                put("col2", 0x00A300);
                put("col3", 0x006F00);
                put("col4", 0x007400);
                put("col5", 0x00C435);
                put("col6", 0x00C424);
                put("col7", 0x00C400);
                put("col8", 0x00A200);
            }},
            R.string.widget_variation_pin_green, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_pin, 5))),
    PAPERS_PIN_RED(
            0x0103, WidgetStyleEnum.PAPERS,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0xF60000);
                put("col2", 0xB30000);
                put("col3", 0x7F0000);
                put("col4", 0x840000);
                put("col5", 0xD43500);
                put("col6", 0xD42400);
                put("col7", 0xD40000);
                put("col8", 0xB20000);
            }},
            R.string.widget_variation_pin_red, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_pin, 5))),
    PAPERS_PIN_BLUE(
            0x0104, WidgetStyleEnum.PAPERS,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x0052F6);
                put("col2", 0x0052B3);
                put("col3", 0x00527F);
                put("col4", 0x005284);
                put("col5", 0x0077D4);
                put("col6", 0x0066D4);
                put("col7", 0x0052D4);
                put("col8", 0x0052B2);
            }},
            R.string.widget_variation_pin_blue, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_pin, 5))),
    PAPERS_OFFICE_CLIP_SMALL(
            0x0105, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_office_clip_small, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_office_clip_small, 5))),
    /**
     * The large clip exists only for the papers and notebook styles. findTheme sends it to
     * NOTEBOOK_PAPERS_OFFICE_CLIP_LARGE, and to the other styles it falls back to their first
     * constant.
     */
    PAPERS_OFFICE_CLIP_LARGE(
            0x0106, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_office_clip_large, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_office_clip_large, 5))),
    /**
     * The clipboard base layer is given -1 where every other layer in this file is given 5. After
     * the constructor's sort, the position of the two layers follows DrawableLayer's compareTo.
     * Both resources are shared with NOTEBOOK_PAPERS_CLIPBOARD, which carries Id 0x0308 rather
     * than a matching low byte.
     */
    PAPERS_CLIPBOARD(
            0x010B, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_clipboard, Arrays.asList(
            new DrawableLayer(
                    R.raw.decoration_clipboard, -1),
            new DrawableLayer(
                    R.raw.decoration_clipboard_clip, 5))),
    // Everyday
    PAPERS_SEPARATOR_EVERYDAY(
            -1, WidgetStyleEnum.PAPERS, null,
            R.string.widget_variation_separator_everyday, null),
    PAPERS_SHOPPING(
            0x0149, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_shopping, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_sale, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_basket, 5)
    )),
    PAPERS_MEETING(
            0x0132, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_briefcase, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_clock, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_briefcase,
                    5)
    )),
    PAPERS_MOVIES(
            0x0148, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_movies, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_3d_glasses, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_popcorn, 5)
    )),
    /**
     * The first layer is the photo coffee resource and the second the sticky-note croissant. This
     * constant changes whenever either of those other styles' files is edited.
     */
    PAPERS_COFFEE(
            0x016D, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_coffee, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_coffee, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_croissant,
                    5)
    )),
    PAPERS_PIZZA(
            0x0180, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_pizza, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_notes_decorations_pizza, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_cutter, 5)
    )),
    PAPERS_HAIRDRESSER(
            0x0151, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hairdresser, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_scissors, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_hairdrayer,
                    5)
    )),
    PAPERS_TRAVEL(
            0x0122, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_suitcase, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_airplane, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_suitcase, 5)
    )),
    PAPERS_BEACH(
            0x0123, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_beach, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_sunglasses, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_island, 5)
    )),
    PAPERS_SAKURA(
            0x0182, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_sakura, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_sakura, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_umbrella, 5)
    )),
    PAPERS_FESTIVAL(
            0x0118, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_festival, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_matsuri, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_slippers, 5)
    )),
    PAPERS_BENTO(
            0x016B, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bento, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_ohashi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_bento, 5)
    )),
    PAPERS_MANEKINEKO(
            0x015F, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_manekineko, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_gate, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_manekineko,
                    5)
    )),
    PAPERS_PARTY(
            0x0152, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_party, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_party_horn, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_party_baloons,
                    5)
    )),
    PAPERS_BBQ(
            0x011F, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bbq, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_skewer, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bbq,
                    5)
    )),
    PAPERS_BIRTHDAY(
            0x016C, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bday, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_bday, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bday_cake,
                    5)
    )),
    PAPERS_KARAOKE(
            0x016A, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_karaoke, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_karaoke_mic, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_karaoke_speakers,
                    5)
    )),
    PAPERS_DIY(
            0x0137, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_diy, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_tools, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_helmet,
                    5)
    )),
    PAPERS_GARDEN(
            0x013A, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_garden, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_gardening_cutter, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_gardening_kettle,
                    5)
    )),
    PAPERS_CAR(
            0x0138, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_car, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_engine, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_car,
                    5)
    )),
    PAPERS_MEDICINE(
            0x0139, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_medicine, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_med_bottle, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_med_pills,
                    5)
    )),
    // Money
    PAPERS_SEPARATOR_MONEY(
            -1, WidgetStyleEnum.PAPERS, null,
            R.string.widget_variation_separator_money, null),
    /**
     * Both layers are sticky-note resources, identical to STICKY_NOTE_GOLD's, placed on papers.
     */
    PAPERS_GOLD(
            0x0184, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_gold, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_chart, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_gold,
                    5)
    )),
    PAPERS_SAFETY_BOX(
            0x0185, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_vault, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_sbox, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_money,
                    5)
    )),
    // Holidays
    PAPERS_SEPARATOR_HOLIDAYS(
            -1, WidgetStyleEnum.PAPERS, null,
            R.string.widget_variation_separator_holidays, null),
    PAPERS_NEW_YEAR(
            0x0170, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_oshogatsu, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_omochi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_kadomatsu,
                    5)
    )),
    PAPERS_SETSUBUN(
            0x0171, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_setsubun, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_beans, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_devil,
                    5)
    )),
    PAPERS_VALENTINES_DAY(
            0x0172, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_valentines, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_chocolates, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_hearts,
                    5)
    )),
    PAPERS_VALENTINES_TEDDY_BEAR(
            0x0173, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_valentines_teddy_bear, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_valentine_bear, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_valentine_chocolate,
                    5)
    )),
    PAPERS_HINAMATSURI(
            0x0174, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hinamatsuri, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_hinamatsuri_mochi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_hinamatsuri_dolls,
                    5)
    )),
    PAPERS_EASTER(
            0x0175, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_easter, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_easter_basket, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_easter_eggs,
                    5)
    )),
    PAPERS_KABUTO(
            0x0176, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_kabuto, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_katana, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_kabuto,
                    5)
    )),
    PAPERS_KOINOBORI(
            0x0177, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_koinobori, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_koinobori, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_kashiwamochi,
                    5)
    )),
    PAPERS_MOON(
            0x016E, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_moon, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_moon, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_mooncake,
                    5)
    )),
    PAPERS_HALLOWEEN_JACK(
            0x0178, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_jack, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_halloween_bat, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_halloween_jack,
                    5)
    )),
    PAPERS_HALLOWEEN_GHOST(
            0x0179, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_ghost, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_halloween_spider, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_halloween_ghost,
                    5)
    )),
    PAPERS_HALLOWEEN_SKELETON(
            0x017A, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_skeleton, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_halloween_flowers, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_halloween_skeleton,
                    5)
    )),
    PAPERS_XMAS_SWEETS(
            0x017B, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_ginger, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_xmas_cane, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_xmas_gingerman,
                    5)
    )),
    PAPERS_XMAS_TREE(
            0x017C, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_tree, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_xmas_tree, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_xmas_presents,
                    5)
    )),
    PAPERS_XMAS_SOCK(
            0x017D, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_sock, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_xmas_decoration, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_xmas_sock,
                    5)
    )),
    PAPERS_XMAS_DEER(
            0x017E, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_deer, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_xmas_sign, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_xmas_deer,
                    5)
    )),
    // Chinese zodiac
    PAPERS_SEPARATOR_CHINESE_ZODIAC(
            -1, WidgetStyleEnum.PAPERS, null,
            R.string.widget_variation_separator_chinese_zodiac, null),
    PAPERS_CHINA_DRAGON(
            0x016F, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_dragon, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_zodiac_dragon_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_dragon,
                    5)
    )),
    PAPERS_CHINA_SNAKE(
            0x0181, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_snake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_zodiac_snake_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_snake,
                    5)
    )),
    PAPERS_CHINA_HORSE(
            0x0183, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_horse, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_zodiac_horse_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_horse,
                    5)
    )),
    // Sweets
    PAPERS_SEPARATOR_SWEETS(
            -1, WidgetStyleEnum.PAPERS, null,
            R.string.widget_variation_separator_sweets, null),
    PAPERS_DONUTS(
            0x0113, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_doughnuts, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_red_ribbon, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_doughnuts,
                    5)
    )),
    PAPERS_HOT_CAKE(
            0x0131, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hot_cake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_hot_cake, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_autumn_leaf,
                    5)
    )),
    PAPERS_CAKE(
            0x0153, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_cake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_cake, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_whisk,
                    5)
    )),
    PAPERS_ICECREAM(
            0x0120, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_icecream, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_sun, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_icecream,
                    5)
    )),
    PAPERS_SHAVED_ICE(
            0x0141, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_kakigori, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_kakigori, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_ice,
                    5)
    )),
    // Animals
    PAPERS_SEPARATOR_ANIMALS(
            -1, WidgetStyleEnum.PAPERS, null,
            R.string.widget_variation_separator_animals, null),
    PAPERS_CAT(
            0x0154, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_cat, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_fish, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cat,
                    5)
    )),
    PAPERS_DOG(
            0x0155, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_dog, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_bone, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_dog,
                    5)
    )),
    PAPERS_CHICK(
            0x0156, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_chick, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_ume, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_chick,
                    5)
    )),
    PAPERS_BEAR(
            0x0157, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bear, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_honey, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bear,
                    5)
    )),
    PAPERS_FROG(
            0x0164, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_frog, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_frog, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_crown,
                    5)
    )),
    PAPERS_TURTLE(
            0x0158, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_turtle, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_hibiscus, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_turtle,
                    5)
    )),
    PAPERS_SEA_URCHIN(
            0x0159, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_squirt, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_urchin, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_squirt,
                    5)
    )),
    PAPERS_SHARK(
            0x015A, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_boat, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_shark, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_boat,
                    5)
    )),
    /**
     * The monkey layer comes before the banana here, the reverse of STICKY_NOTE_MONKEY. If the two
     * compare equal, the stable sort keeps this written order.
     */
    PAPERS_MONKEY(
            0x015B, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_monkey, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_monkey, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_banana,
                    5)
    )),
    PAPERS_RABBIT(
            0x015C, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bunny, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_rabbit, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_carrot,
                    5)
    )),
    PAPERS_BUTTERFLY(
            0x015D, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_flower, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_flower, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_butterfly,
                    5)
    )),
    PAPERS_PANDA(
            0x015E, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_panda, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_luck, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_panda,
                    5)
    )),
    // Sports
    PAPERS_SEPARATOR_SPORTS(
            -1, WidgetStyleEnum.PAPERS, null,
            R.string.widget_variation_separator_sports, null),
    PAPERS_SNOWBOARDING(
            0x017F, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_snowboarding, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_hat, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_snowboard,
                    5)
    )),
    PAPERS_SOCCER(
            0x0114, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_soccer, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_soccer_ball, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_soccer_shoe,
                    5)
    )),
    PAPERS_BASKETBALL(
            0x011C, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_basketball, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_basketball_ball, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_basketball_shoe,
                    5)
    )),
    PAPERS_TENNIS(
            0x011B, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_tennis, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_tennis_ball, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_tennis,
                    5)
    )),
    PAPERS_BASEBALL(
            0x011D, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_baseball, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_baseball_helmet, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_baseball_bat,
                    5)
    )),
    PAPERS_TABLE_TENNIS(
            0x011A, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_table_tennis, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_tabletennis_balls, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_tabletennis,
                    5)
    )),
    PAPERS_SPEEDCUBING(
            0x011E, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_speedcubing, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_timer, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cube,
                    5)
    )),
    // Buttons
    PAPERS_SEPARATOR_BUTTONS(
            -1, WidgetStyleEnum.PAPERS, null,
            R.string.widget_variation_separator_buttons, null),
    /**
     * The papers buttons carry OFFICE in their names, unlike the buttons of the other styles.
     * findTheme from here builds names such as STICKY_NOTE_OFFICE_BUTTON_YELLOW, which no style
     * declares, so every target falls back to its first constant.
     */
    PAPERS_OFFICE_BUTTON_YELLOW(
            0x0160, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_yellow, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_yellow, 5)
    )),
    PAPERS_OFFICE_BUTTON_GREEN(
            0x0161, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_green, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_green, 5)
    )),
    PAPERS_OFFICE_BUTTON_RED(
            0x0162, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_red, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_red, 5)
    )),
    PAPERS_OFFICE_BUTTON_BLUE(
            0x0163, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_blue, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_blue, 5)
    )),
    // Other variations
    PAPERS_SAFETY_PIN(
            0x010A, WidgetStyleEnum.PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_safety_pin, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_safety_pin, 5)
    )),
    // BLACKBOARD, ID 0X0200
    BLACKBOARD_PLAIN(
            0x0200, WidgetStyleEnum.BLACKBOARD,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_plain, null),
    // NOTEBOOK PAPERS, ID 0X0300
    // Office
    NOTEBOOK_PAPERS_SEPARATOR_OFFICE(
            -1, WidgetStyleEnum.NOTEBOOK_PAPERS, null,
            R.string.widget_variation_separator_office, null),
    /**
     * Base Id of the notebook range: undeclared Ids from 0x0301 to 0x03FF resolve here through
     * valueOf's round-down.
     */
    NOTEBOOK_PAPERS_PLAIN(
            0x0300, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_plain, null),
    /**
     * The notebook pins draw the papers pin resource with the same repeated color tables, so they
     * look like the papers pins on notebook paper.
     */
    NOTEBOOK_PAPERS_PIN_YELLOW(
            0x0301, WidgetStyleEnum.NOTEBOOK_PAPERS,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0xF6F600);
                put("col2", 0xB3B300);
                put("col3", 0x7F7F00);
                put("col4", 0x848400);
                put("col5", 0xD4D435);
                put("col6", 0xD4D424);
                put("col7", 0xD4D400);
                put("col8", 0xB2B200);
            }},
            R.string.widget_variation_pin_yellow, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_pin, 5))),
    NOTEBOOK_PAPERS_PIN_GREEN(
            0x0302, WidgetStyleEnum.NOTEBOOK_PAPERS,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x00E600);
                put("col2", 0x00A300);
                put("col3", 0x006F00);
                put("col4", 0x007400);
                put("col5", 0x00C435);
                put("col6", 0x00C424);
                put("col7", 0x00C400);
                put("col8", 0x00A200);
            }},
            R.string.widget_variation_pin_green, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_pin, 5))),
    NOTEBOOK_PAPERS_PIN_RED(
            0x0303, WidgetStyleEnum.NOTEBOOK_PAPERS,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0xF60000);
                put("col2", 0xB30000);
                put("col3", 0x7F0000);
                put("col4", 0x840000);
                put("col5", 0xD43500);
                put("col6", 0xD42400);
                put("col7", 0xD40000);
                put("col8", 0xB20000);
            }},
            R.string.widget_variation_pin_red, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_pin, 5))),
    NOTEBOOK_PAPERS_PIN_BLUE(
            0x0304, WidgetStyleEnum.NOTEBOOK_PAPERS,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x0052F6);
                put("col2", 0x0052B3);
                put("col3", 0x00527F);
                put("col4", 0x005284);
                put("col5", 0x0077D4);
                put("col6", 0x0066D4);
                put("col7", 0x0052D4);
                put("col8", 0x0052B2);
            }},
            R.string.widget_variation_pin_blue, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_pin, 5))),
    NOTEBOOK_PAPERS_OFFICE_CLIP_SMALL(
            0x0305, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_office_clip_small, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_office_clip_small, 5))),
    NOTEBOOK_PAPERS_OFFICE_CLIP_LARGE(
            0x0306, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_office_clip_large, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_office_clip_large, 5))),
    /**
     * Same two clipboard layers as PAPERS_CLIPBOARD. findTheme pairs the two constants by name in
     * both directions.
     */
    NOTEBOOK_PAPERS_CLIPBOARD(
            0x0308, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_clipboard, Arrays.asList(
            new DrawableLayer(
                    R.raw.decoration_clipboard, -1),
            new DrawableLayer(
                    R.raw.decoration_clipboard_clip, 5))),
    // Everyday
    NOTEBOOK_PAPERS_SEPARATOR_EVERYDAY(
            -1, WidgetStyleEnum.NOTEBOOK_PAPERS, null,
            R.string.widget_variation_separator_everyday, null),
    NOTEBOOK_PAPERS_SHOPPING(
            0x0349, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_shopping, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_sale, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_basket, 5)
    )),
    NOTEBOOK_PAPERS_MEETING(
            0x0332, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_briefcase, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_clock, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_briefcase,
                    5)
    )),
    NOTEBOOK_PAPERS_MOVIES(
            0x0348, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_movies, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_3d_glasses, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_popcorn, 5)
    )),
    /**
     * Mixes a photo resource and a sticky-note resource, exactly as PAPERS_COFFEE does.
     */
    NOTEBOOK_PAPERS_COFFEE(
            0x036D, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_coffee, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_coffee, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_croissant,
                    5)
    )),
    NOTEBOOK_PAPERS_PIZZA(
            0x0370, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_pizza, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_notes_decorations_pizza, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_cutter, 5)
    )),
    NOTEBOOK_PAPERS_HAIRDRESSER(
            0x0351, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hairdresser, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_scissors, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_hairdrayer,
                    5)
    )),
    NOTEBOOK_PAPERS_TRAVEL(
            0x0322, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_suitcase, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_airplane, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_suitcase, 5)
    )),
    NOTEBOOK_PAPERS_BEACH(
            0x0323, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_beach, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_sunglasses, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_island, 5)
    )),
    NOTEBOOK_PAPERS_SAKURA(
            0x037C, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_sakura, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_sakura, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_umbrella, 5)
    )),
    NOTEBOOK_PAPERS_FESTIVAL(
            0x0318, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_festival, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_matsuri, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_slippers, 5)
    )),
    NOTEBOOK_PAPERS_BENTO(
            0x036B, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bento, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_ohashi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_bento, 5)
    )),
    NOTEBOOK_PAPERS_MANEKINEKO(
            0x035F, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_manekineko, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_gate, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_manekineko,
                    5)
    )),
    NOTEBOOK_PAPERS_PARTY(
            0x0352, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_party, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_party_horn, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_party_baloons,
                    5)
    )),
    NOTEBOOK_PAPERS_BBQ(
            0x037E, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bbq, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_skewer, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bbq,
                    5)
    )),
    NOTEBOOK_PAPERS_BIRTHDAY(
            0x036C, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bday, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_bday, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bday_cake,
                    5)
    )),
    NOTEBOOK_PAPERS_KARAOKE(
            0x036A, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_karaoke, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_karaoke_mic, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_karaoke_speakers,
                    5)
    )),
    NOTEBOOK_PAPERS_DIY(
            0x0337, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_diy, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_tools, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_helmet,
                    5)
    )),
    NOTEBOOK_PAPERS_GARDEN(
            0x033A, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_garden, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_gardening_cutter, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_gardening_kettle,
                    5)
    )),
    NOTEBOOK_PAPERS_CAR(
            0x0338, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_car, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_engine, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_car,
                    5)
    )),
    NOTEBOOK_PAPERS_MEDICINE(
            0x033B, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_medicine, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_med_bottle, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_med_pills,
                    5)
    )),
    // Money
    NOTEBOOK_PAPERS_SEPARATOR_MONEY(
            -1, WidgetStyleEnum.NOTEBOOK_PAPERS, null,
            R.string.widget_variation_separator_money, null),
    NOTEBOOK_PAPERS_GOLD(
            0x0380, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_gold, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_chart, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_gold,
                    5)
    )),
    NOTEBOOK_PAPERS_SAFETY_BOX(
            0x0381, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_vault, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_sbox, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_money,
                    5)
    )),
    // Holidays
    NOTEBOOK_PAPERS_SEPARATOR_HOLIDAYS(
            -1, WidgetStyleEnum.NOTEBOOK_PAPERS, null,
            R.string.widget_variation_separator_holidays, null),
    NOTEBOOK_PAPERS_NEW_YEAR(
            0x0334, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_oshogatsu, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_omochi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_kadomatsu,
                    5)
    )),
    NOTEBOOK_PAPERS_SETSUBUN(
            0x0350, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_setsubun, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_beans, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_devil,
                    5)
    )),
    NOTEBOOK_PAPERS_VALENTINES_DAY(
            0x0345, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_valentines, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_chocolates, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_hearts,
                    5)
    )),
    NOTEBOOK_PAPERS_VALENTINES_TEDDY_BEAR(
            0x0346, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_valentines_teddy_bear, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_valentine_bear, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_valentine_chocolate,
                    5)
    )),
    NOTEBOOK_PAPERS_HINAMATSURI(
            0x0347, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hinamatsuri, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_hinamatsuri_mochi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_hinamatsuri_dolls,
                    5)
    )),
    NOTEBOOK_PAPERS_EASTER(
            0x0311, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_easter, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_easter_basket, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_easter_eggs,
                    5)
    )),
    NOTEBOOK_PAPERS_KABUTO(
            0x0339, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_kabuto, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_katana, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_kabuto,
                    5)
    )),
    NOTEBOOK_PAPERS_KOINOBORI(
            0x0340, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_koinobori, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_koinobori, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_kashiwamochi,
                    5)
    )),
    NOTEBOOK_PAPERS_MOON(
            0x036E, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_moon, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_moon, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_mooncake,
                    5)
    )),
    NOTEBOOK_PAPERS_HALLOWEEN_JACK(
            0x0327, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_jack, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_halloween_bat, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_halloween_jack,
                    5)
    )),
    NOTEBOOK_PAPERS_HALLOWEEN_GHOST(
            0x0328, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_ghost, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_halloween_spider, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_halloween_ghost,
                    5)
    )),
    NOTEBOOK_PAPERS_HALLOWEEN_SKELETON(
            0x0329, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_skeleton, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_halloween_flowers, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_halloween_skeleton,
                    5)
    )),
    NOTEBOOK_PAPERS_XMAS_SWEETS(
            0x0342, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_ginger, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_xmas_cane, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_xmas_gingerman,
                    5)
    )),
    NOTEBOOK_PAPERS_XMAS_TREE(
            0x0343, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_tree, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_xmas_tree, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_xmas_presents,
                    5)
    )),
    NOTEBOOK_PAPERS_XMAS_SOCK(
            0x0344, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_sock, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_xmas_decoration, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_xmas_sock,
                    5)
    )),
    NOTEBOOK_PAPERS_XMAS_DEER(
            0x034A, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_deer, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_xmas_sign, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_xmas_deer,
                    5)
    )),
    // Chinese zodiac
    NOTEBOOK_PAPERS_SEPARATOR_CHINESE_ZODIAC(
            -1, WidgetStyleEnum.NOTEBOOK_PAPERS, null,
            R.string.widget_variation_separator_chinese_zodiac, null),
    NOTEBOOK_PAPERS_CHINA_DRAGON(
            0x036F, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_dragon, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_zodiac_dragon_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_dragon,
                    5)
    )),
    NOTEBOOK_PAPERS_CHINA_SNAKE(
            0x037B, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_snake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_zodiac_snake_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_snake,
                    5)
    )),
    NOTEBOOK_PAPERS_CHINA_HORSE(
            0x037F, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_horse, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_zodiac_horse_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_horse,
                    5)
    )),
    // Sweets
    NOTEBOOK_PAPERS_SEPARATOR_SWEETS(
            -1, WidgetStyleEnum.NOTEBOOK_PAPERS, null,
            R.string.widget_variation_separator_sweets, null),
    NOTEBOOK_PAPERS_DONUTS(
            0x0313, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_doughnuts, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_red_ribbon, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_doughnuts,
                    5)
    )),
    NOTEBOOK_PAPERS_HOT_CAKE(
            0x0331, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hot_cake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_hot_cake, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_autumn_leaf,
                    5)
    )),
    NOTEBOOK_PAPERS_CAKE(
            0x0353, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_cake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_cake, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_whisk,
                    5)
    )),
    NOTEBOOK_PAPERS_ICECREAM(
            0x0320, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_icecream, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_sun, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_icecream,
                    5)
    )),
    NOTEBOOK_PAPERS_SHAVED_ICE(
            0x0341, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_kakigori, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_kakigori, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_ice,
                    5)
    )),
    // Animals
    NOTEBOOK_PAPERS_SEPARATOR_ANIMALS(
            -1, WidgetStyleEnum.NOTEBOOK_PAPERS, null,
            R.string.widget_variation_separator_animals, null),
    NOTEBOOK_PAPERS_CAT(
            0x0354, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_cat, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_fish, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cat,
                    5)
    )),
    NOTEBOOK_PAPERS_DOG(
            0x0355, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_dog, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_bone, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_dog,
                    5)
    )),
    NOTEBOOK_PAPERS_CHICK(
            0x0356, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_chick, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_ume, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_chick,
                    5)
    )),
    NOTEBOOK_PAPERS_BEAR(
            0x0357, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bear, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_honey, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bear,
                    5)
    )),
    NOTEBOOK_PAPERS_FROG(
            0x035A, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_frog, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_frog, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_crown,
                    5)
    )),
    NOTEBOOK_PAPERS_TURTLE(
            0x0358, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_turtle, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_hibiscus, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_turtle,
                    5)
    )),
    NOTEBOOK_PAPERS_SEA_URCHIN(
            0x0359, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_squirt, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_urchin, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_squirt,
                    5)
    )),
    NOTEBOOK_PAPERS_SHARK(
            0x0324, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_boat, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_shark, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_boat,
                    5)
    )),
    NOTEBOOK_PAPERS_MONKEY(
            0x035B, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_monkey, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_monkey, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_banana,
                    5)
    )),
    NOTEBOOK_PAPERS_RABBIT(
            0x035C, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bunny, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_rabbit, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_carrot,
                    5)
    )),
    NOTEBOOK_PAPERS_BUTTERFLY(
            0x035D, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_flower, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_flower, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_butterfly,
                    5)
    )),
    NOTEBOOK_PAPERS_PANDA(
            0x035E, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_panda, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_luck, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_panda,
                    5)
    )),
    // Sports
    NOTEBOOK_PAPERS_SEPARATOR_SPORTS(
            -1, WidgetStyleEnum.NOTEBOOK_PAPERS, null,
            R.string.widget_variation_separator_sports, null),
    NOTEBOOK_PAPERS_SNOWBOARDING(
            0x037A, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_snowboarding, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_hat, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_snowboard,
                    5)
    )),
    NOTEBOOK_PAPERS_SOCCER(
            0x0314, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_soccer, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_soccer_ball, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_soccer_shoe,
                    5)
    )),
    NOTEBOOK_PAPERS_BASKETBALL(
            0x031C, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_basketball, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_basketball_ball, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_basketball_shoe,
                    5)
    )),
    NOTEBOOK_PAPERS_TENNIS(
            0x031B, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_tennis, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_tennis_ball, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_tennis,
                    5)
    )),
    NOTEBOOK_PAPERS_BASEBALL(
            0x031D, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_baseball, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_baseball_helmet, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_baseball_bat,
                    5)
    )),
    NOTEBOOK_PAPERS_TABLE_TENNIS(
            0x031A, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_table_tennis, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_tabletennis_balls, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_tabletennis,
                    5)
    )),
    NOTEBOOK_PAPERS_SPEEDCUBING(
            0x037D, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_speedcubing, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_timer, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cube,
                    5)
    )),
    // Buttons
    NOTEBOOK_PAPERS_SEPARATOR_BUTTONS(
            -1, WidgetStyleEnum.NOTEBOOK_PAPERS, null,
            R.string.widget_variation_separator_buttons, null),
    /**
     * Named without OFFICE, so findTheme maps these buttons to the sticky-note and photo buttons.
     * Toward PAPERS it finds no PAPERS_BUTTON_* constant and returns PAPERS_SEPARATOR_OFFICE.
     */
    NOTEBOOK_PAPERS_BUTTON_YELLOW(
            0x0360, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_yellow, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_yellow, 5)
    )),
    NOTEBOOK_PAPERS_BUTTON_GREEN(
            0x0361, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_green, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_green, 5)
    )),
    NOTEBOOK_PAPERS_BUTTON_RED(
            0x0362, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_red, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_red, 5)
    )),
    NOTEBOOK_PAPERS_BUTTON_BLUE(
            0x0363, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_blue, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_button_blue, 5)
    )),
    // Other variations
    NOTEBOOK_PAPERS_SAFETY_PIN(
            0x0307, WidgetStyleEnum.NOTEBOOK_PAPERS,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_safety_pin, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_safety_pin, 5)
    )),
    // PHOTO, ID 0x0400
    // Office
    PHOTO_SEPARATOR_OFFICE(
            -1, WidgetStyleEnum.PHOTO, null,
            R.string.widget_variation_separator_office, null),
    /**
     * Base Id of the photo range: undeclared Ids from 0x0401 to 0x04FF resolve here through
     * valueOf.
     */
    PHOTO_PLAIN(
            0x0400, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_plain, null),
    /**
     * The photo pins have their own pin resource but the same color tables as every other pin
     * constant.
     */
    PHOTO_PIN_YELLOW(
            0x0401, WidgetStyleEnum.PHOTO,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0xF6F600);
                put("col2", 0xB3B300);
                put("col3", 0x7F7F00);
                put("col4", 0x848400);
                put("col5", 0xD4D435);
                put("col6", 0xD4D424);
                put("col7", 0xD4D400);
                put("col8", 0xB2B200);
            }},
            R.string.widget_variation_pin_yellow, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_pin, 5))),
    PHOTO_PIN_GREEN(
            0x0402, WidgetStyleEnum.PHOTO,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x00E600);
                put("col2", 0x00A300);
                put("col3", 0x006F00);
                put("col4", 0x007400);
                put("col5", 0x00C435);
                put("col6", 0x00C424);
                put("col7", 0x00C400);
                put("col8", 0x00A200);
            }},
            R.string.widget_variation_pin_green, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_pin, 5))),
    PHOTO_PIN_RED(
            0x0403, WidgetStyleEnum.PHOTO,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0xF60000);
                put("col2", 0xB30000);
                put("col3", 0x7F0000);
                put("col4", 0x840000);
                put("col5", 0xD43500);
                put("col6", 0xD42400);
                put("col7", 0xD40000);
                put("col8", 0xB20000);
            }},
            R.string.widget_variation_pin_red, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_pin, 5))),
    PHOTO_PIN_BLUE(
            0x0404, WidgetStyleEnum.PHOTO,
            new HashMap<String, Integer>() {{
                putAll(WidgetPaperColor.DefaultValue.getColorMap());
                put("col1", 0x0052F6);
                put("col2", 0x0052B3);
                put("col3", 0x00527F);
                put("col4", 0x005284);
                put("col5", 0x0077D4);
                put("col6", 0x0066D4);
                put("col7", 0x0052D4);
                put("col8", 0x0052B2);
            }},
            R.string.widget_variation_pin_blue, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_pin, 5))),
    PHOTO_OFFICE_CLIP_SMALL(
            0x0405, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_office_clip_small, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_office_clip_small, 5))),
    // Everyday
    PHOTO_SEPARATOR_EVERYDAY(
            -1, WidgetStyleEnum.PHOTO, null,
            R.string.widget_variation_separator_everyday, null),
    PHOTO_SHOPPING(
            0x0449, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_shopping, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_sale, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_basket, 5)
    )),
    PHOTO_MEETING(
            0x0432, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_briefcase, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_clock, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_briefcase,
                    5)
    )),
    PHOTO_MOVIES(
            0x0448, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_movies, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_3d_glasses, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_popcorn, 5)
    )),
    PHOTO_COFFEE(
            0x046D, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_coffee, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_coffee, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_croissant,
                    5)
    )),
    PHOTO_PIZZA(
            0x047B, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_pizza, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_notes_decorations_pizza, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_cutter, 5)
    )),
    PHOTO_HAIRDRESSER(
            0x0451, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hairdresser, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_scissors, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_hairdrayer,
                    5)
    )),
    /**
     * Named SUMMER_TRAVEL, so findTheme matches it neither with STICKY_NOTE_SUMMER_SUITCASE nor
     * with PAPERS_TRAVEL or NOTEBOOK_PAPERS_TRAVEL. Each of those directions ends at the target's
     * first constant.
     */
    PHOTO_SUMMER_TRAVEL(
            0x0422, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_suitcase, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_airplane, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_suitcase, 5)
    )),
    PHOTO_BEACH(
            0x0423, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_beach, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_sunglasses, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_island, 5)
    )),
    PHOTO_SAKURA(
            0x0471, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_sakura, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_sakura, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_umbrella, 5)
    )),
    /**
     * findTheme from here to another style searches names ending in "_JAPANESE_FESTIVAL", which no
     * other style declares.
     */
    PHOTO_JAPANESE_FESTIVAL(
            0x0418, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_festival, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_matsuri, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_slippers, 5)
    )),
    PHOTO_BENTO(
            0x046B, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bento, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_ohashi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_bento, 5)
    )),
    PHOTO_MANEKINEKO(
            0x045F, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_manekineko, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_gate, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_manekineko,
                    5)
    )),
    PHOTO_PARTY(
            0x0452, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_party, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_party_horn, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_party_baloons,
                    5)
    )),
    PHOTO_BBQ(
            0x041F, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bbq, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_skewer, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bbq,
                    5)
    )),
    /**
     * The suffix findTheme takes from this name is "_PAPERS_BIRTHDAY", so toward PAPERS it
     * searches for PAPERS_PAPERS_BIRTHDAY and falls back to PAPERS_SEPARATOR_OFFICE. Toward the
     * photo style from elsewhere, PHOTO_BIRTHDAY is searched and not found either.
     */
    PHOTO_PAPERS_BIRTHDAY(
            0x046C, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bday, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_bday, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bday_cake,
                    5)
    )),
    PHOTO_KARAOKE(
            0x046A, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_karaoke, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_karaoke_mic, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_karaoke_speakers,
                    5)
    )),
    PHOTO_DIY(
            0x0437, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_diy, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_tools, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_helmet,
                    5)
    )),
    PHOTO_GARDEN(
            0x043A, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_garden, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_gardening_cutter, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_gardening_kettle,
                    5)
    )),
    PHOTO_CAR(
            0x0438, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_car, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_engine, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_car,
                    5)
    )),
    PHOTO_MEDICINE(
            0x0464, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_medicine, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_med_bottle, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_med_pills,
                    5)
    )),
    // Money
    PHOTO_SEPARATOR_MONEY(
            -1, WidgetStyleEnum.PHOTO, null,
            R.string.widget_variation_separator_money, null),
    PHOTO_GOLD(
            0x0473, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_gold, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_chart, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_gold,
                    5)
    )),
    PHOTO_SAFETY_BOX(
            0x0474, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_vault, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_sbox, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_money,
                    5)
    )),
    // Holidays
    PHOTO_SEPARATOR_HOLIDAYS(
            -1, WidgetStyleEnum.PHOTO, null,
            R.string.widget_variation_separator_holidays, null),
    PHOTO_NEW_YEAR(
            0x0434, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_oshogatsu, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_omochi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_kadomatsu,
                    5)
    )),
    PHOTO_SETSUBUN(
            0x0450, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_setsubun, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_beans, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_devil,
                    5)
    )),
    PHOTO_VALENTINES_DAY(
            0x0445, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_valentines, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_chocolates, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_hearts,
                    5)
    )),
    PHOTO_VALENTINES_TEDDY_BEAR(
            0x0446, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_valentines_teddy_bear, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_valentine_bear, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_valentine_chocolate,
                    5)
    )),
    PHOTO_HINAMATSURI(
            0x0447, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hinamatsuri, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_hinamatsuri_mochi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_hinamatsuri_dolls,
                    5)
    )),
    PHOTO_EASTER(
            0x0411, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_easter, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_easter_eggs, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_easter_basket,
                    5)
    )),
    PHOTO_KABUTO(
            0x0439, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_kabuto, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_katana, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_kabuto,
                    5)
    )),
    PHOTO_KOINOBORI(
            0x0440, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_koinobori, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_kashiwamochi, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_koinobori,
                    5)
    )),
    PHOTO_MOON(
            0x046E, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_moon, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_moon, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_mooncake,
                    5)
    )),
    PHOTO_HALLOWEEN_JACK(
            0x0427, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_jack, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_halloween_bat, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_halloween_jack,
                    5)
    )),
    PHOTO_HALLOWEEN_GHOST(
            0x0428, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_ghost, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_halloween_spider, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_halloween_ghost,
                    5)
    )),
    /**
     * Lacks the HALLOWEEN part of the other styles' names. PAPERS_HALLOWEEN_SKELETON sent to PHOTO
     * searches for PHOTO_HALLOWEEN_SKELETON and gets PHOTO_SEPARATOR_OFFICE instead.
     */
    PHOTO_SKELETON(
            0x0429, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_halloween_skeleton, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_halloween_flowers, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_halloween_skeleton,
                    5)
    )),
    PHOTO_XMAS_SWEETS(
            0x0442, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_ginger, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_xmas_cane, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_xmas_gingerman,
                    5)
    )),
    PHOTO_XMAS_TREE(
            0x0433, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_tree, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_xmas_presents, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_xmas_tree,
                    5)
    )),
    PHOTO_XMAS_SOCK(
            0x0444, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_sock, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_xmas_decoration, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_xmas_sock,
                    5)
    )),
    PHOTO_XMAS_DEER(
            0x044A, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_xmas_deer, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_xmas_sign, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_xmas_deer,
                    5)
    )),
    // Chinese zodiac
    PHOTO_SEPARATOR_CHINESE_ZODIAC(
            -1, WidgetStyleEnum.PHOTO, null,
            R.string.widget_variation_separator_chinese_zodiac, null),
    PHOTO_CHINA_DRAGON(
            0x046F, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_dragon, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_zodiac_dragon_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_dragon,
                    5)
    )),
    PHOTO_PAPERS_CHINA_SNAKE(
            0x0470, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_snake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_zodiac_snake_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_snake,
                    5)
    )),
    /**
     * findTheme from PAPERS_CHINA_HORSE to PHOTO builds PHOTO_CHINA_HORSE, which is not declared,
     * and returns PHOTO_SEPARATOR_OFFICE. From this constant to PAPERS it builds
     * PAPERS_PAPERS_CHINA_HORES with the same fallback. PHOTO_CHINA_DRAGON, by contrast, pairs
     * normally.
     */
    PHOTO_PAPERS_CHINA_HORES(
            0x0472, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_china_horse, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_zodiac_horse_kanji, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_zodiac_horse,
                    5)
    )),
    // Sweets
    PHOTO_SEPARATOR_SWEETS(
            -1, WidgetStyleEnum.PHOTO, null,
            R.string.widget_variation_separator_sweets, null),
    PHOTO_DONUTS(
            0x0413, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_doughnuts, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_red_ribbon, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_doughnuts,
                    5)
    )),
    PHOTO_HOT_CAKE(
            0x0431, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_hot_cake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_autumn_leaf, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_hot_cake,
                    5)
    )),
    PHOTO_CAKE(
            0x0453, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_cake, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_cake, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_whisk,
                    5)
    )),
    PHOTO_ICECREAM(
            0x0420, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_icecream, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_sun, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_icecream,
                    5)
    )),
    PHOTO_SHAVED_ICE(
            0x0441, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_kakigori, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_kakigori, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_ice,
                    5)
    )),
    // Animals
    PHOTO_SEPARATOR_ANIMALS(
            -1, WidgetStyleEnum.PHOTO, null,
            R.string.widget_variation_separator_animals, null),
    PHOTO_CAT(
            0x0454, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_cat, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_fish, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cat,
                    5)
    )),
    PHOTO_DOG(
            0x0455, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_dog, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_bone, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_dog,
                    5)
    )),
    PHOTO_CHICK(
            0x0456, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_chick, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_ume, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_chick,
                    5)
    )),
    PHOTO_BEAR(
            0x0457, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bear, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_honey, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_bear,
                    5)
    )),
    PHOTO_FROG(
            0x045A, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_frog, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_frog, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_crown,
                    5)
    )),
    PHOTO_TURTLE(
            0x0458, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_turtle, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_hibiscus, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_turtle,
                    5)
    )),
    PHOTO_SEA_URCHIN(
            0x0459, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_squirt, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_urchin, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_squirt,
                    5)
    )),
    PHOTO_SHARK(
            0x0424, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_boat, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_shark, 5),
            new DrawableLayer(R.raw.styles_papers_decorations_boat,
                    5)
    )),
    PHOTO_MONKEY(
            0x045B, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_monkey, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_papers_decorations_monkey, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_banana,
                    5)
    )),
    PHOTO_RABBIT(
            0x045C, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_bunny, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_rabbit, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_carrot,
                    5)
    )),
    PHOTO_BUTTERFLY(
            0x045D, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_flower, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_sticky_note_decorations_flower, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_butterfly,
                    5)
    )),
    PHOTO_PANDA(
            0x045E, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_panda, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_luck, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_panda,
                    5)
    )),
    // Sports
    PHOTO_SEPARATOR_SPORTS(
            -1, WidgetStyleEnum.PHOTO, null,
            R.string.widget_variation_separator_sports, null),
    PHOTO_SNOWBOARDING(
            0x047A, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_snowboarding, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_hat, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_snowboard,
                    5)
    )),
    /**
     * The shoe layer is written before the ball, the reverse of PAPERS_SOCCER. If the two compare
     * equal, the stable sort keeps this order.
     */
    PHOTO_SOCCER(
            0x0410, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_soccer, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_soccer_shoe, 5),
            new DrawableLayer(R.raw.styles_photo_decorations_soccer_ball,
                    5)
    )),
    PHOTO_BASKETBALL(
            0x041C, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_basketball, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_basketball_shoe, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_basketball_ball,
                    5)
    )),
    PHOTO_TENNIS(
            0x041B, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_tennis, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_tennis_ball, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_tennis,
                    5)
    )),
    PHOTO_BASEBALL(
            0x041D, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_baseball, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_baseball_helmet, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_baseball_bat,
                    5)
    )),
    PHOTO_TABLE_TENNIS(
            0x041A, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_table_tennis, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_tabletennis_balls, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_tabletennis,
                    5)
    )),
    PHOTO_SPEEDCUBING(
            0x041E, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_speedcubing, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_timer, 5),
            new DrawableLayer(R.raw.styles_sticky_note_decorations_cube,
                    5)
    )),
    // Buttons
    PHOTO_SEPARATOR_BUTTONS(
            -1, WidgetStyleEnum.PHOTO, null,
            R.string.widget_variation_separator_buttons, null),
    /**
     * The photo buttons use their own resources, unlike the sticky-note buttons, which borrow the
     * papers set.
     */
    PHOTO_BUTTON_YELLOW(
            0x0460, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_yellow, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_button_yellow, 5)
    )),
    PHOTO_BUTTON_GREEN(
            0x0461, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_green, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_button_green, 5)
    )),
    PHOTO_BUTTON_RED(
            0x0462, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_red, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_button_red, 5)
    )),
    PHOTO_BUTTON_BLUE(
            0x0463, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_button_blue, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_button_blue, 5)
    )),
    // Other variations
    PHOTO_SAFETY_PIN(
            0x0406, WidgetStyleEnum.PHOTO,
            WidgetPaperColor.DefaultValue.getColorMap(),
            R.string.widget_variation_safety_pin, Arrays.asList(
            new DrawableLayer(
                    R.raw.styles_photo_decorations_safety_pin, 5)
    )),
    /**
     * Ends the constant list. values() returns the constants in the order above, which is the
     * order ordinal, values(int), getFirstVariation and findTheme's fallback see.
     */
    ;

    /**
     * Fallback returned by valueOf and by getFirstVariation when nothing matches.
     */
    public static final WidgetVariationEnum DefaultValue = STICKY_NOTE_PLAIN;
    private static final boolean RENDER_TEXT_CANVAS_BORDER = false;
    /**
     * Factor for drawBitmap's upscale cap: the scale never exceeds floor(shorter content side *
     * 0.1). A 300 by 200 content box caps the scale at floor(200 * 0.1) = 20.
     */
    private static final float MAX_SCALE = 0.1F;
    /**
     * Appended to the last drawn line when text is cut off. Its path width is measured for the
     * current paint so the cut leaves room for it.
     */
    private static final String ELLIPSIS = "...";

    /**
     * Changed only through setNew and markAsNew. It starts false and setNew takes a primitive, so
     * the boxed value is never null when isNew unboxes it.
     */
    private Boolean NEW = false;
    /**
     * One lock object per constant: drawPreview calls for the same variation run their
     * cancel-and-start step one at a time, and calls for different variations do not wait on each
     * other.
     */
    private Object previewLock = new Object();
    /**
     * Separate from previewLock, so an item preview and a full preview of the same constant do not
     * block each other. The drawFullPreview overloads lock it again inside one another, which
     * Java's reentrant monitors allow.
     */
    private Object fullPreviewLock = new Object();
    /**
     * Read by wasUsed and getUsedItems; markAsUsed rewrites it on every constant at once.
     */
    private boolean used = false;

    /**
     * Every constant in this file is built through the five-argument constructor, which passes
     * true.
     */
    public final boolean Enabled;

    /**
     * -1 marks a separator entry, which carries no color map and no layers. The other Ids fall in
     * the range of their style noted in the section comments. valueOf returns the first constant
     * with a given Id, so a later constant sharing that Id could never be found through it.
     */
    public final int Id;

    /**
     * String resource Id, resolved only in toString(Context).
     */
    private final int displayName;
    /**
     * The style's Id drives values(int), getFirstVariation, the local count in ordinal and
     * findTheme. Its Layers, DefaultPaperColor and ContentAlignment feed every render.
     */
    public final WidgetStyleEnum Style;
    /**
     * Sorted and unmodifiable, or null for constants declared without layers (plain and separator
     * entries). getSortedLayers checks for null before adding it.
     */
    public final List<DrawableLayer> Layers;

    /**
     * Copied into a fresh map before each layer or preview layer is drawn, so layers only ever
     * receive copies. Null for separators.
     */
    private final HashMap<String, Integer> colorMap;
    /**
     * Layers for DrawPreviewToBitmap. Every constant here gets null through the five-argument
     * constructor, so drawPreview tells its task that no preview exists.
     */
    private final List<DrawableLayer> preview;

    /**
     * All other constructors end here. The layer list is sorted in place, which a list from
     * Arrays.asList supports since it allows set. The unmodifiable wrapper keeps later readers
     * from reordering the list that rendering and ClearCache walk.
     */
    WidgetVariationEnum(int id, WidgetStyleEnum style, HashMap<String, Integer> colorMap, int displayName, List<DrawableLayer> layers, List<DrawableLayer> preview, boolean enabled) {
        Id = id;
        this.displayName = displayName;
        Style = style;
        this.colorMap = colorMap;
        Enabled = enabled;
        this.preview = preview;
        // Null stays null rather than becoming an empty list.
        if (layers != null) {
            Collections.sort(layers);
            Layers = Collections.unmodifiableList(layers);
        } else {
            Layers = null;
        }
    }

    /**
     * Form for a constant with preview layers; enabled defaults to true.
     */
    WidgetVariationEnum(int id, WidgetStyleEnum style, HashMap<String, Integer> colorMap, int displayName, List<DrawableLayer> layers, List<DrawableLayer> preview) {
        this(id, style, colorMap, displayName, layers, preview, true);
    }

    /**
     * The form every constant in this file uses: no preview layers, enabled.
     */
    WidgetVariationEnum(int id, WidgetStyleEnum style, HashMap<String, Integer> colorMap, int displayName, List<DrawableLayer> layers) {
        this(id, style, colorMap, displayName, layers, null, true);
    }

    /**
     * Form for a constant that may be disabled, without preview layers.
     */
    WidgetVariationEnum(int id, WidgetStyleEnum style, HashMap<String, Integer> colorMap, int displayName, List<DrawableLayer> layers, boolean enabled) {
        this(id, style, colorMap, displayName, layers, null, enabled);
    }

    /**
     * Builds the layer stack for one render: the style's base layers, then the page's style layers
     * for multi-page widgets, then this variation's own layers, merged and sorted so drawToBitmap
     * can insert the content before the first layer with zIndex above 0. Example: page 3 with
     * totalPages 4 and a Style.Layers array of length 2 clamps to index 1.
     */
    private ArrayList<DrawableLayer> getSortedLayers(int page, int totalPages) {
        ArrayList<DrawableLayer> l = new ArrayList<>();
        // Index 0 is added for every render, single-page or not.
        l.addAll(Style.Layers[0]);
        // Only multi-page widgets add a page set. The page number arrives as active page + 1, so
        // the first page reads index 1 and any page past the array's end reuses the last set.
        if (totalPages > 1) {
            page = Math.min(page, Style.Layers.length - 1);
            l.addAll(Style.Layers[page]);
        }
        // Plain and separator constants add nothing here.
        if (Layers != null)
            l.addAll(Layers);
        // Each source list was sorted on its own, so the merged list needs one more sort.
        // Collections.sort is stable, so layers that compare equal keep the style-before-variation
        // order.
        Collections.sort(l);
        return l;
    }

    /**
     * Used when a caller passes no paper color, so every variation of a style shares it.
     */
    @Override
    public WidgetPaperColor getDefaultPaperColor() {
        return Style.DefaultPaperColor;
    }

    /**
     * Thumbnail render with no widget content: no drawing, no text, default pen and highlighter
     * colors, the default font for the current language charset, scaled to fit.
     */
    @Override
    public Bitmap DrawToBitmap(Context context, int width, int height) {
        return drawToBitmap(this, null, null,
                WidgetDrawingRenderMode.SCALE_TO_FIT, null, null, 0, null, null, null, null,
                WidgetPenColor.CUSTOM.Color, WidgetPenColor.CUSTOM.Color, 0, false, context, width, height, false, true
                , WidgetFontEnum.getDefaultValue(WidgetFontEnum.getCurrentLanguageCharset(context)), WidgetHighlighterColor.CUSTOM.Color);
    }

    /**
     * Same empty-content render as the interface overload, with the two flags chosen by the
     * caller.
     */
    public Bitmap DrawToBitmap(Context context, int width, int height, boolean wordWrap, boolean highQuality) {
        return drawToBitmap(this, null, null,
                WidgetDrawingRenderMode.SCALE_TO_FIT, null, null, 0, null, null, null, null,
                WidgetPenColor.CUSTOM.Color, WidgetPenColor.CUSTOM.Color, 0, false, context, width, height, wordWrap, highQuality
                , WidgetFontEnum.getDefaultValue(WidgetFontEnum.getCurrentLanguageCharset(context)), WidgetHighlighterColor.CUSTOM.Color);
    }

    /**
     * Renders the variation on a chosen paper color. A null color falls back to the style's
     * default in the static helper below.
     */
    @Override
    public Bitmap DrawToBitmap(Context context, int width, int height, WidgetPaperColor paperColor, boolean wordWrap, boolean highQuality) {
        return drawToBitmap(this, null, null, WidgetDrawingRenderMode.SCALE_TO_FIT, null, null, 0, paperColor, null, null, null,
                WidgetPenColor.CUSTOM.Color, WidgetPenColor.CUSTOM.Color, 0,false, context, width, height, wordWrap, highQuality
                , WidgetFontEnum.getDefaultValue(WidgetFontEnum.getCurrentLanguageCharset(context)), WidgetHighlighterColor.CUSTOM.Color);
    }

    /**
     * Adapter from the one-paper-color form to the full renderer: page 1 of 1, so no page-specific
     * style layers, and drawBitmapOnly false.
     */
    private static Bitmap drawToBitmap(WidgetVariationEnum variation, TrimmableBitmap bitmap, WidgetContentAlignment bitmapAlignment,
                                      WidgetDrawingRenderMode renderMode, String text, final SpanInfo[] spans, int textOpacityPercentage, WidgetPaperColor paperColor, WidgetOpacity opacity,
                                      WidgetContentAlignment alignment, WidgetTextSize textSize,
                                      int textColor, int drawingColor, int textLineSpacing, boolean wordWrap, Context context,
                                      int width, int height, boolean hasPreview, boolean highQuality, WidgetFontEnum font, int highlighterColor) {
        // The one paper color is used both as the back and the front color. Without one, the
        // style's default paper color is used.
        int color = paperColor != null ? paperColor.Color : variation.getDefaultPaperColor().Color;
        return drawToBitmap(variation, 1, 1, false, bitmap, bitmapAlignment, renderMode, text, spans, textOpacityPercentage, color, color, opacity, alignment,
                textSize, textColor, drawingColor, textLineSpacing, wordWrap, context, width, height, hasPreview, highQuality, font, highlighterColor);
    }

    /**
     * Draws only the preview layers, in list order, into one ScaledBitmap. They use a copy of the
     * variation's color map with no paper-color overrides, so the preview shows the variation's
     * own colors.
     */
    @Override
    public Bitmap DrawPreviewToBitmap(Context context, int width, int height, boolean hasPreview, boolean highQuality) {
        ScaledBitmap sb = new ScaledBitmap();
        // With no preview layers it returns the bitmap of a ScaledBitmap nothing was drawn into.
        if (preview == null)
            return sb.getBitmap();
        // Layers get a copy, so the constant's shared colorMap is never handed to them.
        HashMap<String, Integer> cm = new HashMap<>();
        cm.clear();
        cm.putAll(colorMap);
        // The preview list is not sorted by the constructor, unlike Layers, so the written order
        // is the drawing order.
        for (DrawableLayer dl : preview)
            dl.drawToBitmap(sb, width, height, context, cm, hasPreview, highQuality);
        return sb.getBitmap();
    }

    /**
     * Renders one widget image. Layers from getSortedLayers are drawn one after another into a
     * shared ScaledBitmap. Before the first layer whose zIndex is above 0, the content (drawing
     * and text) is painted onto what has been built so far, so the remaining layers are drawn
     * after it. Each layer gets a freshly filled color map and is faded in a scratch bitmap when
     * the widget opacity is below 100. An interrupt during the layer loop returns null.
     */
    private static Bitmap drawToBitmap(WidgetVariationEnum variation, int page, int totalPages, boolean drawBitmapOnly,
                                      TrimmableBitmap bitmap, WidgetContentAlignment bitmapAlignment,
                                      WidgetDrawingRenderMode renderMode, String text, final SpanInfo[] spans,
                                      int textOpacityPercentage, int backPaperColor, int paperColor,
                                      WidgetOpacity opacity, WidgetContentAlignment alignment, WidgetTextSize textSize,
                                      int textColor, int drawingColor, int textLineSpacing, boolean wordWrap, Context context,
                                      int width, int height, boolean hasPreview, boolean highQuality, WidgetFontEnum font, int highlighterColor) {
        // sb holds no bitmap until a layer or EMPTY_LAYER draws into it. Its attributes then
        // supply the scale and size that drawContent uses for margins.
        ScaledBitmap sb = new ScaledBitmap();
        ScaledBitmap sbl;
        // One map reused for every layer and refilled before each draw, so one layer's colors
        // never leak into the next.
        HashMap<String, Integer> cm = new HashMap<>();

        // Makes sure the content is painted exactly once: inside the loop before the first zIndex
        // > 0 layer, or after the loop.
        boolean textDrawn = false;

        // A totalPages of -1 marks a single-page render. No layers are drawn, so the content lands
        // on the empty placeholder bitmap. drawBitmapOnly draws the drawing alone in the same way,
        // without layers or text.
        if (totalPages != -1 && !drawBitmapOnly) {
            for (DrawableLayer dl : variation.getSortedLayers(page, totalPages)) {
                // An interrupted thread gets null back at once instead of a finished image.
                if (Thread.currentThread().isInterrupted())
                    return null;
                // Content goes after every layer with zIndex 0 or below and before every layer
                // above 0. If nothing has produced a bitmap yet, EMPTY_LAYER supplies one so
                // drawContent has a surface and attributes.
                if (!textDrawn && dl.zIndex > 0) {
                    if (sb.getBitmap() == null) // empty bitmap placeholder
                        sb = DrawableLayer.EMPTY_LAYER.drawToBitmap(sb, width, height, context, cm, hasPreview, highQuality);
                    drawContent(sb.getBitmap(), variation, bitmap, bitmapAlignment, renderMode, text, spans,
                            alignment, textSize, textColor, drawingColor, textOpacityPercentage, textLineSpacing, wordWrap, context, sb.getAttributes(), font, highlighterColor);
                    textDrawn = true;
                }
                // The order sets priority: the variation's colors first, then the front paper map,
                // then the back paper map, each later putAll replacing keys set earlier.
                cm.clear();
                cm.putAll(variation.colorMap);
                cm.putAll(WidgetPaperColor.getColorMap(paperColor));
                cm.putAll(WidgetPaperColor.getBgColorMap(backPaperColor));
                // Fading applies only below 100 percent and only to layers without opacityLock.
                // Locked layers, and every layer at full or unset opacity, draw straight into sb.
                if (opacity != null && opacity.Percentage < 100 && !dl.opacityLock) {
                    // At 0 percent an unlocked layer is skipped completely instead of being drawn
                    // invisible.
                    if (opacity.Percentage > 0) {
                        // The layer is drawn alone into a new ScaledBitmap so fading it cannot
                        // touch the layers already in sb.
                        sbl = dl.drawToBitmap(new ScaledBitmap(), width, height, context, cm, hasPreview, highQuality);
                        Canvas ca = new Canvas(sbl.getBitmap());
                        // DST_IN with a color whose alpha is GetAlpha() and whose RGB is 0 keeps
                        // the layer's pixels and multiplies their alpha by GetAlpha() / 255.
                        // Example: 128 turns an opaque pixel into alpha 128.
                        ca.drawColor(opacity.GetAlpha() << 24, PorterDuff.Mode.DST_IN);
                        // If no earlier layer produced a bitmap, an empty one of the faded layer's
                        // size is created and takes over its attributes, so later layers and
                        // drawContent have a target.
                        if (sb.getBitmap() == null) {
                            sb.setBitmap(Bitmap.createBitmap(sbl.getBitmap().getWidth(), sbl.getBitmap().getHeight(), Bitmap.Config.ARGB_8888));
                            sb.setAttributes(sbl.getAttributes());
                        }
                        // Composited at the origin with default source-over blending.
                        Canvas c = new Canvas(sb.getBitmap());
                        c.drawBitmap(sbl.getBitmap(), 0, 0, null);
                    }
                } else
                    sb = dl.drawToBitmap(sb, width, height, context, cm, hasPreview, highQuality);
            }
        }
        // Reached on the single-page and drawBitmapOnly paths and whenever no layer produced a
        // bitmap, so drawContent gets the EMPTY_LAYER surface.
        if (sb.getBitmap() == null) // empty bitmap placeholder
            sb = DrawableLayer.EMPTY_LAYER.drawToBitmap(sb, width, height, context, cm, hasPreview, highQuality);
        if (!textDrawn) { // no layer above the content, so draw it on top
            // drawBitmapOnly passes null text, and drawText returns at once for null, so only the
            // drawing is painted.
            drawContent(sb.getBitmap(), variation, bitmap, bitmapAlignment, renderMode, drawBitmapOnly ? null : text, spans,
                    alignment, textSize, textColor, drawingColor, textOpacityPercentage, textLineSpacing,
                    wordWrap, context, sb.getAttributes(), font, highlighterColor);
        }
        return sb.getBitmap();
    }

    /**
     * Interface form: a page >= 0 renders that stored page alone, a negative page renders the
     * widget as configured. drawBitmapOnly is false in both cases.
     */
    @Override
    public Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean hasPreview, boolean wordWrap, int page) {
        return DrawToBitmap(context, width, height, config, false, hasPreview, wordWrap, page);
    }

    /**
     * page -1 selects the configured-widget path in the static overload.
     */
    @Override
    public Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean hasPreview, boolean wordWrap) {
        return DrawToBitmap(context, width, height, config, hasPreview, wordWrap, -1);
    }

    /**
     * Configured-widget render with the option to paint only the drawing.
     */
    public static Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean drawBitmapOnly, boolean hasPreview, boolean wordWrap) {
        return DrawToBitmap(context, width, height, config, drawBitmapOnly, hasPreview, wordWrap, -1);
    }

    /**
     * Two paths. A negative page renders the widget with the active page, page count, paper
     * colors, opacity and text settings from config, including all layers. A page >= 0 renders
     * that stored page alone: totalPages -1 skips every layer, the back paper color is -1, the
     * opacity is Transparent, and the text colors come from the UI color mode.
     */
    public static Bitmap DrawToBitmap(Context context, int width, int height, WidgetConfig config, boolean drawBitmapOnly, boolean hasPreview, boolean wordWrap, int page) {
        // getActivePage() + 1 becomes the page and getPagesCount() the total, so getSortedLayers
        // adds page-specific style layers only for widgets with more than one page.
        if (page < 0)
            return drawToBitmap(config.Variation, config.getActivePage() + 1, config.getPagesCount(), drawBitmapOnly, config.getDrawingBitmap(), config.getDrawingAlignment(),
                    config.getDrawingRenderMode(), config.getText().toString(), SpanInfo.toArray(config.getTextSpans()), config.TextOpacityPercentage, config.getBackPaperColor(), config.getPaperColor(),
                    config.Opacity, config.getTextAlignment(),
                    config.getTextSize(), config.getTextColor(), config.getDrawingColor(), config.getTextLineSpacing(), config.getTextWordWrap(),
                    context, width, height, hasPreview, wordWrap, config.getFont(), config.getHighlighterColor());
        // Default page colors: black text and drawing for MONO_WHITE_BLACK, white for any other
        // mode. MONO_COLOR then replaces them with the page's own colors.
        int txtColor = config.UserInterfaceColorMode == UIColorModeEnum.MONO_WHITE_BLACK ? Color.BLACK : Color.WHITE;
        int drawColor = txtColor;
        // 0 means no highlighter color, which makes the text renderers use the contrast-layer
        // highlight instead of colored bars.
        int highlighterColor = 0;
        if (config.UserInterfaceColorMode == UIColorModeEnum.MONO_COLOR) {
            txtColor = config.getPage(page).TextColor;
            drawColor = config.getPage(page).DrawingColor;
            highlighterColor = config.getPage(page).HighlighterColor;
        }
        // Page 0 with totalPages -1 means drawToBitmap draws no layers, so the color maps, opacity
        // and back color are never used and the content lands on the EMPTY_LAYER placeholder.
        return drawToBitmap(config.Variation, 0, -1, drawBitmapOnly, config.getDrawingBitmap(page), config.getPage(page).DrawingAlignment,
                config.getPage(page).DrawingRenderMode, config.getPage(page).Text.toString(), SpanInfo.toArray(config.getPage(page).TextSpans), config.TextOpacityPercentage,
                -1, config.getPage(page).PaperColor, WidgetOpacity.Transparent,
                config.getPage(page).TextAlignment, config.getPage(page).TextSize, txtColor, drawColor, config.getPage(page).TextLineSpacing, config.getPage(page).TextWordWrap,
                context, width, height, hasPreview, wordWrap, config.getPage(page).Font, highlighterColor);
    }

    /**
     * Paints the drawing first and the text second on the same bitmap, so text lies over the
     * drawing where the two meet.
     */
    private static void drawContent(Bitmap bitmap, WidgetVariationEnum variation, TrimmableBitmap image, WidgetContentAlignment imageAlignment,
                                    WidgetDrawingRenderMode drawingRenderMode, String text, final SpanInfo[] spans,
                                    WidgetContentAlignment textAlignment, WidgetTextSize textSize,
                                    int textColor, int drawingColor, int textOpacityPercentage, int textLineSpacing, boolean wordWrap, Context context, ScaledBitmapAttributes attributes, WidgetFontEnum font, int highlighterColor) {
        // A missing drawing only skips this step; the text is still attempted.
        if (image != null)
            drawBitmap(bitmap, variation, image, imageAlignment, drawingRenderMode, drawingColor, attributes);
        drawText(bitmap, variation, text, spans, textAlignment, textSize, textColor, textOpacityPercentage, textLineSpacing, wordWrap, context, attributes, font, highlighterColor);
    }

    /**
     * Height of the tight glyph bounds from Paint.getTextBounds at the paint's current size. A
     * string with descenders therefore reports more than one without.
     */
    private static int getTextHeight(String text, int width, int padding, Paint paint) {
        Rect r = new Rect();
        paint.getTextBounds(text, 0, text.length(), r);
        return r.height();
    }

    /**
     * Advance width of the whole string from Paint.measureText, truncated to int. Unlike the
     * path-based measurements below, trailing spaces count here directly.
     */
    private static int getTextWidth(String text, int width, int padding, Paint paint) {
        return (int) paint.measureText(text, 0, text.length());
    }

    /**
     * Works out the text box from the style's margins scaled to the bitmap. It then either
     * searches the largest automatic size that fits, using dry runs, or uses the fixed size, and
     * finally draws once through drawTextInBox. A null bitmap or blank text draws nothing.
     */
    private static void drawText(Bitmap bitmap, WidgetVariationEnum variation, String text, final SpanInfo[] spans,
                                 WidgetContentAlignment textAlignment, WidgetTextSize size,
                                 int textColor, int textOpacityPercentage, int textLineSpacing, boolean wordWrap, Context context, ScaledBitmapAttributes attributes, WidgetFontEnum font, int highlighterColor) {
        // trim() makes whitespace-only text count as empty, so no size search runs for it.
        if (bitmap == null || text == null || text.trim().length() == 0)
            return;

        float textSize = 0.0F;
        int textHeight, textWidth;

        // Anti-aliased TextPaint. The initial black is replaced by textColor before any measuring
        // or drawing.
        TextPaint paint = new TextPaint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(font.getTypeface(context));

        // Margins are in the style's unscaled units; multiplying by attributes.Scale and rounding
        // up keeps them in proportion to the bitmap. Example: Scale 1.5 and MarginTop 13 give
        // ceil(19.5) = 20 pixels.
        int marginTop = (int) Math.ceil(attributes.Scale * variation.Style.ContentAlignment.MarginTop);
        int marginBottom = (int) Math.ceil(attributes.Scale * variation.Style.ContentAlignment.MarginBottom);
        int marginLeft = (int) Math.ceil(attributes.Scale * variation.Style.ContentAlignment.MarginLeft);
        int marginRight = (int) Math.ceil(attributes.Scale * variation.Style.ContentAlignment.MarginRight);
        // Box size is the floored scaled bitmap size minus both margins: a width of 400 with left
        // and right margins 20 and 30 leaves 350.
        textHeight = (int) Math.floor(attributes.Height) - marginBottom - marginTop;
        textWidth = (int) Math.floor(attributes.Width) - marginRight - marginLeft;

        Canvas canvas = new Canvas(bitmap);
        // Rotation is applied around the canvas origin before the box is used, as in drawBitmap,
        // so text and drawing turn the same way.
        if (variation.Style.ContentAlignment.Rotation != 0)
            canvas.rotate(variation.Style.ContentAlignment.Rotation);

        paint.setColor(textColor);
        // setAlpha has to follow setColor, which replaces the alpha with the color's own. 50
        // percent gives 50 * 255 / 100 = 127 in integer math.
        paint.setAlpha(textOpacityPercentage * 255 / 100);
        // A size of 0 means automatic: search steps 1 to 60 for one whose dry run fits the box.
        if (size.Size == 0) {
            // binary search for a text size that fits
            int minTextSize = 1;
            int maxTextSize = 60;
            int low = minTextSize;
            int high = maxTextSize;
            int step = 0;
            boolean found = false;
            // Runs while low and high are more than one apart; each probe halves the range.
            while ((high - low) > 1) {
                if (Thread.currentThread().isInterrupted())
                    return;
                step = low + (high - low) / 2;
                // adjustSize turns the step into a percentage of the box height, and ceil keeps
                // the pixel size whole. If adjustSize gave 10 for a box 350 high, the size would
                // be ceil(35.0) = 35.
                textSize = (float) Math.ceil(WidgetTextSize.adjustSize(step) * textHeight / 100.0F);
                paint.setTextSize(textSize);
                // Dry run: drawTextInBox only lays out and reports whether everything fits. The
                // box is inset by a quarter of the size at the left and narrowed by half the size,
                // exactly as in the final draw, so the fit found here holds. Size 40 gives x + 10
                // and width - 20.
                found = drawTextInBox(canvas,
                        marginLeft + (int) Math.ceil(textSize / 4.0F),
                        marginTop,
                        textWidth - (int) Math.ceil(textSize / 2.0F),
                        textHeight,
                        text, spans, textAlignment, textLineSpacing, wordWrap, paint, true, font.getLineSpacingRatio(),
                        font.getStrikethroughAdjustment(), font.getHighlighterSizeAdjustment(), highlighterColor);
                if (found) { // fits: stop while the upper bound is still large, otherwise search upward
                    // With low 1 and high 60 the first probe is 30. If it fits, high 60 > 30 ends
                    // the search at step 30 at once; otherwise high drops to 30, and later fitting
                    // probes raise low instead of stopping.
                    if (high > maxTextSize / 2)
                        break;
                    low = step;
                } else {
                    high = step;
                }
            }
            // If the last probe failed, the size comes from one step below it. Example: the loop
            // ends after step 23 failed, so the size is taken from step 22.
            if (!found && step > 1) {
                step -= 1;
                textSize = (float) Math.ceil(WidgetTextSize.adjustSize(step) * textHeight / 100.0F);
                paint.setTextSize(textSize);
            }
        } else {
            // Fixed size: the enum's adjusted percentage of the box height, with no fit check.
            // Overflow is left to the ellipsis in layout.
            textSize = (float) Math.ceil(size.getAdjustSize() * textHeight / 100.0F);
            paint.setTextSize(textSize);
        }

        // The final pass draws with the chosen size and the same box as the dry runs.
        drawTextInBox(canvas,
                marginLeft + (int) Math.ceil(textSize / 4.0F), marginTop,
                textWidth - (int) Math.ceil(textSize / 2.0F),
                textHeight,
                text, spans, textAlignment, textLineSpacing, wordWrap, paint, false, font.getLineSpacingRatio(),
                font.getStrikethroughAdjustment(), font.getHighlighterSizeAdjustment(), highlighterColor);
    }

    /**
     * Lays text out in up to 100 lines that break at spaces, before opening brackets and after
     * closing punctuation, then draws it aligned in the box. Widths come from text paths measured
     * with a trailing '.' whose width is subtracted, so trailing spaces count. With measureOnly it
     * only answers whether all text fits. Otherwise it buffers highlight bars, text lines and
     * strike lines, paints them in that order, and ends a cut last line with the ellipsis.
     * drawTextInBox passes its wordWrap flag, true on that path, as breakLines.
     */
    private static boolean drawWordWrappedText(
        Canvas canvas, int x, int y, int availWidth, int availHeight, String text, SpanInfo[] spanInfos,
        WidgetContentAlignment alignment, int lineSpacing, boolean breakLines, TextPaint paint, boolean measureOnly,
        double lineHeightFactor, double strikeHeightFactor, double highlightWidthFactor, int highlightColor
    ) {
        // Empty text always fits and draws nothing.
        if ( text.length() < 1 ) return true;

        if (Thread.currentThread().isInterrupted()) return false;

        // The color is saved because the highlight pass changes it before the text is drawn.
        final int origColor = paint.getColor();

        // Three buffers let layout finish before painting, which then follows a fixed order:
        // colored highlight bars, text, strike lines.
        final DrawingBuffer drawingBuffer = new DrawingBuffer();
        final DrawingBuffer crossOutBuffer = new DrawingBuffer();
        final DrawingBuffer highlightBuffer = new DrawingBuffer();

        Path textPath = new Path();

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Strike line thickness is one seventh of the text size, e.g. 4 pixels at size 28.
        float crossOutWidth = paint.getTextSize() / 7.0f;

        // textHeight spans ascent to descent; textAscent is the positive distance from the ascent
        // line down to the baseline.
        float textHeight = fm.descent - fm.ascent,
            textBottom = fm.bottom, textTop = fm.top, textAscent = 0.0f - fm.ascent;

        paint.setStrokeCap(Paint.Cap.ROUND);

        RectF r = new RectF();
        // Highlight bar thickness as a fraction of textHeight, set by the font's highlighter
        // factor.
        float strokeWidth = (float)(textHeight * highlightWidthFactor);

        // Width of a lone '.', subtracted from every '.'-suffixed measurement below.
        paint.getTextPath(".", 0, 1, 0.0f, 0.0f, textPath);
        textPath.computeBounds(r, true);
        float dotWidth = r.right;

        // Used to find the last cut point that leaves room for the ellipsis and to shift an
        // aligned cut line.
        paint.getTextPath(ELLIPSIS, 0, ELLIPSIS.length(), 0.0f, 0.0f, textPath);
        textPath.computeBounds(r, true);
        int ellipsisWidth = (int)r.right;

        // rough estimate whether the text can fit the area at all
        if ( measureOnly && (dotWidth * textAscent * text.length() > availWidth * availHeight) ) return false;

        // Spacing between baselines after the first line: the text height scaled by the font's
        // ratio, plus lineSpacing / 200 of itself. Example: 40 with lineSpacing 50 gives 40 + 40 *
        // 50 / 200 = 50.
        int lineHeight = (int)((int)textHeight * lineHeightFactor);
        if (lineSpacing != 0)
            lineHeight += lineHeight * lineSpacing / 200;

        // per line: 0 start, 1 end, 2 advance height, 3 left, 4 right, 5 glyph height,
        // 6..9 end and bounds of the part that still leaves room for an ellipsis
        int[][] lineInfo = new int[100][10];

        // curPos walks the text, breakPos keeps the last allowed break in the current line (0 for
        // none), and totalHeight sums the line advances.
        int curPos = 0, lineCount = 0, breakPos = 0, totalHeight = 0, baselineOffset = 0;
        int breakLeft = 0, breakRight = 0, breakHeight = 0;
        boolean fits = true;

        // One line per pass, until the text, the height or the 100-row table runs out.
        while (curPos < text.length())
        {
            if (Thread.currentThread().isInterrupted()) return false;

            if (breakPos > 0)
            {
                // skip one space after a line break
                int firstChar = text.codePointAt(curPos);
                // Only one space is dropped, so a second space stays at the start of the new line.
                // A breakPos set earlier in a line that then ended at a newline also triggers this
                // skip.
                if (Character.isSpaceChar(firstChar)) curPos += Character.charCount(firstChar);

                // If the text ends in that skipped space, no empty line is added.
                if (curPos >= text.length()) break;
                breakPos = 0;
            }

            // Column 0 is the line start; columns 3 to 5 begin at 0 and grow as characters are
            // accepted.
            lineInfo[lineCount][0] = curPos;
            lineInfo[lineCount][3] = 0;
            lineInfo[lineCount][4] = 0;
            lineInfo[lineCount][5] = 0;

            // Measuring an empty range seeds the bounds kept if the very first character already
            // overflows.
            paint.getTextPath(
                text, curPos, curPos, 0.0f, 0.0f, textPath
            );
            textPath.computeBounds(r, true);

            int leftBound = (int)r.left;
            int rightBound = (int)r.right;
            int minHeight = (int)textAscent;
            // A line is at least the font ascent tall, so a line of short glyphs such as dots
            // still gets full height.
            int fitHeight = Math.max(minHeight, (int)r.height());
            int lineHt = fitHeight;
            int lastChar = 0;
            int fitRight = rightBound;
            int fitLeft = leftBound;
            // fitEnd starts at the line start, so if no character leaves room for the ellipsis, a
            // cut last line shows the ellipsis alone.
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

                // A newline ends the line without being measured; nextPos already points past it.
                if (lastChar == '\n') break;

                String fittingText = text.substring(lineInfo[lineCount][0], nextPos);

                // possible line break before this character
                if ( breakLines &&
                    ( Character.isSpaceChar(lastChar) ||
                        (isBreakBeforeCharacter(lastChar) && fittingText.length() > 1) )
                ) {
                    // The bounds so far are saved with the break so the line can roll back to end
                    // just before this character.
                    breakLeft = leftBound;
                    breakRight = rightBound;
                    breakHeight = lineHt;
                    breakPos = curPos;
                }

                // A '.' is appended because path bounds ignore trailing blank space. Subtracting
                // dotWidth afterwards gives a width that still includes that space.
                fittingText = fittingText + ".";
                paint.getTextPath(fittingText, 0, fittingText.length(), 0.0f, 0.0f, textPath);
                textPath.computeBounds(r, true);

                // Rounded to nearest: a right edge of 112 with dotWidth 8 gives (int)(112 - 8 +
                // 0.5) = 104.
                int lineWt = (int) (r.right - dotWidth + 0.5f);

                // When drawing, a character wider than the area is kept alone on its line.
                if (lineWt <= availWidth || (!measureOnly && curPos == lineInfo[lineCount][0]))
                {
                    lineInfo[lineCount][3] = 0;
                    lineInfo[lineCount][4] = lineWt;
                    // Height becomes the tallest glyph bounds seen on the line, never less than
                    // the ascent.
                    lineInfo[lineCount][5] = Math.max( lineInfo[lineCount][5], Math.max( minHeight, (int)r.height() ) );
                    leftBound = lineInfo[lineCount][3];
                    rightBound = lineInfo[lineCount][4];
                    lineHt = lineInfo[lineCount][5];

                    // After closing punctuation the break falls after the character, which stays
                    // on this line, so breakPos is nextPos here rather than curPos.
                    if (breakLines &&
                        isBreakAfterCharacter(lastChar)
                    ) {
                        breakLeft = leftBound;
                        breakRight = rightBound;
                        breakHeight = lineHt;
                        breakPos = nextPos;
                    }

                    // Records the last point where the line could end and still have room for the
                    // ellipsis, skipping positions that end in a space. With availWidth 200 and an
                    // ellipsis of 18, a line measuring 180 qualifies (198 < 200) and one of 182
                    // does not.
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

                // In a dry run, a line that overflows before any break point holds a word wider
                // than the box, so this size is rejected and drawText searches smaller.
                if ( (measureOnly) && (breakLines) && (breakPos == 0) ) return false;

                // Rolls back to the last break: the line ends there, and curPos restarts at it
                // with the bounds saved alongside.
                if ( breakPos > 0 )
                {
                    leftBound = breakLeft;
                    rightBound = breakRight;
                    curPos = breakPos;
                    lineHt = breakHeight;
                }

                // Stores the line's final bounds, either the rolled-back ones or those from before
                // the overflowing character.
                lineInfo[lineCount][3] = leftBound;
                lineInfo[lineCount][4] = rightBound;
                lineInfo[lineCount][5] = lineHt;
                // The next line starts at the break or at the overflowing character.
                nextPos = curPos;
                break;
            }

            // A newline ends the line but belongs to neither line. A '\n' is one char, so
            // the end is nextPos - 1.
            lineInfo[lineCount][1] = (lastChar == '\n') ? (nextPos - 1) : nextPos;
            // Cut data for the ellipsis, used only if this line ends up last while the text does
            // not fit.
            lineInfo[lineCount][6] = fitEnd;
            lineInfo[lineCount][7] = fitLeft;
            lineInfo[lineCount][8] = fitRight;
            lineInfo[lineCount][9] = fitHeight;

            // The first line advances by its own height (at least the ascent), later lines by the
            // fixed lineHeight.
            if (lineCount > 0)
                lineInfo[lineCount][2] = lineHeight;
            else
                lineInfo[lineCount][2] = Math.max(minHeight, lineInfo[lineCount][5]);

            totalHeight += lineInfo[lineCount][2];
            // r still holds the bounds of the first line's last measurement; its negated bottom
            // lifts every baseline by that amount.
            if (lineCount == 0)
                baselineOffset = 0 - (int)r.bottom;

            // A line that would cross the bottom is dropped. Its height leaves the total so
            // vertical alignment counts only kept lines, lineCount is not advanced, and fits turns
            // false so the previous line takes the ellipsis.
            if (totalHeight > availHeight)
            {
                totalHeight -= lineInfo[lineCount][2];
                fits = false;
                break;
            }

            // The table holds 100 rows. When the last row is reached the loop stops, and text
            // left after it does not fit.
            if (lineCount < lineInfo.length - 1)
            {
                lineCount++;
                curPos = nextPos;
            }
            else
            {
                lineCount++;
                fits = nextPos >= text.length();
                break;
            }
        }

        // A dry run stops here, before anything is drawn.
        if (measureOnly) return fits;

        Paint.Align align = Paint.Align.LEFT;
        float anchorMultiplier;

        // horizontal anchor, chosen by the alignment's ordinal
        switch ( alignment.ordinal() )
        {
            // Right-aligned: x moves to the right edge, text is drawn with Align.RIGHT, and
            // anchorMultiplier 1 puts the line's left edge a full line width left of x.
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

            // Every other ordinal keeps x at the left edge with Align.LEFT.
            default:
                anchorMultiplier = 0.0f;
                break;
        }

        // vertical offset, chosen by the alignment's ordinal
        switch ( alignment.ordinal() )
        {
            // Vertically centered: half the unused height goes above the text. A box 300 high
            // holding 220 of lines moves y down 40.
            case 3:
            case 4:
            case 5:
                y += (availHeight - totalHeight) / 2;
                break;

            // Bottom: all the unused height goes above the text.
            case 6:
            case 7:
            case 8:
                y += availHeight - totalHeight;
                break;

            default:
                break;
        }

        // Baseline start before any advance; each line adds its advance before it is placed.
        int offsetY = y + baselineOffset;
        // Measurements below assume left alignment; the real alignment is set only when the
        // buffered text is painted.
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
                // The ellipsis width joins the line width, so right and center alignment place
                // line and ellipsis as one piece.
                offset = ellipsisWidth;
            } else offset = 0;

            offsetY += lineInfo[a][2];

            // Left edge of this line after alignment, the origin for span bars. The text itself is
            // buffered at x and aligned by the paint.
            int lineX = x - (int)((lineInfo[a][4] + offset) * anchorMultiplier);

            if (spanInfos != null)
            {
                // getOverlappingSpans picks the spans touching this line's character range.
                for (SpanInfo span : SpanInfo.getOverlappingSpans(spanInfos, lineInfo[a][0], lineInfo[a][1]))
                {
                    int spanOffset;
                    String adjustedText;

                    // A span starting inside the line is offset by the measured width of the text
                    // before it, using the same '.' method.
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

                    int spanWidth = (int)(r.right - dotWidth);

                    if (span.SpanType == SpanTypeEnum.CROSS_OUT)
                    {
                        // Glyph height 32 and crossOutWidth 4 give strikeOffset = 14. With a strike
                        // factor of 0.5 the line sits at offsetY - 21.
                        int strikeOffset = (int) ((lineInfo[a][5] - crossOutWidth) / 2.0f),
                            cutOffY = offsetY - strikeOffset - (int) (strikeOffset * strikeHeightFactor);

                        // Bars of one pixel or less are not buffered.
                        if (spanWidth > 1)
                            crossOutBuffer.add(new DrawingBufferLineItem(
                                lineX + spanOffset, cutOffY,
                                lineX + spanOffset + spanWidth, cutOffY
                            ));
                    }

                    if (span.SpanType == SpanTypeEnum.HIGHLIGHT)
                    {
                        // descent minus half of textHeight, added to the baseline, is the midpoint
                        // between ascent and descent, so the bar runs through the middle of the
                        // glyphs. Example: descent 10, textHeight 50, baseline 200 give y = 185.
                        int cutOffY = paint.getFontMetricsInt().descent + offsetY - (int) (textHeight / 2.0f);

                        if (spanWidth > 1)
                            highlightBuffer.add(new DrawingBufferLineItem(
                                lineX + spanOffset, cutOffY,
                                lineX + spanOffset + spanWidth, cutOffY
                            ));
                    }
                }
            }

            // Column 1 stops before a terminating newline, so the drawn text never contains it.
            String lineText = text.substring(lineInfo[a][0], lineInfo[a][1]);
            if (isLast && !fits)
                lineText = lineText + ELLIPSIS;

            // Text is buffered at the aligned anchor x, not lineX; the paint's alignment places it
            // when drawn.
            drawingBuffer.add(new DrawingBufferTextItem(
                lineText, x, offsetY
            ));
        }

        // With a highlight color the bars are painted first, with flat ends, so they lie under the
        // text.
        if (highlightColor != 0)
        {
            paint.setColor(highlightColor);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeWidth(strokeWidth);
            highlightBuffer.draw(canvas, paint);
        }

        // Restores the text color and applies the alignment chosen above.
        paint.setColor(origColor);
        paint.setTextAlign(align);
        drawingBuffer.draw(canvas, paint);

        // Strike lines go over the text with round caps at the computed thickness.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(crossOutWidth);
        crossOutBuffer.draw(canvas, paint);

        // Highlights without a color are built on a full-canvas scratch bitmap, so the bars in the
        // text color and the recolored text over them reach the main canvas only when composited.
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

            // SRC_ATOP paints only where the scratch bitmap already has bars, so text outside a
            // highlight leaves no mark on this layer.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            // Only a color equal to Color.WHITE, alpha included, switches to black; every other
            // text color is redrawn white.
            paint.setColor( (origColor == Color.WHITE) ? Color.BLACK : Color.WHITE );

            paint.setTextAlign(align);
            drawingBuffer.draw(highlightCanvas, paint);

            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(crossOutWidth);
            crossOutBuffer.draw(highlightCanvas, paint);

            // Clearing the Xfermode returns the paint to normal blending.
            paint.setXfermode(null);
            // The contrast layer goes over the main canvas and covers the original text inside the
            // bars.
            canvas.drawBitmap(highlightBitmap, 0.0f, 0.0f, new Paint());
        }

        return true;
    }

    /**
     * Places the user's drawing in the style's content box. It picks full or trimmed bounds by
     * render mode, scales to fit under a cap, aligns the result, then draws through a matrix on a
     * rotated and translated canvas. It returns false for missing input or an interrupt and true
     * once drawn.
     */
    private static boolean drawBitmap(
        Bitmap bitmap, WidgetVariationEnum wve, TrimmableBitmap trimmableBitmap, WidgetContentAlignment alignment,
        WidgetDrawingRenderMode mode, int color, ScaledBitmapAttributes attribs
    ) {
        if (bitmap == null || trimmableBitmap == null) return false;

        // Margins are scaled as in drawText, so the drawing and the text share one content box.
        final int marginTop = (int)Math.ceil(attribs.Scale * wve.Style.ContentAlignment.MarginTop);
        final int marginBottom = (int)Math.ceil(attribs.Scale * wve.Style.ContentAlignment.MarginBottom);
        final int marginLeft = (int)Math.ceil(attribs.Scale * wve.Style.ContentAlignment.MarginLeft);
        final int marginRight = (int)Math.ceil(attribs.Scale * wve.Style.ContentAlignment.MarginRight);

        // Casts truncate here where drawText floors; for positive sizes the two agree.
        final int maxHeight = (int)attribs.Height - marginBottom - marginTop,
            maxWidth = (int)attribs.Width - marginRight - marginLeft;
        // NORMAL keeps the whole bitmap area, and the other modes use the trimmed bounds.
        final RectF bitmapBounds = (mode == WidgetDrawingRenderMode.NORMAL) ? trimmableBitmap.getBounds() : trimmableBitmap.getTrimBounds();

        // The scale is the smaller of the fit ratio and the cap. Box 300 by 200 with bounds 600 by
        // 400 gives ratios 0.5 and 0.5 and a cap of 20, so the scale is 0.5; a 5 by 5 bitmap would
        // give ratio 40, held to 20. AUTO_CROP fits against the full bounds, not the trimmed ones.
        final float scale = Math.min(
                (float) Math.floor( Math.min( maxWidth, maxHeight ) * MAX_SCALE ),
                Math.min(
                    maxWidth / ((mode == WidgetDrawingRenderMode.AUTO_CROP) ? trimmableBitmap.getBounds().width() : bitmapBounds.width()),
                    maxHeight / ((mode == WidgetDrawingRenderMode.AUTO_CROP) ? trimmableBitmap.getBounds().height() : bitmapBounds.height())
                )
            );

        // NORMAL pins the top. The other modes start from all the unused height, which is bottom
        // placement.
        float top;
        if (mode == WidgetDrawingRenderMode.NORMAL)
            top = 0.0f;
        else
            top = maxHeight - bitmapBounds.height() * scale;

        // CENTER rows halve the free space, TOP rows drop it, and bottom rows keep all of it.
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

        // Width works the same way: NORMAL leaves no free width, so it always draws from the left
        // margin.
        float freeWidth;
        if (mode == WidgetDrawingRenderMode.NORMAL)
            freeWidth = 0.0f;
        else
            freeWidth = maxWidth - bitmapBounds.width() * scale;

        // LEFT keeps 0, CENTER takes half, and the remaining right-hand cases take all of it.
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
        // The paint carries the drawing color, alpha included. For alpha-only bitmaps Android
        // fills the drawn shape with this color.
        paint.setColor(color);

        final Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // In the trimmed modes the image shifts by the scaled trim origin, so the trimmed area
        // rather than the whole bitmap lands at (left, top). A trim starting at x 40 with scale
        // 0.5 moves the image 20 to the left.
        if (mode != WidgetDrawingRenderMode.NORMAL)
        {
            top -= bitmapBounds.top * scale;
            left -= bitmapBounds.left * scale;
        }

        // Last interrupt check before the draw itself.
        if (Thread.currentThread().isInterrupted()) return false;

        final Canvas canvas = new Canvas(bitmap);
        // Rotation comes before translation, so margins and alignment apply in the rotated frame,
        // as in drawText.
        if (wve.Style.ContentAlignment.Rotation != 0)
            canvas.rotate(wve.Style.ContentAlignment.Rotation);

        canvas.translate(marginLeft + left, marginTop + top);
        // The matrix does the scaling and the canvas translation does the positioning.
        canvas.drawBitmap(trimmableBitmap.getBitmap(), matrix, paint);

        return true;
    }

    /**
     * Asks each layer of each constant's own Layers list to drop its cache. The style's layer
     * arrays are not reached from here.
     */
    public static void ClearCache()
    {
        for ( WidgetVariationEnum wve : WidgetVariationEnum.values() )
            for ( DrawableLayer layer : wve.Layers )
                layer.ClearCache();
    }

    /**
     * Returns an empty string; the display name needs a Context and comes from toString(Context).
     */
    @Override
    public String toString()
    {
        return "";
    }

    /**
     * Looks up the display name resource; a null context yields an empty string instead of a
     * failure.
     */
    @Override
    public String toString(Context context)
    {
        if ( context != null )
            return context.getResources().getString(displayName);
        else
            return "";
    }

    /**
     * Starts an asynchronous render of this item into imageView. Under previewLock it asks
     * DrawItemAsync.cancelPotentialWork whether new work is needed for this item and view. Only
     * then does it create a task, install an AsyncDrawable holding that task as the view's
     * drawable, and execute the task. The last constructor argument tells the task whether preview
     * layers exist.
     */
    @Override
    public void drawPreview(ImageView imageView, ProgressBar progressBar, int maxWidth)
    {
        synchronized (previewLock)
        {
            // When this returns false, no task is created and the view is left unchanged.
            if (DrawItemAsync.cancelPotentialWork(this, imageView))
            {
                DrawItemAsync task = new DrawItemAsync(
                    imageView, progressBar,
                    this, maxWidth, preview != null
                );

                // The drawable is installed before execute, so the view is already bound to the
                // task when it starts.
                DrawItemAsync.AsyncDrawable asyncDraw = new DrawItemAsync.AsyncDrawable(
                    imageView.getResources(), null, task
                ); imageView.setImageDrawable(asyncDraw);

                task.execute();
            }
        }
    }

    /**
     * Overload that fills in updateView true and position -1.
     */
    public void drawFullPreview(ImageView imageView, ProgressBar progressBar, int widgetId, WidgetConfig config)
    {
        synchronized (fullPreviewLock)
        {
            drawFullPreview(imageView, progressBar, widgetId, config, true);
        }
    }

    /**
     * Overload with updateView true and a caller-given position.
     */
    public void drawFullPreview(ImageView imageView, ProgressBar progressBar, int widgetId, WidgetConfig config, int position)
    {
        synchronized (fullPreviewLock)
        {
            drawFullPreview(imageView, progressBar, widgetId, config, true, position);
        }
    }

    /**
     * Overload with position -1.
     */
    public void drawFullPreview(ImageView imageView, ProgressBar progressBar, int widgetId, WidgetConfig config, boolean updateView)
    {
        synchronized (fullPreviewLock)
        {
            drawFullPreview(imageView, progressBar, widgetId, config, updateView, -1);
        }
    }

    /**
     * Renders the full widget for config asynchronously. Unlike drawPreview, cancelPotentialWork
     * receives null instead of this.
     */
    public void drawFullPreview(ImageView imageView, ProgressBar progressBar, int widgetId, WidgetConfig config, boolean updateView, int position)
    {
        synchronized (fullPreviewLock)
        {
            // No task starts when this returns false.
            if (DrawItemAsync.cancelPotentialWork(null, imageView))
            {
                DrawItemAsync task = new DrawItemAsync(
                    imageView, progressBar,
                    this, config, widgetId, position
                );
                // With updateView false the task still runs, but the view's current drawable is
                // not replaced here.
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
     * Returns the first constant in declaration order whose Id equals id. Failing that, it retries
     * with id rounded toward zero to a multiple of 256, and in the end returns DefaultValue.
     * valueOf(-1) returns ROUND_PAPER_SEPARATOR_OFFICE, the first separator.
     */
    public static WidgetVariationEnum valueOf(int id)
    {
        for ( WidgetVariationEnum wve : WidgetVariationEnum.values() )
            if ( wve.Id == id ) return wve;

        // The recursion goes at most one level deep, because a multiple of 256 gives id % 256 ==
        // 0. 0x0600 is such a multiple with no constant, so it falls straight to DefaultValue.
        if ( id % 256 != 0 )
            return valueOf(
                    (id / 256) * 256
            );

        // Reached for undeclared multiples of 256 only.
        return DefaultValue;
    }

    /**
     * First non-separator constant of the style in declaration order, e.g. PAPERS_PLAIN for
     * PAPERS, or DefaultValue if the style has none. Styles are compared by Id.
     */
    public static WidgetVariationEnum getFirstVariation(WidgetStyleEnum style)
    {
        WidgetVariationEnum val = DefaultValue;
        for ( WidgetVariationEnum wve : WidgetVariationEnum.values() )
            if ( wve.Id > -1 && wve.Style.Id == style.Id ) { val = wve; break; }

        return val;
    }

    /**
     * Index in values() by Id, counting entries of every style.
     */
    public static int ordinal(WidgetVariationEnum searchVal)
    {
        return ordinal(searchVal, false);
    }

    /**
     * Counts the entries before the first constant with searchVal's Id; with useLocalOrdinal only
     * entries of searchVal's style are counted. STICKY_NOTE_PLAIN has global index 8 (seven
     * round-paper entries and one separator come first) and local index 1. Any separator, Id -1,
     * matches ROUND_PAPER_SEPARATOR_OFFICE and gets 0 in both modes.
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

    /**
     * Every constant of the style in declaration order, separators included, in a new array.
     */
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
     * Finds a target-style counterpart by name: the source name's style prefix is replaced by the
     * target style's name. STICKY_NOTE_CAT to PAPERS gives "PAPERS" + "_CAT" = PAPERS_CAT. With no
     * such name it returns the target style's first constant (its office separator for the
     * sectioned styles), or null if the style has no constants.
     */
    public static WidgetVariationEnum findTheme(WidgetStyleEnum targetStyle, WidgetVariationEnum sourceItem)
    {
        // The cut is exactly the source style's name length, so the suffix keeps its leading
        // underscore.
        String searchValue = targetStyle.name() + sourceItem.name().substring(
                sourceItem.Style.name().length()
            );
        WidgetVariationEnum firstOption = null;

        for ( WidgetVariationEnum varItem : WidgetVariationEnum.values() )
        {
            // Remembers the target style's first entry during the same scan, so one pass serves
            // both the match and the fallback.
            if ( firstOption == null && varItem.Style.Id == targetStyle.Id )
                firstOption = varItem;

            if ( varItem.name().equals(searchValue) )
                return varItem;
        }

        // Returned only after the whole list was scanned without an exact name match.
        return firstOption;
    }

    /**
     * Entry point for text layout. With wordWrap it delegates to drawWordWrappedText. Otherwise it
     * breaks rows at whichever character overflows the width, ignoring word boundaries, and keeps
     * at most 100 rows. With dryRun it returns only whether everything fits; a drawing pass aligns
     * the rows, adds the ellipsis to a cut last row, and paints highlight bars, text and strike
     * lines.
     */
    private static boolean drawTextInBox(Canvas canvas, int x, int y, int width, int height, String str, SpanInfo[] spans, WidgetContentAlignment alignment, int lineSpacing, boolean wordWrap, TextPaint textPaint, boolean dryRun, double baseLineSpacingAdjustFactor, double strikeLineVerticalPosAdjustFactor, double highlightAdjustFactor, int highlightColor) {
        if (wordWrap) {
            return drawWordWrappedText(canvas, x, y, width, height, str, spans, alignment, lineSpacing, wordWrap, textPaint, dryRun, baseLineSpacingAdjustFactor, strikeLineVerticalPosAdjustFactor, highlightAdjustFactor, highlightColor);
        }

        // Empty text counts as fitting.
        if (str.length() < 1)
            return true;

        if (Thread.currentThread().isInterrupted()) { return false; }

        // prepare
        int color = textPaint.getColor();
        DrawingBuffer highlightBuffers = new DrawingBuffer();
        DrawingBuffer textBuffers = new DrawingBuffer();
        DrawingBuffer pathBuffers = new DrawingBuffer();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Strike thickness is a seventh of the text size, as in the wrapped layout.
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
        float highlightStrokeWidth = (float)(textHeight*highlightAdjustFactor);
        // A lone '.' is measured for the method used below: each substring is measured with '.'
        // appended and dotWidth subtracted, which keeps trailing spaces in the width.
        textPaint.getTextPath(".", 0, ".".length(), 0, 0, path);
        path.computeBounds(bound, true);
        float dotWidth = bound.right;

        textPaint.getTextPath(ELLIPSIS, 0, ELLIPSIS.length(), 0, 0, path);
        path.computeBounds(bound, true);
        int ellipsisWidth = (int)bound.right;

        // Quick rejection when dot width times ascent times character count exceeds the box area.
        // Example: dot 8, ascent 30 and 500 characters give 120000, more than the 60000 of a 300
        // by 200 box.
        if (dryRun) {
            if (dotWidth*textAscent*str.length() > width*height) {
                return false;
            }
        }

        // calculate layout
        int realLineSpacing = (int)((int)textHeight * baseLineSpacingAdjustFactor);
        // Same spacing rule as the wrapped layout: 40 with lineSpacing 100 gives 40 + 40 * 100 /
        // 200 = 60.
        int lineSpacingFinal = (lineSpacing != 0)
                ? realLineSpacing + realLineSpacing*lineSpacing/200
                : realLineSpacing;
        int lineCount = 0;
        // per line: 0 start, 1 end, 2 y advance, 3 left, 4 width, 5 height,
        // 6..9 end, left, width and height when cut for an ellipsis
        int[][] lines = new int[100][10];
        int yDrawOffsetFix = 0;
        int totalHeight = 0;
        int i = 0;
        boolean isFit;
        // One row per pass. The loop ends when the text runs out (fits), when the height is
        // exceeded, or after the 100th row.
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
            // The seed height is at least the ascent.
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
                // The newline is consumed, so the next row starts after it; the end index below
                // steps back to leave it out.
                if (codePoint == '\n') {
                    i = nextCursor;
                    break;
                }

                String testStr = str.substring(lines[lineCount][0], nextCursor) + ".";

                // measure
                textPaint.getTextPath(testStr, 0, testStr.length(), 0, 0, path);
                path.computeBounds(bound, true);
                // Width of the row so far including this character, rounded to nearest: a right
                // edge of 95.6 with dotWidth 7 gives (int)(88.6 + 0.5) = 89.
                int testWidth = (int)(bound.right-dotWidth + 0.5f);
                // The overflowing character is not consumed, so it starts the next line. When
                // drawing, a character wider than the box is kept alone on its line.
                if (testWidth > width && (dryRun || i > lines[lineCount][0])) { // this line is full, time to fill a new line
                    // restore previous item width
                    lines[lineCount][3] = paintTextLeft;
                    // In a dry run even the first character may overflow. The row then ends empty
                    // and i does not move, so rows repeat until the height check or the row limit
                    // ends the loop with isFit false, and drawText tries a smaller size.
                    lines[lineCount][4] = paintTextRight;
                    lines[lineCount][5] = paintTextTop;
                    break;
                }

                // keep painting in this line
                lines[lineCount][3] = 0;
                lines[lineCount][4] = testWidth;
                // Row height grows to the tallest glyph bounds, never below the ascent.
                lines[lineCount][5] = Math.max(lines[lineCount][5], (int)Math.max(textAscent, bound.height()));

                // prepare for next iteration
                i = nextCursor;

                paintTextLeft = lines[lineCount][3];
                paintTextRight = lines[lineCount][4];
                paintTextTop = lines[lineCount][5];

                // remember this point if an ellipsis still fits after it
                if (testWidth+ellipsisWidth < width && !Character.isSpaceChar(codePoint)) {
                    // Ellipsis cut point, same rule as the wrapped layout: the row up to here plus
                    // the ellipsis stays under width, and the row does not end in a space.
                    startIndex = i;
                    savedTextLeft = paintTextLeft;
                    savedTextRight = paintTextRight;
                    savedTextTop = paintTextTop;
                }
            }
            lines[lineCount][1] = (codePoint == '\n') ? i-1 : i; // end of line
            lines[lineCount][6] = startIndex;
            lines[lineCount][7] = savedTextLeft;
            lines[lineCount][8] = savedTextRight;
            lines[lineCount][9] = savedTextTop;

            if (lineCount > 0) { // following lines advance by the line spacing
                lines[lineCount][2] = lineSpacingFinal; // drawY change
            } else {
                // The first row advances by its own measured height rather than by the spacing.
                lines[lineCount][2] = Math.max((int)textAscent, lines[lineCount][5]);
            }
            totalHeight += lines[lineCount][2];
            if (lineCount == 0) {
                // Negated bottom of the last bounds measured on the first row. It is added to y
                // once before drawing and lifts all baselines by that amount.
                yDrawOffsetFix = 0 - (int)bound.bottom;
            }

            // check overflow
            if (totalHeight > height) {
                // The overflowing row leaves the total so vertical alignment counts only drawn
                // rows, and since lineCount is not advanced, it is not drawn.
                totalHeight -= lines[lineCount][2];
                isFit = false;
                break; // no line slot left
            }

            // Layout holds at most 100 rows, the size of lines. Text left after the last row
            // does not fit.
            if (lineCount < lines.length-1) {
                lineCount++;
            } else {
                lineCount++;
                // At the row limit the fit depends on whether the text ended exactly at this row.
                isFit = i >= str.length();
                break; // no line slot left2
            }
        }

        // drawing layout
        if (dryRun) {
            // A dry run returns before any alignment or drawing.
            return isFit;
        }

        // horizontal alignment by ordinal
        Paint.Align textAlign = (Paint.Align.LEFT);
        float textAlignPercent = 0;
        // Horizontal: ordinals 2, 5 and 8 anchor at x + width, ordinals 1, 4 and 7 at x + width /
        // 2, and the rest at x. textAlignPercent says how far left of x a row starts. Example: x
        // 10, width 300, a centered row 120 wide: x = 160 and the row's left edge is 100.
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
            // Ordinals 3 to 5 center vertically, 6 to 8 align to the bottom, and others keep the
            // top. With height 300 and 240 used, center moves y by 30 and bottom by 60.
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
            // Cut text: the last row is shortened to its stored cut point with matching bounds,
            // and the ellipsis width joins the row width for alignment.
            if (isLastLine != 0 && isFit == false) {
                lines[l][1] = lines[l][6];
                lines[l][3] = lines[l][7];
                lines[l][4] = lines[l][8];
                lines[l][5] = lines[l][9];
                isOverflowAdjust = ellipsisWidth;
            }

            y += lines[l][2]; // drawY change

            // prepare spans
            int spanOffset = 0;
            // The row's left edge after alignment is the origin for span bars.
            int ox = x - (int)((lines[l][4]+isOverflowAdjust) * textAlignPercent);
            if (spans != null) {
                // Spans touching this row's character range.
                SpanInfo[] overlappingSpans = SpanInfo.getOverlappingSpans(spans,
                        lines[l][0],
                        lines[l][1]);
                for (SpanInfo span: overlappingSpans) {
                    spanOffset = 0;
                    if (span.Start > lines[l][0]) { // calculate offset x
                        String sub_string_before = str.substring(lines[l][0], span.Start) + ".";
                        textPaint.getTextPath(sub_string_before, 0, sub_string_before.length(), 0, 0, path);
                        path.computeBounds(bound, true);
                        spanOffset = (int)(bound.right-dotWidth);
                    }
                    String sub_of_string = str.substring(span.Start, span.End) + ".";
                    textPaint.getTextPath(sub_of_string, 0, sub_of_string.length(), 0, 0, path);
                    path.computeBounds(bound, true);
                    int spanWidth = (int)(bound.right-dotWidth);
                    if (span.SpanType == SpanTypeEnum.CROSS_OUT) {
                        // The strike position comes from the row height: (height - thickness) / 2
                        // above the baseline, raised further by that offset times the font's
                        // strike factor. Height 35 and thickness 5 give an offset of 15; with
                        // factor 0.2 the line sits at y - 18.
                        int strikeOffset = (int)((lines[l][5] - strikedHeightOrWidth)/2f);
                        int lineY = y-strikeOffset - (int)(strikeOffset*strikeLineVerticalPosAdjustFactor);
                        if (spanWidth > 1) {
                            pathBuffers.add(new DrawingBufferLineItem(ox + spanOffset, lineY, ox + spanOffset + spanWidth, lineY));
                        }
                    }
                    if (span.SpanType == SpanTypeEnum.HIGHLIGHT) {
                        // Midpoint between ascent and descent, as in the wrapped layout.
                        int lineY = y+textPaint.getFontMetricsInt().descent-(int)(textHeight/2);
                        if (spanWidth > 1) {
                            highlightBuffers.add(new DrawingBufferLineItem(ox + spanOffset, lineY, ox + spanOffset + spanWidth, lineY));
                        }
                    }
                }
            }

            // The ellipsis is added after the cut, so it is the only text past the cut point.
            drawStr = str.substring(lines[l][0], lines[l][1]);
            if (isLastLine != 0 && isFit == false) {
                drawStr += ELLIPSIS;
            }

            // Text is anchored at the aligned x, not ox; the paint's alignment places it.
            textBuffers.add(new DrawingBufferTextItem(drawStr, x, y));
        }
        // With a highlight color, the bars are drawn first in that color, underneath the
        // text.
        if (highlightColor != 0) {
            textPaint.setColor(highlightColor);
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(highlightStrokeWidth);

            highlightBuffers.draw(canvas, textPaint);
        }
        // The text color is restored after the highlight pass, then the chosen alignment is set.
        textPaint.setColor(color);
        textPaint.setTextAlign(textAlign);

        textBuffers.draw(canvas, textPaint);

        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setStrokeWidth(strikedHeightOrWidth);
        // Strike lines are painted last, over the text.
        pathBuffers.draw(canvas, textPaint);

        // Without a highlight color, the highlight bars go onto a separate full-canvas layer.
        // Text and strike lines are then redrawn with SRC_ATOP in black (for opaque white text) or
        // white. Only the parts lying over a bar show, in the contrasting color, when the layer is
        // composited on top.
        if (highlightBuffers.size() > 0 && highlightColor == 0) {
            Bitmap highlightBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas highlightCanvas = new Canvas(highlightBitmap);
            textPaint.setColor(color);
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(highlightStrokeWidth);
            highlightBuffers.draw(highlightCanvas, textPaint); // layer 2, highlight cover
            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            textPaint.setColor((color == Color.WHITE) ? Color.BLACK : Color.WHITE);
            textPaint.setTextAlign(textAlign);
            textBuffers.draw(highlightCanvas, textPaint); // layer 2, text
            textPaint.setStrokeCap(Paint.Cap.ROUND);
            textPaint.setStrokeWidth(strikedHeightOrWidth);
            pathBuffers.draw(highlightCanvas, textPaint); // layer 2, strike line
            textPaint.setXfermode(null);
            canvas.drawBitmap(highlightBitmap, 0, 0, new Paint());
        }
        return true;
    }


    /**
     * Row layout that breaks at any overflowing character, like drawTextInBox's non-wrapped path.
     * Here widths round up, the first row advances by its glyph height with no ascent minimum, and
     * reaching the row limit reports a full fit, so text past it gets no ellipsis. With
     * skipdrawing it returns the fit result before drawing.
     */
    static private boolean drawText2o (Canvas canvas, int x, int y, int maxwidth, int maxheight, String text, SpanInfo[] spans, WidgetContentAlignment textalignment, int linespacing_percent, boolean center_text_in_lines, TextPaint textPaint, boolean skipdrawing, double design_heightfactor, double design_strikethrough_offset_factor, double design_stickit_gap_factor, int color_highlight) {

        if (text.length() < 1)
            return true;

        if (Thread.currentThread().isInterrupted()) return false;

        int ORIG_COLOR = textPaint.getColor();
        DrawingBuffer drawingBuffer_highlight = new DrawingBuffer();
        DrawingBuffer drawingBuffer_text = new DrawingBuffer();
        DrawingBuffer drawingBuffer_strikethrough = new DrawingBuffer();
        float strokeWidth = (textPaint.getTextSize() / 7);
        float lineheight = (textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        Path path = new Path();
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        RectF bounds = new RectF();

        textPaint.getTextPath(".", 0, 1, 0, 0, path);
        path.computeBounds(bounds, true);
        float charWidth = bounds.right;
        int charHeight = (int)bounds.bottom;

        float highlight_height = (float) (lineheight * design_stickit_gap_factor);

        textPaint.getTextPath(ELLIPSIS, 0, ELLIPSIS.length(), 0, 0, path);
        path.computeBounds(bounds, true);
        int killPlaceholderLen = (int)bounds.right;

        // Quick rejection like drawTextInBox's, with the bottom of the '.' path in place of the
        // ascent.
        if(skipdrawing) {
            if((charHeight*charWidth*text.length()) > (maxwidth*maxheight))
                return false;
        }
        StringBuilder sbText = new StringBuilder(text);
        // Row spacing: ascent plus descent scaled by the design factor, plus linespacing_percent /
        // 200 of itself.
        int lineheight_considering_padding = (int)((int)(textPaint.getFontMetrics().ascent * -1 + textPaint.getFontMetrics().descent)*design_heightfactor);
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
            // Measuring an empty range seeds the row bounds.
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

                // The newline goes into charend; the row end below steps back over it.
                if(cp == '\n'){
                    charend = nextpos;
                    break;
                }
                charend = charpos;

                // Measure with a trailing "." so trailing spaces count, then subtract the width of the "."
                String substr = sbText.substring(currentrow[rowcount][0], nextpos) + ".";
                textPaint.getTextPath(substr, 0, substr.length(), 0, 0, path);
                path.computeBounds(bounds, true);
                // Rounded up: 88.2 becomes 89.
                int width = (int) Math.ceil(bounds.right - charWidth);

                // On overflow the row keeps the bounds from before this character, which starts
                // the next row. A first character wider than maxwidth leaves the row empty and
                // charpos unchanged, so empty rows repeat until the height check ends the loop.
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

                // Same ellipsis cut rule as the other layouts.
                if(width + killPlaceholderLen < maxwidth && !Character.isSpaceChar(cp)) {
                    deticless_charwidth_good = row_left;
                    deticless_rowwidth_good = row_width;
                    deticless_rowheight_good = row_height;
                    deticless_charend_good = nextpos;
                }
                charpos = nextpos;
            }

            // A consumed newline is left out of the row's text.
            currentrow[rowcount][1] = cp != '\n' ? charend : charend - 1;
            currentrow[rowcount][6] = deticless_charend_good;
            currentrow[rowcount][7] = deticless_charwidth_good;
            currentrow[rowcount][8] = deticless_rowwidth_good;
            currentrow[rowcount][9] = deticless_rowheight_good;
            // The first row advances by its glyph height, later rows by the spacing.
            if(rowcount > 0)
                currentrow[rowcount][2] = lineheight_considering_padding;
            else
                currentrow[rowcount][2] = currentrow[rowcount][5];

            lineheight_sum += currentrow[rowcount][2];

            if(rowcount == 0) {
                // Negated bottom of the first row's last measured bounds, applied once to y.
                deticless_realheight = 0-(int)bounds.bottom;
            }

            // The overflowing row is removed and the fit turns false, so the last kept row gets
            // the ellipsis.
            if(lineheight_sum > maxheight) {
                lineheight_sum = lineheight_sum - currentrow[rowcount][2];
                textTable_doesFitFully = false;
                break;
            }
            // At the row limit the loop stops and reports a full fit.
            if(rowcount >= (currentrow.length - 1)){
                textTable_doesFitFully = true;
                break;
            }
            rowcount++;
            charpos = charend;
        }
        // A dry run returns before drawing.
        if(skipdrawing)
            return textTable_doesFitFully;

        Paint.Align t_align = Paint.Align.LEFT;
        float xElementsize_offsetFactor;
        // Same ordinal mapping as the other layouts: 2, 5 and 8 right, 1, 4 and 7 centered.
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
        // Ordinals 6 to 8 put all unused height above the text, 3 to 5 half of it.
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
        // The alignment offset and the baseline lift are applied once, before the row advances.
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
            // The row's left edge after alignment is the origin for span bars.
            int row_offset_x = x - (int)( (currentrow[rownum][4] + ellipsis_width) *xElementsize_offsetFactor);

            if(spans != null) {
                for (SpanInfo s : SpanInfo.getOverlappingSpans(spans, currentrow[rownum][0], currentrow[rownum][1])) {
                    int dStartOffset;
                    if (s.Start > currentrow[rownum][0]) {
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
                        // Same strike formula: half the row height minus the thickness, raised by
                        // the design factor.
                        int scew_y = (int)((currentrow[rownum][5] - strokeWidth) / 2f);
                        float cutoutY = y - scew_y - (int)(scew_y * design_strikethrough_offset_factor);
                        if (span_width > 1) {
                            int u_startoffset = row_offset_x + dStartOffset;
                            drawingBuffer_strikethrough.add(new DrawingBufferLineItem(u_startoffset, cutoutY, u_startoffset + span_width, cutoutY));
                        }
                    }
                    if (s.SpanType == SpanTypeEnum.HIGHLIGHT) {
                        // Midpoint between ascent and descent.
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
                textlinesow = textlinesow + ELLIPSIS;
            // Text is anchored at the aligned x; the paint aligns it.
            drawingBuffer_text.add(new DrawingBufferTextItem(textlinesow, x, y));
        }

        // A highlight color paints the bars first, under the text.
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

        // Colorless highlights use the contrast layer on a scratch bitmap, as in drawTextInBox.
        if (drawingBuffer_highlight.size() > 0 && color_highlight == 0) {

            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas_inverted = new Canvas(bitmap);

            textPaint.setColor(ORIG_COLOR);
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(highlight_height);
            drawingBuffer_highlight.draw(canvas_inverted, textPaint);

            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            // Only a color equal to Color.WHITE, alpha included, turns black.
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
     * Unboxes the flag.
     */
    public boolean isNew() {
        return this.NEW;
    }
    /**
     * Set per constant; markAsNew calls this for every constant.
     */
    public void setNew (boolean isNew) {this.NEW = isNew;}

    /**
     * Set per constant; markAsUsed calls this for every constant.
     */
    public void setUsed (boolean used) {this.used = used;}
    /**
     * Read by getUsedItems.
     */
    public boolean wasUsed () {return this.used; }
    /**
     * Joins the names of used constants in declaration order, each preceded by a comma. The result
     * starts with a comma when anything is used and is empty when nothing is. Example:
     * STICKY_NOTE_CAT and PAPERS_DOG used give ",STICKY_NOTE_CAT,PAPERS_DOG".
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
     * Replaces the whole set of new flags: every constant is cleared, then flagged again if its
     * exact name appears in the comma-separated list. Empty parts, such as the one before a
     * leading comma, match nothing. Names are case-sensitive and spaces are not trimmed, and
     * itemList must not be null because split is called on it.
     */
    public static void markAsNew (String itemList) {
        WidgetVariationEnum[] allitems = WidgetVariationEnum.values();
        String[] newitems = itemList.split(",");
        for (WidgetVariationEnum item : allitems) {
            // Clearing first means a constant missing from the list loses any earlier flag.
            item.setNew(false);
            for(String newitem : newitems) {
                if(item.name().equals(newitem))
                    item.setNew(true);
            }

        }
    }
    /**
     * Reads the format getUsedItems writes: feeding its output back sets used on exactly those
     * constants and clears all others. Matching is by name(), so a renamed constant no longer
     * matches strings written before the rename.
     */
    public static void markAsUsed (String itemList) {
        WidgetVariationEnum[] allitems = WidgetVariationEnum.values();
        String[] useditems = itemList.split(",");
        for (WidgetVariationEnum item : allitems) {
            // Cleared before matching, so the list fully replaces the previous used set.
            item.setUsed(false);
            for(String useditem : useditems) {
                if(item.name().equals(useditem))
                    item.setUsed(true);
            }

        }
    }

    /**
     * Row layout with one fixed row height, the font's bottom minus top rounded up, used for every
     * row and for the ellipsis cut data, so rows are evenly spaced whatever the glyphs. Rows break
     * at the character whose measured width exceeds maxwidth, a newline is consumed into the row,
     * and hitting the row limit reports a full fit. Horizontal alignment goes by ordinal and
     * vertical alignment by constant name.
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
        // ceil(bottom - top): top -37.2 and bottom 9.6 give ceil(46.8) = 47.
        int lineheight_with_padding = (int)Math.ceil((fontmetrics.bottom - fontmetrics.top));
        Path path = new Path();
        textPaint.setStrokeWidth(strokeWidth);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        RectF bounds = new RectF();

        float highlight_height = (float) (lineheight * design_stickit_gap_factor);

        textPaint.getTextPath(".", 0, 1, 0, 0, path);
        path.computeBounds(bounds, true);
        float charWidth = bounds.right;

        textPaint.getTextPath(ELLIPSIS, 0, ELLIPSIS.length(), 0, 0, path);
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

                // The newline is consumed into charend, and the row end below steps back over it.
                if(cp == '\n'){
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
                // Every row stores the same fixed height in column 5, so strike lines sit at the
                // same offset on all rows.
                currentrow[rowcount][5] = lineheight_with_padding;

                if(textWidth + killPlaceholderLen < maxwidth && !Character.isSpaceChar(cp)) {
                    deticless_charwidth_good = 0;
                    deticless_charend_good = nextpos;
                    deticless_rowwidth_good = textWidth;
                }
                charend = nextpos;
                row_width = textWidth;
                row_left = 0;
            }

            // A consumed newline is left out of the row's text.
            currentrow[rowcount][1] = cp != '\n' ? charend : charend - 1;
            currentrow[rowcount][6] = deticless_charend_good;
            currentrow[rowcount][7] = deticless_charwidth_good;
            currentrow[rowcount][8] = deticless_rowwidth_good;
            currentrow[rowcount][9] = lineheight_with_padding;
            // Every row advances by the fixed height, the first one included, unlike the other
            // layouts.
            currentrow[rowcount][2] = lineheight_with_padding;

            lineheight_sum += currentrow[rowcount][2];

            if(rowcount == 0) {
                deticless_realheight = 0-(int)bounds.bottom;
            }

            // The overflowing row is removed and the fit turns false, so the last kept row gets
            // the ellipsis.
            if(lineheight_sum > maxheight) {
                lineheight_sum = lineheight_sum - currentrow[rowcount][2];
                textTable_doesFitFully = false;
                break;
            }
            // At the row limit the loop stops and reports a full fit.
            if(rowcount >= (currentrow.length - 1)){
                textTable_doesFitFully = true;
                break;
            }
            rowcount++;
            charpos = charend;
        }

        Paint.Align t_align = Paint.Align.LEFT;
        float xElementsize_offsetFactor;
        // Ordinals 2, 5 and 8 anchor at the right edge, 1, 4 and 7 at the middle.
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
        // By constant name: the BOTTOM constants place all unused height above the text, the
        // CENTER constants half of it, and the others none.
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
        // The alignment offset and the lift from the first row's measured bottom are applied once.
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
            // The row's left edge after alignment is the origin for span bars.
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
                        // Strike offset from the fixed row height, so it is the same on every row.
                        int scew_y = (int)((currentrow[rownum][5] - strokeWidth) / 2f);
                        float cutoutY = y - scew_y - (int)(scew_y * design_strikethrough_offset_factor);
                        if (span_width > 1) {
                            int u_startoffset = row_offset_x + dStartOffset;
                            drawingBuffer_strikethrough.add(new DrawingBufferLineItem(u_startoffset, cutoutY, u_startoffset + span_width, cutoutY));
                        }
                    }
                    if (s.SpanType == SpanTypeEnum.HIGHLIGHT) {
                        // Midpoint between ascent and descent.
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
                textlinesow = textlinesow + ELLIPSIS;
            drawingBuffer_text.add(new DrawingBufferTextItem(textlinesow, x, y));
        }

        // A highlight color paints the bars first, under the text.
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

        // Colorless highlights use the contrast layer on a scratch bitmap.
        if (drawingBuffer_highlight.size() > 0 && color_highlight == 0) {

            Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas_inverted = new Canvas(bitmap);

            textPaint.setColor(ORIG_COLOR);
            textPaint.setStrokeCap(Paint.Cap.BUTT);
            textPaint.setStrokeWidth(highlight_height);
            drawingBuffer_highlight.draw(canvas_inverted, textPaint);

            textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

            // Only a color equal to Color.WHITE, alpha included, turns black.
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
     * Characters after which a line may break, keeping them at the end of the line: full stop,
     * comma, semicolon, closing parenthesis and bracket, and exclamation mark, in ASCII and in the
     * listed fullwidth or ideographic forms, plus the double exclamation mark and the closing
     * corner bracket.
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
     * Opening characters before which a line may break, so they start the next line: ASCII and
     * fullwidth opening parenthesis, opening square bracket and opening corner bracket. The
     * wrapped layout also requires at least one character before it on the line.
     */
    private static boolean isBreakBeforeCharacter(int codePoint) {
        return (codePoint == 0x0028 || codePoint == 0xFF08
                || codePoint == 0x005B
                || codePoint == 0x300C);
    }

}
