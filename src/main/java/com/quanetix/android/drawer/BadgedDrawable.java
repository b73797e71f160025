/*
 * Wraps a drawable and forwards bounds, size, alpha, color filter and opacity to it. When the
 * badge is visible, draw adds a filled red circle after the wrapped drawable, so the dot sits on
 * top of it.
 */
package com.quanetix.android.drawer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws a wrapped drawable and, while the badge is visible, a small red dot at its top right.
 */
public class BadgedDrawable extends Drawable {
	private final Drawable drawable;
	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The badge radius is 4 density-independent pixels turned into pixels, for example 8 px at
	 * density 2.
	 */
	private final float badgeRadius;
	private boolean badgeVisible = false;

	public BadgedDrawable(Context ctx, Drawable drawable) {
		this.drawable = drawable;
		badgeRadius = 4 * ctx.getResources().getDisplayMetrics().density;
		badgePaint.setColor(Color.RED);
	}

	public void setBadgeVisible(boolean visible) {
		// Only a real change invalidates, so repeated calls cause no redraw.
		if (badgeVisible != visible) {
			badgeVisible = visible;
			invalidateSelf();
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		drawable.setBounds(bounds);
	}

	@Override
	public void draw(Canvas canvas) {
		drawable.draw(canvas);
		if (badgeVisible) {
			Rect b = getBounds();
			// The centre is inset by the radius, so the dot touches the top and right edges of the
			// bounds.
			canvas.drawCircle(b.right - badgeRadius, b.top + badgeRadius, badgeRadius, badgePaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return drawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return drawable.getIntrinsicHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		drawable.setAlpha(alpha);
		// Alpha fades the dot together with the drawable.
		badgePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		// Only the wrapped drawable is filtered, so the dot keeps its red.
		drawable.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return drawable.getOpacity();
	}
}
