package com.velviza.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is drawn inside a circle: whatever the image draws outside the largest
 * circle that fits in the view (inside its padding) is cut away. The background is not cut, so a
 * round background drawable can frame the icon.
 */
public class RoundedImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF layerBounds = new RectF();

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		layerBounds.set(0, 0, getWidth(), getHeight());
		// The image is drawn into its own layer, then only the pixels under the circle are kept.
		int saveCount = canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);
		float radius = Math.min(width, height) / 2f;
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, maskPaint);
		canvas.restoreToCount(saveCount);
	}
}
