/*
 * Draws a pie wedge for the round's elapsed time, green normally and yellow after
 * setClicked(true). The angle field is set from outside.
 */
package com.nornevex.utalk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** The round's time: a sweep of angle degrees, 0..270. */
public class ProgressView extends View {

	public int angle = 0;

	private boolean clicked = false;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds = new RectF();

	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(clicked ? Color.YELLOW : Color.GREEN);
		bounds.set(0, 0, getWidth(), getHeight());
		// Angles run clockwise from three o'clock, so the wedge starts at lower left (135). A full
		// 270-degree sweep ends at 405, which is 45, at lower right.
		canvas.drawArc(bounds, 135, angle, true, paint);
	}

}
