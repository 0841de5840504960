/*
 * Lets a spinner entry draw its own preview into an ImageView at a requested size.
 */
package com.drarenex.stickit;

import android.widget.ImageView;
import android.widget.ProgressBar;

public interface DrawableSpinnerItem {
    void drawPreview(ImageView imageView, ProgressBar progressBar, int size);
}
