package com.drarenex.stickit;

import android.graphics.Bitmap;

/**
 * A bitmap being built layer by layer, with the size and scale its first layer was fitted at.
 * Both stay null until a layer creates the bitmap.
 */
public class ScaledBitmap {
    private Bitmap bitmap;
    private ScaledBitmapAttributes attributes;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ScaledBitmapAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(ScaledBitmapAttributes attributes) {
        this.attributes = attributes;
    }
}
