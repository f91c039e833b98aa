/*
 * Draws a stepped yellow line over a gray grid on black: four levels t1 to t4 joined by vertical
 * risers at three rpm breakpoints. The x axis is fixed from 0 to 15000 rpm, while the y axis is
 * refitted on every draw to the lowest and highest level with a margin of 10. Each setter stores
 * one value and schedules a redraw, so the next onDraw rescales and redraws the whole line.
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
import android.view.ViewTreeObserver;

public class IcutView extends View {

    Paint mPaintBg;
    Paint mPaintGriglia;
    Paint mPaintLinea;
    Paint mPaintPallini;

    /**
     * minIcut and maxIcut are recomputed at the start of every onDraw, so their initial values are
     * replaced before use.
     */
    private int minRpm = 0;
    private int maxRpm = 15000;
    private int minIcut = 0;
    private int maxIcut = 200;

    /**
     * The line runs left to right only when rpm1 <= rpm2 <= rpm3; each level holds from one
     * breakpoint to the next.
     */
    int t1, t2, t3, t4;
    int rpm1, rpm2, rpm3;

    public IcutView(Context context) {
        super(context);
        init(null);
    }

    public IcutView(Context context, @Nullable AttributeSet attrs){
        super(context,attrs);
        init(attrs);
    }

    public IcutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IcutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context,attrs,defStyleAttr,defStyleRes);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs){
        // Defaults give levels 100, 180, 50, 90 with steps at 3000, 5000 and 8000 rpm.
        t1 = 100; t2 = 180; t3 = 50; t4 = 90;
        rpm1 = 3000; rpm2 = 5000; rpm3 = 8000;
        mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintGriglia = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLinea = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintPallini = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBg.setColor(Color.BLACK);
        mPaintGriglia.setStrokeWidth(1);
        mPaintGriglia.setColor(Color.GRAY);
        mPaintLinea.setStrokeWidth(3);
        mPaintLinea.setColor(Color.YELLOW);
        mPaintPallini.setStrokeWidth(3);
        mPaintPallini.setColor(Color.rgb(100,200,0));
        // unregisters itself once the view has a real size
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        if(getWidth() != 0 && getHeight() != 0) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            else
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }

                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Takes the minimum and maximum of the four levels; with the defaults that is 50 and 180.
        minIcut = t1 < t2 ? t1 : t2;
        minIcut = minIcut < t3 ? minIcut : t3;
        minIcut = minIcut < t4 ? minIcut : t4;
        maxIcut = t1 > t2 ? t1 : t2;
        maxIcut = maxIcut > t3 ? maxIcut : t3;
        maxIcut = maxIcut > t4 ? maxIcut : t4;
        // The 10-unit margin keeps the extreme levels off the top and bottom edges and keeps
        // maxIcut - minIcut at least 20, so the divisions below never divide by zero. Defaults
        // give a range of 40 to 190.
        minIcut -= 10;
        maxIcut += 10;
        canvas.drawRect(0,0,getWidth(),getHeight(),mPaintBg);
        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = getHeight();
        // Vertical grid lines every width/15 pixels; the step is integer division, so any
        // remainder stays at the right edge.
        for (x1 = (getWidth() / 15);x1 < getWidth();x1 += (getWidth() / 15)) {
            canvas.drawLine(x1, y1, x1, y2, mPaintGriglia);
        }
        x1 = 0;
        x2 = getWidth();
        // Horizontal grid lines from the bottom edge upward every height/20 pixels, again with an
        // integer step.
        for (y1 = (getHeight());y1 > 0;y1 -= (getHeight() / 20)) {
            canvas.drawLine(x1, y1, x2, y1, mPaintGriglia);
        }
        x1 = 0;
        // Maps a level to y with integer arithmetic before the float store, e.g. height 400, t1
        // 100, range 40 to 190: (60 * 400) / 150 = 160, so y = 240.
        y1 = getHeight() - (t1 - minIcut) * getHeight() / (maxIcut - minIcut);
        // Maps rpm to x, e.g. width 750: 3000 * 750 / 15000 = 150. x2 and y2 now mark the end of
        // the first level.
        x2 = (rpm1 - minRpm) * getWidth() / (maxRpm - minRpm);
        y2 = y1;
        canvas.drawLine(x1,y1,x2,y2,mPaintLinea);
        y1 = getHeight() - (t2 - minIcut) * getHeight() / (maxIcut - minIcut);
        x1 = (rpm2 - minRpm) * getWidth() / (maxRpm - minRpm);
        // Riser at rpm1 from level t1 to level t2, then level t2 across to rpm2.
        canvas.drawLine(x2,y2,x2,y1,mPaintLinea);
        canvas.drawLine(x2,y1,x1,y1,mPaintLinea);
        x2 = (rpm3 - minRpm) * getWidth() / (maxRpm - minRpm);
        y2 = getHeight() - (t3 - minIcut) * getHeight() / (maxIcut - minIcut);
        // Riser at rpm2 down or up to t3, then level t3 across to rpm3.
        canvas.drawLine(x1,y1,x1,y2,mPaintLinea);
        canvas.drawLine(x1,y2,x2,y2,mPaintLinea);
        x1 = getWidth();
        y1 = getHeight() - (t4 - minIcut) * getHeight() / (maxIcut - minIcut);
        // Riser at rpm3 to t4; the last level runs to the right edge.
        canvas.drawLine(x2,y2,x2,y1,mPaintLinea);
        canvas.drawLine(x2,y1,x1,y1,mPaintLinea);
    }


    /**
     * postInvalidate lets these setters run from any thread. No range check is made, because
     * onDraw refits the y scale to whatever levels are set.
     */
    public void setIcutT1(int t1) {
        this.t1 = t1;
        postInvalidate();
    }
    public void setIcutT2(int t2) {
        this.t2 = t2;
        postInvalidate();
    }
    public void setIcutT3(int t3) {
        this.t3 = t3;
        postInvalidate();
    }
    public void setIcutT4(int t4) {
        this.t4 = t4;
        postInvalidate();
    }
    public void setIcutRpm1(int rpm) {
        this.rpm1 = rpm;
        postInvalidate();
    }
    public void setIcutRpm2(int rpm) {
        this.rpm2 = rpm;
        postInvalidate();
    }
    public void setIcutRpm3(int rpm) {
        this.rpm3 = rpm;
        postInvalidate();
    }


}
