/*
 * An ImageView that clips its own drawing to the circle inscribed in its bounds. Each onDraw
 * rebuilds a reused Path, clips the canvas to it, lets ImageView draw, then restores the canvas.
 */
package com.talvoria.outdoor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：只画出控件内切圆里的部分
 */
public class RoundImageView extends ImageView {

	private final Path clipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Before layout the size is zero, so nothing is drawn.
		if (width == 0 || height == 0) {
			return;
		}
		clipPath.reset();
		// The radius is half the shorter side: a 200x100 view gets radius 50, centred at (100,
		// 50).
		clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		// Saving and restoring keeps the clip from affecting later drawing on the same canvas.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
