/*
 * Finger-drawing view. Touch moves build the current stroke in a Path, and lifting the finger
 * paints that stroke into an off-screen bitmap the size of the view. onDraw shows the bitmap, then
 * draws the unfinished stroke on top. Color, eraser mode and width all change the one shared
 * Paint, so they affect the stroke in progress and every later one.
 */
package com.oblezo.android.pico.contentsharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.oblezo.android.pico.AnimationResourceIds;

public class DrawingView extends View {

    private int strokeColor = 0xFF660000;
    private boolean erasing = false;

    private float strokeWidth;

    //drawing path
    private Path path;
    //drawing and canvas paint
    private Paint paint, bitmapPaint;
    /**
     * Stored only for callers to read back; it never changes the paint's width, which only
     * setStrokeWidthDp sets.
     */
    private float strokeWidthValue;
    private Bitmap bitmap;

    private Canvas bitmapCanvas;

    public DrawingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The integer resource is used as a raw pixel width, with no dp conversion.
        strokeWidth = getResources().getInteger(AnimationResourceIds.secondId);
        strokeWidthValue = strokeWidth;
        path = new Path();
        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        bitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    public final float getStrokeWidthValue() {
        return strokeWidthValue;
    }

    public final void setStrokeWidthDp(float width) {
        // Converts dp to pixels using the display density; for example, 4 dp at density 2.0 gives
        // 8 px.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, getResources().getDisplayMetrics());
        paint.setStrokeWidth(strokeWidth);
    }

    public final void setColor(String newColor){
        invalidate();
        //set color
        strokeColor = Color.parseColor(newColor);
        paint.setColor(strokeColor);
    }

    public final void setErasing(boolean isErasing){
        erasing=isErasing;
        if(erasing) {
            invalidate();
            // Eraser strokes paint a fixed color over the bitmap rather than clearing pixels.
            // strokeColor is kept, so turning erasing off restores the last chosen color.
            paint.setColor(0xFFFFFFFF);
        } else {
            invalidate();
            paint.setColor(strokeColor);
        }
    }

    public final void clearCanvas(){
        // CLEAR mode resets every pixel of the stored bitmap to transparent; the current path is
        // left as it is.
        bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    public final void setStrokeWidthValue(float value) {
        strokeWidthValue=value;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        //draw view
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        //view assigned size
        super.onSizeChanged(w, h, oldw, oldh);

        // A new blank bitmap replaces the old one on every size change, so earlier drawing is not
        // carried over.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //detect user touch
        float touchX = event.getX();
        float touchY = event.getY();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                // Commits the finished stroke to the bitmap, then resets the path so onDraw stops
                // drawing it separately.
                bitmapCanvas.drawPath(path, paint);
                path.reset();
                break;
            default:
                // Other actions, such as ACTION_CANCEL, are not consumed and cause no redraw.
                return false;
        }

        invalidate();
        return true;
    }
}
