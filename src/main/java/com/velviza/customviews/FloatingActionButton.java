package com.velviza.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round floating button that sits over a list and starts a create action. Its icon comes from
 * android:src, and its fill colour is set with {@link #setColor(int)}; while pressed the fill is
 * drawn a little darker. The button always measures to a fixed circle, 56dp across.
 */
public class FloatingActionButton extends ImageButton {

	/** Diameter of a normal button, in dp. */
	private static final int SIZE_NORMAL_DP = 56;

	private int color = 0xFF1976D2;

	public FloatingActionButton(Context context) {
		this(context, null);
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER);
		setFocusable(true);
		setClickable(true);
		ViewCompat.setElevation(this, dpToPx(6));
		updateBackground();
	}

	/**
	 * Sets the fill colour of the circle; the pressed state uses a darker shade of it.
	 *
	 * @param color ARGB colour
	 */
	public void setColor(int color) {
		this.color = color;
		updateBackground();
	}

	/** Returns the fill colour last set. */
	public int getColor() {
		return color;
	}

	/** Diameter of this button in dp; subclasses return a smaller size for mini buttons. */
	protected int getSizeDp() {
		return SIZE_NORMAL_DP;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = dpToPx(getSizeDp());
		setMeasuredDimension(size, size);
	}

	private void updateBackground() {
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, circle(darken(color)));
		background.addState(new int[] {}, circle(color));
		setBackgroundDrawable(background);
	}

	private static Drawable circle(int color) {
		ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
		drawable.getPaint().setColor(color);
		return drawable;
	}

	private static int darken(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f;
		return Color.HSVToColor(Color.alpha(color), hsv);
	}

	int dpToPx(float dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}
}
