package com.obdenix.mobi.client.user;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 用户协议勾选框图标: an ImageSpan that draws its drawable centred on the middle of the text line
 * (not on the baseline), so the agreement checkbox lines up with the words beside it. The drawable
 * must already have its bounds set.
 */
public class UserImageSpan extends ImageSpan {

    public UserImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline; (ascent + descent) / 2 below it is the middle of the text.
        int transY = y + (fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2;
        // E.g. ascent -28, descent 8 and a drawable 40 high: the text middle is y - 10 and the
        // drawable's top goes to y - 30. save/restore keeps the translate from moving what is
        // drawn next.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
