package com.vellarix.emsg.lite;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class Utils
{
    private Utils()
    {
    }

    /**
     * Width in pixels of text drawn at textSize pixels in the given typeface, rounded up.
     */
    public static int getTextWidth(String text, float textSize, Typeface typeface)
    {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setTypeface(typeface);
        return (int) Math.ceil(paint.measureText(text));
    }
}
