// Stand-in for a ColorPalette view of HoloColorPicker (com.larswerkman.holocolorpicker). The served
// version, com.larswerkman:HoloColorPicker:1.5, has ColorPicker and SVBar but no ColorPalette and no
// ColorPicker.addColorPalette. A small working replacement: a horizontal row of colour swatches, built
// from the colours given to addItem when inflateItems is called; tapping a swatch sets the colour of the
// ColorPicker handed in with setColorPicker.
package com.larswerkman.holocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ColorPalette extends LinearLayout {

    private static final int SWATCH_SIZE_DP = 32;
    private static final int SWATCH_MARGIN_DP = 4;

    private final List<Integer> colors = new ArrayList<>();
    private ColorPicker colorPicker;

    public ColorPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(int color) {
        colors.add(color);
    }

    /** Builds one swatch per added colour, in order. */
    public void inflateItems() {
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int size = Math.round(SWATCH_SIZE_DP * density);
        int margin = Math.round(SWATCH_MARGIN_DP * density);
        for (final int color : colors) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            // A grey rim keeps a white or light swatch visible on a light dialog.
            shape.setStroke(Math.max(1, Math.round(density)), Color.GRAY);

            View swatch = new View(getContext());
            swatch.setBackground(shape);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (colorPicker != null) {
                        colorPicker.setColor(color);
                    }
                }
            });

            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(swatch, params);
        }
    }

    public void setColorPicker(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
    }
}
