/*
 * A link span drawn without underline, plus a helper that replaces every URLSpan in a Spannable
 * with one at the same range and URL.
 */
package com.drarenex.stickit;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {

    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    public static void overwriteURLSpans(Spannable text) {
        // URLSpanNoUnderline instances also match URLSpan.class, so calling the helper again
        // replaces them once more.
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            // The replacement gets flags 0 rather than the original span's flags.
            text.setSpan(span, start, end, 0);
        }
    }

}
