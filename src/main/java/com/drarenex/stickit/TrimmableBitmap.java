/*
 * Holds an ALPHA_8 bitmap, a byte buffer that mirrors its pixels, and a cached rectangle around
 * its non-zero pixels. It stores them as a gzip file in app-private storage. Callers draw into
 * getBitmap() and then call invalidate(). On the next getTrimBounds(), isEmpty() or save(), the
 * buffer is recopied from the bitmap and the bounds are recomputed. load reads the current header
 * (marker, size, bounds) and also an older three-int header, whose bounds it recomputes. Empty
 * content is a 1x1 bitmap with all-zero bounds.
 */
package com.drarenex.stickit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TrimmableBitmap {
    /**
     * Smallest side length. A zero or negative size is raised to this value, so an empty image is
     * 1x1.
     */
    public static final int EMPTY_SIZE = 1;
    /**
     * Written as the first int so load can tell the current header from the legacy one, whose
     * first int is the width.
     */
    private static final int HEADER_NEW_DATA_FORMAT = 111111;

    /**
     * Guards the replacement of bitmap in createBitmap against getBounds reading its size at the
     * same moment.
     */
    private Object bitmapSizeLock = new Object();

    /**
     * One byte per pixel in row order. It is what save writes and what the bounds scan reads.
     */
    private ByteBuffer buffer;
    private String filename;

    private Bitmap bitmap;

    private final RectF trimBounds;

    /**
     * When set, updateTrimBounds copies the bitmap's pixels into the buffer again before scanning.
     */
    private boolean bufferInvalidated;
    /**
     * When set, trimBounds is stale and is recomputed on the next getTrimBounds or isEmpty.
     */
    private boolean boundsInvalidated;

    private TrimmableBitmap(int width, int height) {
        this.bufferInvalidated = false;
        this.boundsInvalidated = false;
        this.filename = "";
        width = Math.max(width, EMPTY_SIZE);
        height = Math.max(height, EMPTY_SIZE);
        // width*height bytes, one per ALPHA_8 pixel, so the buffer and the bitmap hold the same
        // pixel count.
        this.buffer = ByteBuffer.allocate(width * height);
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        this.trimBounds = new RectF(0, 0, 0, 0);
    }

    private TrimmableBitmap() {
        this(0, 0);
    }

    public static TrimmableBitmap load(Context context, String filename) {
        return load(context, filename, 2048);
    }

    /**
     * Never throws and never returns null. A missing file, a corrupt stream or missing pixel bytes
     * each give an empty 1x1 instance, and the filename is recorded in every case. A bufferSize of
     * zero or less uses GZIPInputStream's default buffer. Header ints are big-endian.
     */
    private static TrimmableBitmap load(Context context, String filename, int bufferSize) {
        TrimmableBitmap result;
        File file = context.getFileStreamPath(filename);
        if (file.exists()) {
            DataInputStream gzipIn = null;
            try {
                if (bufferSize > 0) {
                    gzipIn = new DataInputStream(new GZIPInputStream(new FileInputStream(file), bufferSize));
                } else {
                    gzipIn = new DataInputStream(new GZIPInputStream(new FileInputStream(file)));
                }

                byte[] buf4 = new byte[4];
                gzipIn.readFully(buf4);
                int width = byteArrayToInt(buf4);
                // The legacy format starts directly with the width, so a first int equal to the
                // marker selects the new layout.
                boolean usesNewHeader = width == HEADER_NEW_DATA_FORMAT;
                int height, trimLeft, trimTop, trimRight, trimBottom;
                if (usesNewHeader) {
                    gzipIn.readFully(buf4);
                    width = byteArrayToInt(buf4);
                    gzipIn.readFully(buf4);
                    height = byteArrayToInt(buf4);
                    gzipIn.readFully(buf4);
                    trimLeft = byteArrayToInt(buf4);
                    gzipIn.readFully(buf4);
                    trimTop = byteArrayToInt(buf4);
                    gzipIn.readFully(buf4);
                    trimRight = byteArrayToInt(buf4);
                    gzipIn.readFully(buf4);
                    trimBottom = byteArrayToInt(buf4);
                } else {
                    gzipIn.readFully(buf4);
                    height = byteArrayToInt(buf4);
                    // legacy header: third field is read and ignored
                    gzipIn.readFully(buf4);
                    byteArrayToInt(buf4);
                    trimLeft = trimTop = trimRight = trimBottom = 0;
                }

                // save writes a zero width and height for empty content, and then no pixel bytes
                // follow.
                if (width != 0 && height != 0) {
                    result = new TrimmableBitmap(width, height);
                    // Reads exactly width*height bytes. A shorter stream throws EOFException and
                    // ends in the empty result.
                    gzipIn.readFully(result.buffer.array());
                    // readFully wrote into the backing array without moving the buffer position,
                    // so the copy starts at byte 0.
                    result.bitmap.copyPixelsFromBuffer(result.buffer);
                    if (usesNewHeader) {
                        result.trimBounds.set(trimLeft, trimTop, trimRight, trimBottom);
                    } else {
                        // Legacy files hold no bounds. bufferInvalidated stays false, so the first
                        // bounds query scans the loaded buffer without copying from the bitmap.
                        result.invalidateTrimBounds();
                    }
                } else {
                    result = new TrimmableBitmap();
                }
                gzipIn.close();
            } catch (Exception e) {
                try {
                    if (gzipIn != null)
                        gzipIn.close();
                } catch (IOException ignored) {}
                result = new TrimmableBitmap();
            }
        } else {
            result = new TrimmableBitmap();
        }
        result.filename = filename;
        return result;
    }

    /**
     * Sets the empty rectangle and marks it current, so the next query returns zeros without
     * scanning.
     */
    public void eraseTrimBounds() {
        synchronized (trimBounds) {
            trimBounds.set(0, 0, 0, 0);
            boundsInvalidated = false;
        }
    }

    /**
     * The buffer is replaced whenever the size changes, so its array always holds width*height
     * bytes.
     */
    public void createBitmap(int width, int height) {
        width = Math.max(width, EMPTY_SIZE);
        height = Math.max(height, EMPTY_SIZE);
        int size = width * height;
        int oldBufferSize = buffer.array().length;
        // The buffer is kept when the byte count is unchanged, for example going from 20x10 to
        // 10x20, because only its length matters.
        if (oldBufferSize != size) {
            buffer = ByteBuffer.allocate(size);
        }
        synchronized (bitmapSizeLock) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        }
        // The new bitmap is blank, so the buffer is marked for recopy and the bounds are reset
        // directly, since a blank bitmap has none.
        bufferInvalidated = true;
        eraseTrimBounds();
    }

    /**
     * Callers hold the trimBounds lock. It finds the box around the non-zero bytes in four
     * early-stopping passes: the top row from the start, the bottom row from the end, then the
     * left and right columns, each limited to the extremes found so far. Right and bottom come out
     * exclusive. Example: a 4x3 image with pixels at (1,0) and (2,2) gives top 0, bottom 2, left
     * 1, right 2, stored as (1,0,3,3).
     */
    private void updateTrimBounds() {
        int newTrimTop = -1, newTrimBottom = -1, newTrimLeft = -1, newTrimRight = -1;
        synchronized (buffer) {
            if (bufferInvalidated) {
                // clear() resets the position so copyPixelsToBuffer writes from the first byte.
                buffer.clear();
                bitmap.copyPixelsToBuffer(buffer);
            }
            boundsInvalidated = false;
            byte[] data = buffer.array();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // If the buffer length differs from the bitmap's pixel count, no scan runs and the
            // result is the empty rectangle.
            if (data.length == width * height) {
                int pixelIdx = 0;
                int firstX = -1;

                // topmost row with a non-empty pixel
                rowCheck:
                for (int y = 0; y < height; ++y) {
                    for (int x = 0; x < width; ++x, ++pixelIdx) {
                        if (data[pixelIdx] != 0) {
                            newTrimTop = y;
                            firstX = x;
                            break rowCheck;
                        }
                    }
                }

                // The first hit from the top is the leftmost pixel of the top row, so it seeds
                // left, right and bottom.
                if (newTrimTop >= 0) {
                    newTrimBottom = newTrimTop;
                    newTrimLeft = newTrimRight = firstX;

                    // bottommost row, scanning backwards from the last pixel
                    pixelIdx = data.length - 1;
                    // The backward scan stops at the top row, where the first pass already found a
                    // pixel, so it always hits.
                    rowCheck:
                    for (int y = height - 1; y >= newTrimTop; --y) {
                        for (int x = width - 1; x >= 0; --x, --pixelIdx) {
                            if (data[pixelIdx] != 0) {
                                newTrimBottom = Math.max(newTrimBottom, y);
                                newTrimLeft = Math.min(newTrimLeft, x);
                                newTrimRight = Math.max(newTrimRight, x);
                                break rowCheck;
                            }
                        }
                    }

                    // leftmost column within the rows below the top one
                    for (int x = 0; x <= newTrimLeft; ++x) {
                        int idx = (newTrimTop + 1) * width + x;
                        for (int y = newTrimTop + 1; y <= newTrimBottom; ++y, idx += width) {
                            if (data[idx] != 0) {
                                newTrimLeft = Math.min(newTrimLeft, x);
                                break;
                            }
                        }
                    }

                    // rightmost column within the rows above the bottom one
                    for (int x = width - 1; x >= newTrimRight; --x) {
                        int idx = newTrimTop * width + x;
                        for (int y = newTrimTop; y < newTrimBottom; ++y, idx += width) {
                            if (data[idx] != 0) {
                                newTrimRight = Math.max(newTrimRight, x);
                                break;
                            }
                        }
                    }
                }
            }

            // With no pixel found, the rectangle collapses to (0,0,0,0), which isEmpty reads as
            // empty. Otherwise right and bottom gain one, so width equals right minus left.
            if (newTrimTop < 0) {
                newTrimTop = newTrimBottom = newTrimLeft = newTrimRight = EMPTY_SIZE - 1;
            } else {
                ++newTrimBottom;
                ++newTrimRight;
            }
        }

        trimBounds.set(newTrimLeft, newTrimTop, newTrimRight, newTrimBottom);
    }

    public RectF getBounds() {
        synchronized (bitmapSizeLock) {
            return new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Returns a copy, so callers cannot change the cached rectangle.
     */
    public RectF getTrimBounds() {
        synchronized (trimBounds) {
            if (boundsInvalidated) {
                updateTrimBounds();
            }
            return new RectF(trimBounds.left, trimBounds.top, trimBounds.right, trimBounds.bottom);
        }
    }

    private void invalidateTrimBounds() {
        boundsInvalidated = true;
    }

    /**
     * Call this after drawing into getBitmap(). Both flags make the next bounds query recopy the
     * pixels and rescan.
     */
    public void invalidate() {
        bufferInvalidated = true;
        invalidateTrimBounds();
    }

    public boolean isEmpty() {
        synchronized (trimBounds) {
            if (boundsInvalidated) {
                updateTrimBounds();
            }
            // All-zero bounds come only from an image with no non-zero pixel: a single pixel at
            // (0,0) gives (0,0,1,1).
            return trimBounds.left == 0 && trimBounds.right == 0 && trimBounds.bottom == 0 && trimBounds.top == 0;
        }
    }

    public synchronized boolean save(Context context, String filename) {
        return save(context, filename, 0);
    }

    /**
     * isEmpty() runs before anything is written, so after invalidate() both the buffer and
     * trimBounds match the bitmap. Returns false when writing failed.
     */
    private synchronized boolean save(Context context, String filename, int bufisze) {
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            GZIPOutputStream gzipOut;
            if (bufisze <= 0) {
                gzipOut = new GZIPOutputStream(fos);
            } else {
                gzipOut = new GZIPOutputStream(fos, bufisze);
            }

            // Width and height stay 0 for empty content, which load turns back into an empty
            // image.
            int width = 0, height = 0;
            if (!isEmpty()) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            // Writes big-endian ints: the marker, width, height, then left, top, right and bottom
            // truncated to int.
            gzipOut.write(intToByteArray(HEADER_NEW_DATA_FORMAT));
            gzipOut.write(intToByteArray(width));
            gzipOut.write(intToByteArray(height));
            gzipOut.write(intToByteArray((int) trimBounds.left));
            gzipOut.write(intToByteArray((int) trimBounds.top));
            gzipOut.write(intToByteArray((int) trimBounds.right));
            gzipOut.write(intToByteArray((int) trimBounds.bottom));
            // Pixel bytes follow only when the size is non-zero, which matches what load expects.
            if (!isEmpty()) {
                gzipOut.write(buffer.array(), 0, buffer.array().length);
            }
            gzipOut.close();
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException ignored) {}
            return false;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Reads big-endian bytes: {0,0,1,0} gives 256.
     */
    private static int byteArrayToInt(byte[] arr) {
        return (arr[0] & 0xFF) << 24 | (arr[1] & 0xFF) << 16 | (arr[2] & 0xFF) << 8 | (arr[3] & 0xFF);
    }

    /**
     * The inverse of byteArrayToInt: 256 gives {0,0,1,0}.
     */
    private static byte[] intToByteArray(int val) {
        byte[] result = new byte[4];
        result[0] = (byte) ((val >>> 24) & 0xFF);
        result[1] = (byte) ((val >>> 16) & 0xFF);
        result[2] = (byte) ((val >>> 8) & 0xFF);
        result[3] = (byte) (val & 0xFF);
        return result;
    }
}
