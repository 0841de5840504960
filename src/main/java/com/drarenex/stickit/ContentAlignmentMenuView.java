/*
 * Lays out one cell per alignment in a three-column grid and keeps the selected-cell highlight in
 * step with the chosen alignment. Taps go through each cell's click listener, which marks the cell
 * and then tells the single listener. setEnabled passes its state on to every cell.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/**
 * A 3 x 3 chooser of WidgetContentAlignment. The cells follow the enum's row order, so cell i is
 * values()[i]. Only a tap on a cell tells the listener; setSelectedItem just marks the cell.
 */
public class ContentAlignmentMenuView extends GridLayout {

    public interface OnItemSelectedListener {
        void OnItemSelected(WidgetContentAlignment option);
    }

    private static final int CELL_SIZE_DP = 24;
    private static final int CELL_MARGIN_DP = 2;

    private OnItemSelectedListener mListener;

    public ContentAlignmentMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Three columns turn the nine cells, added in ordinal order, into the top, center and
        // bottom rows.
        setColumnCount(3);

        float density = getResources().getDisplayMetrics().density;
        // The + 0.5f rounds dp to pixels. At density 2.625, 24 dp gives 63.5, so 63 px, and the 2
        // dp margin gives 5.75, so 5 px.
        int size = (int) (CELL_SIZE_DP * density + 0.5f);
        int margin = (int) (CELL_MARGIN_DP * density + 0.5f);

        for (final WidgetContentAlignment option : WidgetContentAlignment.values()) {
            View cell = new View(context);
            cell.setBackgroundResource(R.drawable.selector_alignment_cell);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight is set before the listener runs, so the listener already sees
                    // the new cell marked.
                    setSelectedItem(option);
                    if (mListener != null) {
                        mListener.OnItemSelected(option);
                    }
                }
            });

            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            addView(cell, params);
        }
    }

    public void setSelectedItem(WidgetContentAlignment item) {
        for (int i = 0; i < getChildCount(); i++) {
            // This assumes child index i is the cell for ordinal i. A null item throws.
            getChildAt(i).setSelected(i == item.ordinal());
        }
    }

    /**
     * The cells follow, so a disabled chooser looks dimmed and ignores taps.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }
}
