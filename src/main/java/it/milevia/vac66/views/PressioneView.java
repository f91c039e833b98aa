/*
 * Draws a round gauge: a background bitmap with a needle and its offset shadow, both rotated by
 * the current value. Once the view has a size, the bitmaps are scaled to it and a Timer starts
 * easing pressione toward pressioneTarget. setPressione only moves the target. Because pressione
 * starts at max, the needle first sweeps down from full scale. The timer thread writes pressione
 * and onDraw reads it; onDetachedFromWindow stops the timer.
 */
package it.milevia.vac66.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import it.milevia.vac66.R;

import java.util.Timer;
import java.util.TimerTask;

public class PressioneView extends View {

    private final String baseColor = "#285c80";
    private final String redColor = "#cc1d2a";

    /**
     * Gauge range; onDraw divides by max - min to turn the value into an angle.
     */
    private int min = 0;
    private int max = 1000;

    Bitmap mImageBg;
    Bitmap mImageLancetta;
    Bitmap mImageLancettaShadow;
    Paint mPaintLancetta;

    /**
     * Start at full scale with a target of 0, so the first animation sweeps the needle down.
     */
    float pressione = max;
    float pressioneTarget = 0;
    /**
     * The needle sweeps totAngle degrees in all. Subtracting minAngle puts 0 at -120 and max at
     * +120 from the bitmap's drawn direction.
     */
    float minAngle = 120;
    float totAngle = 240;
    /**
     * The needle bitmaps are scaled to 60% of the view in each direction.
     */
    float scalaLancetta = 0.6f;
    Timer timer;

    public PressioneView(Context context) {
        super(context);
        init(null);
    }

    public PressioneView(Context context, @Nullable AttributeSet attrs){
        super(context,attrs);
        init(attrs);
    }

    public PressioneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PressioneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context,attrs,defStyleAttr,defStyleRes);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs){
        // Decoded at resource size; the layout listener replaces them with scaled copies.
        mImageBg = BitmapFactory.decodeResource(this.getResources(),R.drawable.pressione);
        mImageLancetta = BitmapFactory.decodeResource(this.getResources(),R.drawable.lancetta);
        mImageLancettaShadow = BitmapFactory.decodeResource(this.getResources(),R.drawable.lancetta_shadow);
        mPaintLancetta = new Paint(Paint.ANTI_ALIAS_FLAG);
        // once the view has a real size: scale the bitmaps and start the needle animation
        this.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        if(getWidth() != 0 && getHeight() != 0) {

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            else
                                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // Scaled to fit inside the view with aspect ratio kept; onDraw centres
                            // it.
                            mImageBg = getResizedBitmap(mImageBg,getWidth(),getHeight());
                            mImageLancetta = getResizedBitmap(mImageLancetta,(int)(getWidth() * scalaLancetta),(int)(getHeight() * scalaLancetta));
                            mImageLancettaShadow = getResizedBitmap(mImageLancettaShadow,(int)(getWidth() * scalaLancetta),(int)(getHeight() * scalaLancetta));

                            // Every 10 ms after a 1 s delay, the needle moves a tenth of the
                            // remaining distance, e.g. 1000 → 900 → 810 towards 0. It redraws only
                            // when the integer part changes. This runs on the timer thread, so it
                            // must use postInvalidate. onDetachedFromWindow cancels it.
                            timer = new Timer();
                            timer.scheduleAtFixedRate(new TimerTask() {
                                @Override
                                public void run() {
                                    int prima = (int) pressione;
                                    pressione = pressione + ((pressioneTarget - pressione) / 10);
                                    int dopo = (int) pressione;
                                    if (prima != dopo) { postInvalidate(); }
                                }
                            },1000,10);
                        }
                    }

                });
    }

    /**
     * Scales uniformly to fit inside reqWidth x reqHeight with aspect ratio kept
     * (ScaleToFit.CENTER), e.g. 500x250 into 300x300 gives 300x150. filter true smooths the
     * result.
     */
    private Bitmap getResizedBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        Matrix matrix = new Matrix();
        RectF inRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF outRect = new RectF(0, 0, reqWidth, reqHeight);
        matrix.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts the value to degrees, e.g. 500 gives 240 * 500 / 1000 = 120. After subtracting
        // minAngle that is 0, so the needle points as drawn in its bitmap.
        float angolo = (totAngle * pressione) / (max - min);
        canvas.drawBitmap(mImageBg,(getWidth() - mImageBg.getWidth()) / 2, (getHeight() - mImageBg.getHeight()) / 2, mPaintLancetta);
        // save and restore confine the shadow's offset and rotation to the shadow. The translate
        // comes before the rotate, so the offset stays down-right on screen at every angle.
        canvas.save();
        canvas.translate(mImageLancettaShadow.getWidth() / 40.0f, mImageLancettaShadow.getHeight() / 60.0f);
        canvas.rotate(angolo - minAngle, getWidth() / 2, getHeight() / 2);
        canvas.drawBitmap(mImageLancettaShadow, (getWidth() - mImageLancettaShadow.getWidth()) / 2, (getHeight() - mImageLancettaShadow.getHeight()) / 2, mPaintLancetta);
        canvas.restore();
        // The needle rotates about the view centre with no offset, so it lands above its shadow.
        canvas.rotate(angolo - minAngle, getWidth() / 2, getHeight() / 2);
        canvas.drawBitmap(mImageLancetta, (getWidth() - mImageLancetta.getWidth()) / 2, (getHeight() - mImageLancetta.getHeight()) / 2, mPaintLancetta);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // timer is null until the layout listener has seen a non-zero size.
        if (timer != null) timer.cancel();
    }

    /**
     * Sets only the target; the timer moves the needle there over time. The value is not clamped
     * to the min and max range.
     */
    public void setPressione(int p) {
        this.pressioneTarget = p;
    }

    public int getMaxPressione() { return this.max; }

    public int getMinPressione() { return this.min; }
}
