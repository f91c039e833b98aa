/*
 * Draws a square lamp centred in the view, filled with a light tint and outlined in a stronger
 * colour. The square is sized from the shorter side of the view. setRed, setGreen and setGray only
 * swap the two colour fields and request a redraw; onDraw copies them into the paints.
 */
package it.milevia.vac66.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class LedView extends View {

    Paint mPaintRect;
    Paint mPaintFillRect;
    /**
     * The colours are kept apart from the paints and copied in each onDraw, so the setters never
     * touch the Paint objects.
     */
    int mColorRect;
    int mColorFillRect;

    public LedView(Context context) {
        super(context);
        init(null);
    }

    public LedView(Context context, @Nullable AttributeSet attrs){
        super(context,attrs);
        init(attrs);
    }

    public LedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context,attrs,defStyleAttr,defStyleRes);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs){
        mColorRect = Color.BLACK;
        mPaintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintRect.setStyle(Paint.Style.STROKE);
        mPaintRect.setColor(mColorRect);
        mColorFillRect = Color.GRAY;
        mPaintFillRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFillRect.setStyle(Paint.Style.FILL);
        mPaintFillRect.setColor(mColorFillRect);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // l is the shorter side, so the square fits in both directions. The box runs from l/20 to
        // 18l/20 of the centred square, e.g. 200x100 gives l 100 and the rectangle 55,5 to 140,90.
        float l = getWidth() < getHeight() ? getWidth() : getHeight();
        float x1 = (getWidth() - l) / 2;
        x1 += l / 20;
        float x2 = (getWidth() - l) / 2;
        x2 += 18 * l / 20;
        float y1 = (getHeight() - l) / 2;
        y1 += l / 20;
        float y2 = (getHeight() - l) / 2;
        y2 += 18 * l / 20;
        // Stroke width scales with the square; half of the stroke lies outside the rectangle.
        mPaintRect.setStrokeWidth(l / 20);
        mPaintRect.setColor(mColorRect);
        mPaintFillRect.setColor(mColorFillRect);
        // The fill is drawn before the outline so the outline stays on top.
        canvas.drawRect(x1, y1, x2, y2, mPaintFillRect);
        canvas.drawRect(x1, y1, x2, y2, mPaintRect);
    }


    /**
     * postInvalidate lets this be called off the UI thread. Fill colours are opaque ARGB values.
     */
    public void setRed() {
        mColorRect = Color.RED;
        mColorFillRect = 0xffff8888;
        postInvalidate();
    }

    public void setGreen() {
        mColorRect = Color.GREEN;
        mColorFillRect = 0xff88ff88;
        postInvalidate();
    }

    public void setGray() {
        mColorRect = Color.GRAY;
        mColorFillRect = Color.LTGRAY;
        postInvalidate();
    }
}
