/*
 * Draws a filled circle in the color read once from the colorValue attribute, falling back to
 * black, and setFlag toggles a white center dot and redraws at once.
 */
package com.dorrato.communitymanager.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorrato.communitymanager.R;

/**
 * 圆形颜色块，颜色来自 colorValue 属性；选中时画一个白色圆点
 */
public class ColorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int color;
    private boolean flag;

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorView);
        // The color is fixed at inflation and nothing in this class changes it later.
        color = a.getColor(R.styleable.ColorView_colorValue, Color.BLACK);
        a.recycle();
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side so the circle fits the view, e.g. 80×60 gives 30;
        // the dot uses a third of that, 10.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        if (flag) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r / 3, paint);
        }
    }
}
