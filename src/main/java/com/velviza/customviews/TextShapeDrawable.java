package com.velviza.customviews;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

/**
 * A filled shape with a short text, such as a person's initial, centred on it in white. The text
 * is sized to half of the shape's smaller side. Instances are made with {@link #builder()}, e.g.
 * {@code TextShapeDrawable.builder().buildRound("A", color)} for a coloured circle with an "A".
 */
public class TextShapeDrawable extends ShapeDrawable {

	private final String text;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private TextShapeDrawable(Shape shape, String text, int color) {
		super(shape);
		this.text = text;
		getPaint().setColor(color);
		getPaint().setAntiAlias(true);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Starts building a drawable. */
	public static Builder builder() {
		return new Builder();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (text == null || text.isEmpty()) {
			return;
		}
		Rect bounds = getBounds();
		textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
		// Text is drawn from its baseline, so move it down by half the glyph height to centre it.
		float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

	/** Makes {@link TextShapeDrawable}s. */
	public static class Builder {

		private Builder() {
		}

		/**
		 * Builds a circle filled with the given colour and showing the given text.
		 *
		 * @param text  text to show, usually one letter
		 * @param color fill colour of the circle
		 */
		public TextShapeDrawable buildRound(String text, int color) {
			return new TextShapeDrawable(new OvalShape(), text, color);
		}
	}
}
