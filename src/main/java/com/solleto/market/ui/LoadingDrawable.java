package com.solleto.market.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The indeterminate drawable of the loading bars: a faint ring with an arc on it that turns while
 * the bar is shown.
 */
public class LoadingDrawable extends Drawable implements Animatable {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int startAngle;
	private final int degreesPerSecond;
	private long startTime;
	private boolean running;

	public LoadingDrawable(Context context) {
		this(context, 0, android.R.color.holo_orange_dark, android.R.color.darker_gray, 360);
	}

	/**
	 * @param startAngle where the arc starts, in degrees
	 * @param arcColorRes colour resource of the turning arc
	 * @param ringColorRes colour resource of the ring under it
	 * @param degreesPerSecond how fast the arc turns
	 */
	public LoadingDrawable(Context context, int startAngle, int arcColorRes, int ringColorRes,
			int degreesPerSecond) {
		this.startAngle = startAngle;
		this.degreesPerSecond = degreesPerSecond;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(context.getResources().getColor(ringColorRes));
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(context.getResources().getColor(arcColorRes));
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		float stroke = Math.max(2, Math.min(bounds.width(), bounds.height()) / 10f);
		ringPaint.setStrokeWidth(stroke);
		arcPaint.setStrokeWidth(stroke);
		oval.set(bounds);
		oval.inset(stroke, stroke);
	}

	@Override
	public void draw(Canvas canvas) {
		long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
		float angle = startAngle + elapsed * degreesPerSecond / 1000f;
		canvas.drawOval(oval, ringPaint);
		canvas.drawArc(oval, angle % 360, 90, false, arcPaint);
		if (running) {
			invalidateSelf();
		}
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			startTime = SystemClock.uptimeMillis();
			invalidateSelf();
		}
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setAlpha(int alpha) {
		ringPaint.setAlpha(alpha);
		arcPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		ringPaint.setColorFilter(cf);
		arcPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
