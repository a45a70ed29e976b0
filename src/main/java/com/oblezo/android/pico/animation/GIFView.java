/*
 * Animates a Movie in a custom View that redraws itself every frame. onDraw picks the frame from
 * time elapsed since the first draw, asks computePosition where to place it, and invalidates to
 * schedule the next frame; computePosition reads scaleMode through PositionMap's table.
 */
package com.oblezo.android.pico.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class GIFView extends View {

	private Movie movie;
	private long startTime;
	private int resourceId;
	/**
	 * Must stay between 1 and the length of PositionMap.positionIndex, since it is used minus one
	 * as an index.
	 */
	private int scaleMode = GifPosition.CENTER;
	
	public GIFView(Context context) {
		super(context);
		loadMovie();
	}

	public GIFView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadMovie();
	}

	public GIFView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadMovie();
	}

	private void loadMovie() {
		if (resourceId != 0) {
			movie = Movie.decodeStream(getContext().getResources().openRawResource(resourceId));
			startTime = 0;
			invalidate();
		}
	}

	private Point computePosition() {
		Point point = new Point();
		// Offsets that center the movie; e.g. a 300x200 view with a 100x50 movie gives left 100,
		// top 75.
		int left = (getWidth() - movie.width()) / 2;
		int top = (getHeight() - movie.height()) / 2;
		switch (PositionMap.positionIndex[scaleMode - 1]) {
			case 1:
				point.set(getWidth() - movie.width(), getHeight() - movie.height());
				break;
			case 2:
				point.set(left, getHeight() - movie.height());
				break;
			case 3:
				point.set(0, top);
				break;
			case 4:
				point.set(getWidth() - movie.width(), top);
				break;
			case 5:
				point.set(left, 0);
				break;
			case 6:
				point.set(0, 0);
				break;
			case 7:
				point.set(left, top);
				break;
			default:
				// unknown position: fall back to centered
				scaleMode = GifPosition.CENTER;
				// Recursion ends because CENTER maps to case 7.
				point = computePosition();
				break;
		}
		return point;
	}

	@Override
    protected void onDraw(Canvas canvas) {
    	canvas.drawColor(0x00000000);
    	super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (startTime == 0)   {
            startTime = now;
        }
        if (movie != null)  {
            // Elapsed time wraps at the movie duration: a 1000 ms movie 2350 ms after the first
            // draw shows frame time 350.
            int relTime = (int) ((now - startTime) % movie.duration());
            movie.setTime(relTime);
            Point position = computePosition();
            movie.draw(canvas, position.x, position.y);
            invalidate();
        }
    }
}
