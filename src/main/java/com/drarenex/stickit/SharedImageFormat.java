/*
 * Pairs each shareable image format with its bitmap compression format, quality (80 for JPEG, 100
 * for PNG), MIME content type and file extension. A PNG is the only format that sets
 * forceTransparency.
 */
package com.drarenex.stickit;

import android.graphics.Bitmap;

public enum SharedImageFormat
{
    JPEG(Bitmap.CompressFormat.JPEG, 80, "image/jpg", false),
    PNG(Bitmap.CompressFormat.PNG, 100, "image/png", true);

    /**
     * True only for PNG. It is public and final and has no getter, so callers read the field
     * directly.
     */
    public final boolean forceTransparency;

    private Bitmap.CompressFormat compressFormat;
    private int compressQuality;
    private String contentType;

    SharedImageFormat(Bitmap.CompressFormat compressFormat, int compressQuality, String contentType, boolean forceTransparency)
    {
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
        this.contentType = contentType;
        this.forceTransparency = forceTransparency;
    }

    /**
     * The extension comes from the constant name: JPEG gives ".jpeg" and PNG gives ".png".
     * Renaming a constant changes the extension.
     */
    public String getFileExtension()
    {
        return "." + name().toLowerCase();
    }

    public Bitmap.CompressFormat getCompressFormat()
    {
        return compressFormat;
    }

    public int getCompressQuality()
    {
        return compressQuality;
    }

    public String getContentType()
    {
        return contentType;
    }
}
