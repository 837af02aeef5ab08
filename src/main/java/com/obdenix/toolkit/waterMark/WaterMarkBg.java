package com.obdenix.toolkit.waterMark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * 水印背景: draws the label over the whole bounds in staggered rows, rotated by the given degrees,
 * in a faint grey so the content underneath stays readable.
 */
public class WaterMarkBg extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String label;
    private final int degrees;

    /**
     * @param label    水印文字
     * @param degrees  旋转角度
     * @param fontSize 文字大小，单位sp
     */
    public WaterMarkBg(Context context, String label, int degrees, int fontSize) {
        this.label = label;
        this.degrees = degrees;
        // Alpha 0x33 is about 20% opacity. setAlpha below replaces this alpha rather than scaling
        // it.
        paint.setColor(Color.parseColor("#33999999"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fontSize,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        // An empty label would also measure 0 wide, and then the x loop below would never advance.
        if (label == null || label.isEmpty()) return;
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Rotating about the centre leaves the corners uncovered unless the rows span the diagonal.
        float diagonal = (float) Math.sqrt(width * width + height * height);
        float textWidth = paint.measureText(label);
        // Each label is followed by an equal gap. Odd rows start one text width later, so the
        // columns are staggered.
        float stepX = textWidth * 2;
        // Rows are six text heights apart. At 1080×1920 the diagonal is about 2203 px, so each row
        // spans that much.
        float stepY = paint.getTextSize() * 6;
        // save/restore keeps the rotation from leaking into whatever draws on this canvas next.
        canvas.save();
        canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
        int row = 0;
        for (float y = bounds.exactCenterY() - diagonal / 2; y < bounds.exactCenterY() + diagonal / 2; y += stepY) {
            float fromX = bounds.exactCenterX() - diagonal / 2 + (row++ % 2) * textWidth;
            for (float x = fromX; x < bounds.exactCenterX() + diagonal / 2; x += stepX) {
                canvas.drawText(label, x, y, paint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
