package com.drarenex.stickit;

import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

/**
 * Marks text like a highlighter pen: a background colour behind the characters and its own text
 * colour on top. The colours can be changed in place; the owner redraws the text afterwards.
 */
public class HighlighterSpan extends CharacterStyle implements UpdateAppearance
{
    private int backgroundColor;
    private int textColor;

    public HighlighterSpan(int backgroundColor, int textColor)
    {
        setColor(backgroundColor, textColor);
    }

    public void setColor(int backgroundColor, int textColor)
    {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint textPaint)
    {
        textPaint.bgColor = backgroundColor;
        textPaint.setColor(textColor);
    }
}
