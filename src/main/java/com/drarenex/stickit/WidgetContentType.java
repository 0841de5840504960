/*
 * Enumerates the kinds of widget content. Each kind pairs a stable numeric id with a resource id,
 * a display-name string resource and the configuration fragment class to show for it. The static
 * lookups turn a stored id or resource id back into a constant and fall back to TEXT when nothing
 * matches, so a bad stored value never produces null.
 */
package com.drarenex.stickit;

import android.content.Context;

import androidx.fragment.app.Fragment;

public enum WidgetContentType {

    TEXT(0, R.id.content_type_text, R.string.widget_config_content_type_text, ConfigureWidgetTextFragment.class),
    DRAWING(1, R.id.content_type_drawing, R.string.widget_config_content_type_drawing, ConfigureWidgetDrawingFragment.class),
    ;

    /**
     * Fallback returned by valueOf, valueOfCGUID and ordinal when no constant matches.
     */
    public static final WidgetContentType DefaultValue = TEXT;

    public final int Id;
    public final int CompilerGeneratedUniqueId;
    private final int displayNameResourceId;
    public final Class<Fragment> FragmentClass;

    WidgetContentType(int id, int compilerGeneratedUniqueId, int displayNameResourceId, Class fragmentClass) {
        this.Id = id;
        this.CompilerGeneratedUniqueId = compilerGeneratedUniqueId;
        this.displayNameResourceId = displayNameResourceId;
        this.FragmentClass = fragmentClass;
    }

    public String toString(Context context) {
        return context.getResources().getString(displayNameResourceId);
    }

    /**
     * Without a Context no localized name can be loaded, so this returns a fixed placeholder; use
     * toString(Context) for text meant for display.
     */
    @Override
    public String toString() {
        return "no context";
    }

    public static WidgetContentType valueOf(int id) {
        for (WidgetContentType value : WidgetContentType.values()) {
            if (value.Id == id) {
                return value;
            }
        }
        return DefaultValue;
    }

    /**
     * Same search as valueOf(int), but matched against the resource id passed in the second
     * constructor argument, e.g. R.id.content_type_drawing gives DRAWING.
     */
    public static WidgetContentType valueOfCGUID(int compilerGeneratedUniqueId) {
        for (WidgetContentType value : WidgetContentType.values()) {
            if (value.CompilerGeneratedUniqueId == compilerGeneratedUniqueId) {
                return value;
            }
        }
        return DefaultValue;
    }

    /**
     * Counts positions in values() until the id matches, so the result equals that constant's
     * ordinal; e.g. id 1 gives 1 (DRAWING), and an unknown id such as 7 gives TEXT's ordinal 0.
     */
    public static int ordinal(int id) {
        int count = 0;
        for (WidgetContentType value : WidgetContentType.values()) {
            if (value.Id == id) {
                return count;
            }
            count += 1;
        }
        return DefaultValue.ordinal();
    }

}
